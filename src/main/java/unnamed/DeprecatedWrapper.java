/*
 * A deprecated AbstractWrapper that only hands its root Source to the superclass.
 */
package unnamed;

@Deprecated
public final class DeprecatedWrapper extends AbstractWrapper {

    public DeprecatedWrapper(Source<?> root) {
        super(root);
    }
}
