/*
 * Relays the single result of a main source unless an other source signals first. In that case the
 * downstream observer gets a CancellationException, or the error from the other source.
 * TakeUntilMainObserver subscribes to the main source and creates the OtherObserver, and whichever
 * side terminates cancels or disposes the other. Its AtomicReference is swapped to DISPOSED with
 * getAndSet, and that swap decides which single terminal signal reaches downstream. An error that
 * loses the race goes to ErrorHandlerPlugins.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

public final class MaybeTakeUntil<T, U> extends Maybe<T> {

    final MaybeSource2<T> source;

    final OtherSource<U> other;

    public MaybeTakeUntil(MaybeSource2<T> source, OtherSource<U> other) {
        this.source = source;
        this.other = other;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {

        // The parent holds the link to the main source and creates the OtherObserver, so both
        // sides share one terminal state.
        TakeUntilMainObserver<T> parent = new TakeUntilMainObserver<>(observer);

        // Downstream receives the parent before either source is subscribed, so it can dispose
        // while subscription is still in progress.
        observer.onSubscribe(parent);

        // The other source is subscribed first, so if it signals synchronously, the main source's
        // result is never delivered.
        other.subscribe(parent.otherObserver);
        source.subscribe(parent);
    }

    static final class TakeUntilMainObserver<T>
    extends AtomicReference<Disposable>
    implements MaybeObserver<T>, Disposable {

        private static final long serialVersionUID = -622603812305745221L;

        final MaybeObserver<? super T> downstream;

        final OtherObserver otherObserver;

        TakeUntilMainObserver(MaybeObserver<? super T> downstream) {
            this.downstream = downstream;
            this.otherObserver = new OtherObserver(this);

        }

        /**
         * Ends the main side because the other source signalled. Only the caller that first swaps
         * in DISPOSED disposes the main source and errors downstream. Otherwise the error goes to
         * ErrorHandlerPlugins.
         */
        void signalError(Throwable e) {
            Disposable d = get();
            if (d != DisposableHelper.DISPOSED) {
                d = getAndSet(DisposableHelper.DISPOSED);
                if (d != DisposableHelper.DISPOSED) {
                    if (d != null) {
                        d.dispose();
                    }
                    downstream.onError(e);
                    return;
                }
            }
            ErrorHandlerPlugins.onError(e);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public void onError(Throwable e) {
            // The main source finished first, so the other source is cancelled before anything is
            // delivered downstream.
            otherObserver.cancel();

            Disposable d = get();
            if (d != DisposableHelper.DISPOSED) {
                d = getAndSet(DisposableHelper.DISPOSED);
                if (d != DisposableHelper.DISPOSED) {
                    downstream.onError(e);
                    return;
                }
            }
            ErrorHandlerPlugins.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.setOnce(this, d);
        }

        /**
         * A value that arrives after the state is already DISPOSED is dropped without notice.
         */
        @Override
        public void onSuccess(T value) {
            otherObserver.cancel();

            Disposable d = get();
            if (d != DisposableHelper.DISPOSED) {
                d = getAndSet(DisposableHelper.DISPOSED);
                if (d != DisposableHelper.DISPOSED) {
                    downstream.onSuccess(value);
                }
            }
        }
    }

    static final class OtherObserver
    extends AtomicReference<Subscription>
    implements FlowableSubscriber<Object> {

        private static final long serialVersionUID = 5170026210238877381L;

        final TakeUntilMainObserver<?> parent;

        OtherObserver(TakeUntilMainObserver<?> parent) {
            this.parent = parent;
        }

        public void cancel() {
            RequestValidator.cancel(this);
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (RequestValidator.setOnce(this, s)) {
                // Requests an unbounded amount because only the arrival of a signal matters, not
                // how many items come.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(Object item) {
            // The first item acts as a stop signal only when the boolean from this cancel call
            // allows it.
            if (RequestValidator.cancel(this)) {
                parent.signalError(new CancellationException());
            }
        }

        @Override
        public void onError(Throwable t) {
            parent.signalError(t);
        }

        @Override
        public void onComplete() {
            // An empty completion of the other source also ends the main side with
            // CancellationException. The check skips a completion that arrives after cancellation.
            if (get() != RequestValidator.CANCELLED) {
                lazySet(RequestValidator.CANCELLED);
                parent.signalError(new CancellationException());
            }
        }
    }

}
