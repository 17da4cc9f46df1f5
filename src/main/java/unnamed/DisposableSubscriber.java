package unnamed;

/**
 * An observer that keeps its upstream {@link Disposable} and can cancel it.
 *
 * <p>Use {@link #onStart()} to perform initialization once the upstream is set; use
 * {@link #cancel()} to dispose the upstream.
 *
 * @param <T> the received value type
 */
public abstract class DisposableSubscriber<T> implements MaybeObserver2<T> {

    private Disposable upstream;

    @Override
    public final void onSubscribe(@Nullable2 Disposable d) {
        // validate rejects a second subscription, so onStart runs at most once, and only after
        // upstream is set.
        if (ProtocolChecker.validate(upstream, d, getClass())) {
            upstream = d;

            onStart();
        }
    }

    /**
     * Called once the single upstream {@link Disposable} is set via {@link #onSubscribe(Disposable)}.
     */
    protected void onStart() {
    }

    /**
     * Cancels the upstream's disposable.
     */
    protected final void cancel() {
        // Call only after onSubscribe; before that, upstream is null. Later calls dispose
        // DISPOSED.
        Disposable s = upstream;
        upstream = DisposableHelper.DISPOSED;
        s.dispose();
    }

}
