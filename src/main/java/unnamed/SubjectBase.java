/*
 * An abstract Subject that also implements MaybeObserver2 and exposes its terminal state.
 * toSerialized wraps it in SerializedSubject unless it already is one.
 */
package unnamed;

public abstract class SubjectBase<T> extends Subject<T> implements MaybeObserver2<T> {
    public abstract boolean hasComplete();

    public abstract boolean hasValue();

    public abstract boolean hasThrowable();

    @KeyNullable
    public abstract Throwable getThrowable();

    @Nullable2
    public final SubjectBase<T> toSerialized() {
        if (this instanceof SerializedSubject) {
            return this;
        } else {
            return new SerializedSubject<>(this);
        }
    }
}
