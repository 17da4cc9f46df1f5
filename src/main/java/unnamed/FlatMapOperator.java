/*
 * Completable that subscribes to each CompletableSource a Publisher emits and completes once the
 * outer stream and all inner sources have completed. FlatMapMainSubscriber counts active parties
 * in its own AtomicInteger. The count starts at 1 for the outer stream; onNext adds one and each
 * terminal event removes one, and whichever call reaches 0 signals downstream. Upstream demand
 * starts at maxConcurrency and is topped up by one per finished inner source. With delayErrors
 * false, the first error disposes everything and is emitted at once; otherwise errors are
 * collected in an AtomicThrowable and emitted when the count reaches 0.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

/**
 * Subscribes to each CompletableSource the source emits and completes when all of them complete.
 */
public final class FlatMapOperator extends Completable {

    final Publisher<? extends CompletableSource> source;

    final int maxConcurrency;

    final boolean delayErrors;

    public FlatMapOperator(Publisher<? extends CompletableSource> source, int maxConcurrency, boolean delayErrors){
        this.source = source;
        this.maxConcurrency = maxConcurrency;
        this.delayErrors = delayErrors;
    }

    @Override
    public void subscribeActual(CompletableObserver observer){
        // The subscriber acts both as the upstream Subscriber and as the Disposable handed
        // downstream.
        FlatMapMainSubscriber parent = new FlatMapMainSubscriber(observer, maxConcurrency, delayErrors);
        source.subscribe(parent);
    }

    static final class FlatMapMainSubscriber extends AtomicInteger implements FlowableSubscriber<CompletableSource>, Disposable
    {
        private static final long serialVersionUID = -2108443387387077490L;

        final CompletableObserver downstream;

        final int maxConcurrency;

        final boolean delayErrors;

        final CompositeDisposable subscribers;

        final AtomicThrowable errors;

        Subscription upstream;

        FlatMapMainSubscriber(CompletableObserver observer, int maxConcurrency, boolean delayErrors){
            this.downstream = observer;
            this.maxConcurrency = maxConcurrency;
            this.delayErrors = delayErrors;
            this.subscribers = new CompositeDisposable();
            this.errors = new AtomicThrowable();
            // The initial 1 stands for the outer source itself and is released by its onComplete
            // or onError.
            this.lazySet(1);
        }

        @Override
        public void onSubscribe(Subscription s){
            // Only the first subscription is accepted, so this body runs at most once and sets
            // upstream before downstream can dispose.
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;
                downstream.onSubscribe(this);

                int m = maxConcurrency;
                // Integer.MAX_VALUE means unbounded, so Long.MAX_VALUE is requested; otherwise
                // exactly maxConcurrency is requested, so 2 lets two inner sources start before
                // either finishes.
                if (m == Integer.MAX_VALUE) {
                    s.request(Long.MAX_VALUE);
                }
                else {
                    s.request(m);
                }
            }
        }

        @Override
        public void onNext(CompletableSource t){
            // The count is raised before subscribing, so an inner source that completes
            // synchronously cannot bring it to 0 too early.
            getAndIncrement();

            InnerSubscriber inner = new InnerSubscriber();
            // The inner is added to the composite first, so dispose reaches it even while its
            // subscribe call is running.
            subscribers.add(inner);
            t.subscribe(inner);
        }

        @Override
        public void onError(Throwable t){
            if (!delayErrors) {
                subscribers.dispose();
                if (errors.addThrowable(t)) {
                    // Zeroing the counter claims the single terminal signal: only the caller that
                    // saw a positive count emits, and later decrements go negative and never reach
                    // 0 again.
                    if (getAndSet(0) > 0) {
                        downstream.onError(errors.terminate());
                    }
                }
                else {
                    // addThrowable fails once the error container has been terminated, so a late
                    // error goes to the global RxJavaPlugins handler instead.
                    RxJavaPlugins.onError(t);
                }
            }
            else {
                // In delay mode the outer stream releases its own slot, and downstream gets the
                // combined error after the last inner source ends.
                if (errors.addThrowable(t)) {
                    if (decrementAndGet() == 0) {
                        downstream.onError(errors.terminate());
                    }
                }
                else {
                    RxJavaPlugins.onError(t);
                }
            }
        }

        @Override
        public void onComplete(){
            // When the outer source completes with no inner sources active, this terminates now,
            // and any collected error takes priority over completion.
            if (decrementAndGet() == 0) {
                Throwable ex = errors.get();
                if (ex != null) {
                    downstream.onError(errors.terminate());
                }
                else {
                    downstream.onComplete();
                }
            }
        }

        @Override
        public void dispose(){
            upstream.cancel();
            subscribers.dispose();
        }

        @Override
        public boolean isDisposed(){
            // Disposed state is read from the composite, which both dispose and the fail-fast
            // error paths dispose.
            return subscribers.isDisposed();
        }

        void innerError(InnerSubscriber inner, Throwable e){
            // delete drops the finished inner from the composite without disposing it.
            subscribers.delete(inner);
            if (!delayErrors) {
                upstream.cancel();
                subscribers.dispose();

                if (errors.addThrowable(e)) {
                    if (getAndSet(0) > 0) {
                        downstream.onError(errors.terminate());
                    }
                }
                else {
                    RxJavaPlugins.onError(e);
                }

            }
            else {
                if (errors.addThrowable(e)) {
                    if (decrementAndGet() == 0) {
                        downstream.onError(errors.terminate());
                    }
                    else {
                        // A failed inner source frees a slot, so with bounded demand one more
                        // source is requested.
                        if (maxConcurrency != Integer.MAX_VALUE) {
                            upstream.request(1);
                        }
                    }
                }
                else {
                    RxJavaPlugins.onError(e);
                }
            }
        }

        void innerComplete(InnerSubscriber inner){
            subscribers.delete(inner);
            if (decrementAndGet() == 0) {
                Throwable e = errors.get();
                if (e != null) {
                    // In delay mode, any error collected from earlier inner failures is emitted
                    // once the last party finishes.
                    downstream.onError(e);
                }
                else {
                    downstream.onComplete();
                }
            }
            else {
                // Each finished inner source adds one unit of demand, which keeps the bounded
                // window at maxConcurrency.
                if (maxConcurrency != Integer.MAX_VALUE) {
                    upstream.request(1);
                }
            }
        }

        /**
         * Per-inner observer that holds its own upstream Disposable so the composite can dispose
         * it, and routes terminal events back to the parent.
         */
        final class InnerSubscriber extends AtomicReference<Disposable> implements CompletableObserver, Disposable
        {

            private static final long serialVersionUID = 251330541679988317L;

            @Override
            public void onSubscribe(Disposable d){
                // setOnce accepts only the first Disposable for this inner.
                DisposableHelper.setOnce(this, d);
            }

            @Override
            public void onError(Throwable e){
                innerError(this, e);
            }

            @Override
            public void onComplete(){
                innerComplete(this);
            }

            @Override
            public void dispose(){
                DisposableHelper.dispose(this);
            }

            @Override
            public boolean isDisposed(){
                return DisposableHelper.isDisposed(get());
            }
        }

    }
}
