/*
 * Counts the items a Flowable emits and delivers the total as a single value when the source
 * completes; errors pass straight through. The subscriber requests everything at once and stores
 * the CANCELLED marker in upstream as its disposed state.
 */
package unnamed;

public final class CountingFlowable<T> extends Single<Long> implements FuseToFlowable<Long> {

    final Flowable<T> source;

    public CountingFlowable(Flowable<T> source) {
        this.source = source;
    }

    @Override
    public Flowable<Long> fuseToFlowable() {
        return ErrorHandlerPlugins.wrap(new ObservableWrapper<T>(source));
    }

    @Override
    protected void subscribeActual(SingleObserver<? super Long> observer) {
        source.subscribe(new CountingSubscriber(observer));
    }

    static final class CountingSubscriber implements FlowableSubscriber<Object>, Disposable {

        final SingleObserver<? super Long> downstream;

        Subscription upstream;

        long count;

        CountingSubscriber(SingleObserver<? super Long> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // Accepts only the first subscription. Downstream is told before the unbounded
            // request, so it can dispose before any item arrives.
            if (RequestValidator.validate(upstream, s)) {
                upstream = s;

                downstream.onSubscribe(this);

                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(Object t) {
            // The item values are ignored; only their number is kept.
            count++;
        }

        @Override
        public void onError(Throwable t) {
            // Marking upstream cancelled before signalling makes isDisposed report true once the
            // stream has terminated.
            upstream = RequestValidator.CANCELLED;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            upstream = RequestValidator.CANCELLED;
            downstream.onSuccess(count);
        }

        @Override
        public void dispose() {
            upstream.cancel();
            upstream = RequestValidator.CANCELLED;
        }

        @Override
        public boolean isDisposed() {
            return upstream == RequestValidator.CANCELLED;
        }
    }

}
