/*
 * Turns a value stream into a completion-only one: each subscription wraps the downstream
 * completion observer in an adapter and subscribes that adapter to the source. The adapter passes
 * subscription, completion and errors straight through and drops every value.
 */
package unnamed;

public final class FlowableAdapter<T> extends BaseCompletable {
    final ValueSource<T> source;

    public FlowableAdapter(ValueSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(CompletionObserver s) {
        // A fresh adapter is created per subscription, so each downstream observer gets its own
        // wrapper.
        source.subscribe(new SubscriberAdapter<>(s));
    }

    static final class SubscriberAdapter<T> implements MaybeObserver2<T> {
        final CompletionObserver downstream;

        SubscriberAdapter(CompletionObserver s) {
            this.downstream = s;
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onNext(T option) {
            // values are ignored; only termination is forwarded
        }

        @Override
        public void onSubscribe(DisposableHandle disposable) {
            // The source's disposable is handed down unchanged, so the downstream observer holds
            // the source subscription's handle directly.
            downstream.onSubscribe(disposable);
        }
    }
}
