package unnamed;

/**
 * Emits at most one value or terminal signal. State is a bit flag. In fused mode the value is
 * stored for a single poll.
 */
public class ObservableSubscription<T> extends AtomicIntBase<T> {
    private static final long serialVersionUID = -5502432239815349361L;

    protected final MaybeObserver2<? super T> downstream;

    protected T value;

    public ObservableSubscription(MaybeObserver2<? super T> actual) {
        this.downstream = actual;
    }

    /**
     * Cancels this instance.
     *
     * @return true if it was not cancelled before
     */
    public final boolean tryCancel() {
        // Overwrites any state, so every later emit sees CANCELLED and is ignored.
        return getAndSet(STATE_CANCELLED) != STATE_CANCELLED;
    }

    public final void emitComplete() {
        // Any of these bits means a signal was already emitted, or the sequence was cancelled or
        // consumed.
        if ((get() & (STATE_DONE | STATE_CANCELLED | STATE_HAS_VALUE | STATE_CLEARED)) != 0) {
            return;
        }
        lazySet(STATE_DONE);
        downstream.onComplete();
    }

    public final void emitError(Throwable e) {
        if ((get() & (STATE_DONE | STATE_CANCELLED | STATE_HAS_VALUE | STATE_CLEARED)) != 0) {
            // Late errors go to ErrorHandlerPlugins instead of being dropped.
            ErrorHandlerPlugins.onError(e);
            return;
        }
        lazySet(STATE_DONE);
        downstream.onError(e);
    }

    public final void emitNext(T value) {
        int s = get();
        if ((s & (STATE_DONE | STATE_CANCELLED | STATE_HAS_VALUE | STATE_CLEARED)) != 0) {
            return;
        }
        // Exact match, so the value is stored only when fusion was requested and nothing else
        // happened.
        if (s == STATE_FUSED_REQUESTED) {
            this.value = value;
            lazySet(STATE_HAS_VALUE);
        } else {
            lazySet(STATE_DONE);
        }
        MaybeObserver2<? super T> actual = downstream;

        actual.onNext(value);
        // onNext may have cancelled this already
        if (get() != STATE_CANCELLED) {
            actual.onComplete();
        }
    }

    /**
     * Requests a fusion mode; only the asynchronous mode (2) is supported.
     *
     * @param mode the requested mode flags
     * @return 2 if asynchronous fusion was established, 0 otherwise
     */
    @Override
    public final int requestFusion(int mode) {
        // Only bit 2 is honoured; a synchronous-only request gets 0.
        if ((mode & 2) != 0) {
            lazySet(STATE_FUSED_REQUESTED);
            return 2;
        }
        return 0;
    }

    /**
     * Returns true if this Disposable has been cancelled.
     *
     * @return true if this Disposable has been cancelled
     */
    @Override
    public final boolean isDisposed() {
        // 4 is STATE_CANCELLED.
        return get() == 4;
    }

    /**
     * Cancels the Disposable and drops the stored value.
     */
    @Override
    public void dispose() {
        set(STATE_CANCELLED);
        value = null;
    }

    @Override
    public final void clear() {
        lazySet(STATE_CLEARED);
        value = null;
    }

    @Override
    public final boolean isEmpty() {
        // Empty in every state except exactly STATE_HAS_VALUE.
        return get() != STATE_HAS_VALUE;
    }

    @KeyNullable
    @Override
    public final T poll() throws Exception {
        // Hands the value out once, so a second call returns null.
        if (get() == STATE_HAS_VALUE) {
            T v = value;
            value = null;
            lazySet(STATE_CLEARED);
            return v;
        }
        return null;
    }

    /** State: a terminal signal has been emitted. */
    static final int STATE_DONE          = 2;

    /** State: the sequence has been cancelled. */
    static final int STATE_CANCELLED     = 4;

    static final int STATE_FUSED_REQUESTED = 8;

    /** State: there is a value present. */
    static final int STATE_HAS_VALUE     = 16;

    /** State: the value was consumed, the sequence can complete. */
    static final int STATE_CLEARED       = 32;
}
