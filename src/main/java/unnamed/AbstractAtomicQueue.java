/*
 * Base for queues that keep an AtomicInteger as their own state and reject both offer methods of
 * i54 with UnsupportedOperationException; being final, subclasses cannot override them.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Abstract class with final methods to disable the offer methods.
 */
public abstract class AbstractAtomicQueue<T> extends AtomicInteger implements i54<T> {

    private static final long serialVersionUID = -6671519529404341862L;

    @Override public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override public final boolean OooOO0o(T v1, T v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
