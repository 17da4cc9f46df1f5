/*
 * Empty abstract base; its package-private constructor limits subclasses to this package.
 */
package unnamed;

@GwtCompatible(emulated = true)
@Immutable2
abstract class AbstractPlaceholder {

  AbstractPlaceholder() {}

}
