/*
 * Adapts a MaybeSource into a Single by subscribing one inner observer per downstream subscriber.
 * The observer keeps only the most recent onNext value. On completion it passes that value to
 * onSuccess, or calls the downstream onComplete when none is held; on error it drops the value and
 * forwards the error. Terminal events and dispose both set upstream to DisposableHelper.DISPOSED,
 * which is what isDisposed checks.
 */
package unnamed;

/**
 * Signals the last value of the source, or completes if the source completes without a value.
 *
 * @param <T> the value type
 */
public final class MaybeToSingle<T> extends Single<T> {

    final MaybeSource<T> source;

    public MaybeToSingle(MaybeSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        // A new observer per subscription, so value and upstream are not shared between
        // subscribers.
        source.subscribe(new MaybeToSingleObserver<T>(observer));
    }

    static final class MaybeToSingleObserver<T> implements MaybeObserver2<T>, Disposable {

        Disposable upstream;

        T value;

        final SingleObserver<? super T> downstream;

        MaybeToSingleObserver(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public boolean isDisposed() {
            return upstream == DisposableHelper.DISPOSED;
        }

        @Override
        public void dispose() {
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // downstream.onSubscribe runs only when DisposableHelper.validate accepts d.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            // Each onNext overwrites the previous value, so only the last one before completion is
            // emitted.
            this.value = value;
        }

        @Override
        public void onError(Throwable e) {
            this.upstream = DisposableHelper.DISPOSED;
            this.value = null;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            this.upstream = DisposableHelper.DISPOSED;
            T v = value;
            // A null value counts as no value and routes to onComplete; otherwise value is cleared
            // before onSuccess so the observer keeps no reference to it.
            if (v != null) {
                value = null;
                downstream.onSuccess(v);
            } else {
                downstream.onComplete();
            }
        }
    }
}
