/*
 * Adapts a CompletableSource into a Flowable: each subscriber is wrapped in a
 * SubscriberCompletableObserver, which is passed to the source's OooO0O0 method.
 */
package unnamed;

public final class CompletableToFlowable<T> extends Flowable<T> {
    final CompletableSource source;

    public CompletableToFlowable(CompletableSource source) {
        this.source = source;
    }

    @Override
    protected void o00oo0OO(Subscriber<? super T> subscriber) {
        SubscriberCompletableObserver observer = new SubscriberCompletableObserver<>(subscriber);
        this.source.OooO0O0(observer);
    }
}
