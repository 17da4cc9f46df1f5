package unnamed;

import kotlin.SinceKotlin;

public abstract class AbstractPropertyReference extends PropertyReferenceBase implements BoundProperty {
    public AbstractPropertyReference() {
    }

    @SinceKotlin(version = "1.1")
    public AbstractPropertyReference(Object receiver) {
        super(receiver);
    }
    @Override
    @SinceKotlin(version = "1.1")
    public Object getDelegate() {
        // The cast throws ClassCastException if the reflected property is not a BoundProperty.
        return ((BoundProperty)getReflected()).getDelegate();
    }

    @Override
    public BoundProperty.Getter getGetter() {
        return ((BoundProperty)getReflected()).getGetter();
    }

    @Override
    public Object invoke() {
        // Invoking the reference with no arguments reads the property's value.
        return get();
    }

    @Override
    protected ReflectedCallable computeReflected() {
        // Supplies the reflected property that getDelegate and getGetter forward to.
        return Reflections.reflectProperty(this);
    }

    /**
     * @param receiver    The receiver of the reference.
     * @param owner       Owner of the property.
     * @param name        Name of the property.
     * @param signature   Signature of the property.
     * @param flags       Flags describing the property.
     */
    @SinceKotlin(version = "1.4")
    public AbstractPropertyReference(Object receiver, Class owner, String name, String signature, int flags) {
        // All metadata is passed straight up to PropertyReferenceBase.
        super(receiver, owner, name, signature, flags);
    }
}
