/*
 * Delivers at most one value to a DownstreamSubscriber, either on demand or through fused polling.
 * emit, request, requestFusion, poll and cancel all coordinate through the inherited integer
 * state, which they read and change with get, lazySet, compareAndSet and getAndSet. Whichever of
 * emit and request runs second sends onNext and then onComplete. In fused mode, emit stores the
 * value for poll and also signals the subscriber. The shared value field is nulled once delivery,
 * polling, clearing or cancelling has finished with it.
 */
package unnamed;

public class FusedValueSubscription<T> extends AbstractAtomicQueue<T> {

    /**
     * The subscriber to emit values to.
     */
    protected final DownstreamSubscriber<? super T> subscriber;
    /**
     * The value to return through poll when in fuseable mode.
     */
    protected T value;

    private static final long serialVersionUID2 = -2151279923272604993L;
    static final int STATE_NEW = 0;
    static final int STATE_HAS_VALUE = 1;
    static final int STATE_REQUESTED = 2;
    static final int STATE_COMPLETED = 3;
    static final int STATE_CANCELLED = 4;
    static final int STATE_FUSION_REQUESTED = 8;
    static final int STATE_FUSED_HAS_VALUE = 16;
    static final int STATE_FUSED_CLEARED = 32;

    /**
     * Creates a {@code FusedValueSubscription} with the given subscriber as the actual subscriber
     * to which the value will be sent.
     */
    public FusedValueSubscription(DownstreamSubscriber<? super T> subscriber) {
        this.subscriber = subscriber;
    }

    /**
     * The loop repeats only when the compareAndSet from STATE_NEW fails, and it rereads the state
     * that a concurrent request or cancel changed.
     */
    public final void emit(T v) {
        int s = get();
        for (; ; ) {

            // The value is published for poll before onNext, and onComplete is skipped if the
            // subscriber cancelled during onNext.
            if (s == STATE_FUSION_REQUESTED) {
                value = v;
                lazySet(STATE_FUSED_HAS_VALUE);
                DownstreamSubscriber<? super T> observer = subscriber;
                observer.onNext(v);
                if (get() != STATE_CANCELLED) {
                    observer.onComplete();
                }
                return;
            }
            // Masking off the requested bit lets only STATE_NEW (0) and STATE_REQUESTED (2) go on.
            // For example, STATE_HAS_VALUE gives 1 & ~2 = 1 and STATE_CANCELLED gives 4, so a
            // second emit or a cancelled subscription stops here.
            if ((s & ~STATE_REQUESTED) != STATE_NEW) {
                return;
            }
            if (s == STATE_REQUESTED) {
                lazySet(STATE_COMPLETED);
                DownstreamSubscriber<? super T> observer = subscriber;
                observer.onNext(v);
                if (get() != STATE_CANCELLED) {
                    observer.onComplete();
                }
                return;
            }

            // The value is written before the compareAndSet, so a request that sees
            // STATE_HAS_VALUE finds it already set.
            value = v;
            if (compareAndSet(STATE_NEW, STATE_HAS_VALUE)) {
                return;
            }
            // Request or cancel won the race. A cancel drops the stored value; otherwise the loop
            // retries, and a new STATE_REQUESTED leads to direct delivery.
            s = get();
            if (s == STATE_CANCELLED) {
                value = null;
                return;
            }
        }
    }

    public final boolean isCancelled() {
        return get() == STATE_CANCELLED;
    }

    @Override
    public final int requestFusion(int mode) {
        // only mode bit 2 is granted; 0 means no fusion
        if ((mode & 2) != 0) {
            // Overwrites the current state without a check, so a later emit takes the fused
            // branch.
            lazySet(STATE_FUSION_REQUESTED);
            return 2;
        }
        return 0;
    }

    public final boolean tryCancel() {
        // Returns true only for the call that moved the state to STATE_CANCELLED; later calls get
        // false.
        return getAndSet(STATE_CANCELLED) != STATE_CANCELLED;
    }

    @Override
    public void cancel() {
        set(STATE_CANCELLED);
        value = null;
    }

    /**
     * Clears the value and sets the state to STATE_FUSED_CLEARED.
     */
    @Override
    public final void clear() {
        lazySet(STATE_FUSED_CLEARED);
        value = null;
    }

    /**
     * Returns true unless a fused value is waiting to be polled.
     */
    @Override
    public final boolean isEmpty() {
        return get() != STATE_FUSED_HAS_VALUE;
    }

    @KeyNullable
    @Override
    public final T poll() {
        // Moving to STATE_FUSED_CLEARED makes a second poll return null and makes isEmpty report
        // true.
        if (get() == STATE_FUSED_HAS_VALUE) {
            lazySet(STATE_FUSED_CLEARED);
            T v = value;
            value = null;
            return v;
        }
        return null;
    }

    @Override
    public final void request(long n) {
        if (RequestValidator.validate(n)) {
            for (; ; ) {
                int s = get();
                // Masking off the value bit lets only STATE_NEW (0) and STATE_HAS_VALUE (1) go on;
                // STATE_REQUESTED gives 2, so repeated requests return at once.
                if ((s & ~STATE_HAS_VALUE) != STATE_NEW) {
                    return;
                }
                if (s == STATE_HAS_VALUE) {
                    // Only one request caller can win this compareAndSet and deliver the stored
                    // value.
                    if (compareAndSet(STATE_HAS_VALUE, STATE_COMPLETED)) {
                        T v = value;
                        if (v != null) {
                            value = null;
                            DownstreamSubscriber<? super T> observer = subscriber;
                            observer.onNext(v);
                            if (get() != STATE_CANCELLED) {
                                observer.onComplete();
                            }
                        }
                    }
                    return;
                }
                // With no value yet, the demand is recorded so that a later emit delivers
                // directly; if the race is lost, the loop rereads the state.
                if (compareAndSet(STATE_NEW, STATE_REQUESTED)) {
                    return;
                }
            }
        }
    }
}
