/*
 * Empty marker interface whose annotation applies a type-use non-null default.
 */
package unnamed;

@TypeUseNonnullByDefault
interface InternalMarker {
}
