/*
 * Exposes a completion-only source as a typed value stream that never emits values: each
 * subscription wraps the downstream observer in an adapter that forwards subscription, completion
 * and errors.
 */
package unnamed;

public final class ObservableAdapter<T> extends BaseObservable<T> {
    final CompletionSource source;

    public ObservableAdapter(CompletionSource source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(MaybeObserver2<? super T> t) {
        source.subscribe(new CompletableObserverAdapter(t));
    }

    static final class CompletableObserverAdapter implements CompletionObserver {
        /**
         * A wildcard type is enough because this observer never receives a value.
         */
        private final MaybeObserver2<?> t;

        CompletableObserverAdapter(MaybeObserver2<?> t) {
            this.t = t;
        }

        @Override
        public void onComplete() {
            t.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            t.onError(e);
        }

        @Override
        public void onSubscribe(DisposableHandle disposable) {
            t.onSubscribe(disposable);
        }
    }
}
