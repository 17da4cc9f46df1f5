/*
 * Base for a subscriber that consumes T values from upstream and reports an R to the subscriber
 * held in the inherited OooooOO. When subscribed, it hands itself downstream and requests
 * Long.MAX_VALUE from upstream. On completion it emits the stored OooooOo through OooO0O0 if
 * hasValue is set, and otherwise completes empty.
 */
package unnamed;

public abstract class DeferredSubscriber<T, R> extends mp0<R> implements oi1<T> {

    private static final long serialVersionUID = 2984505488220891551L;

    protected x05 subscription;

    protected boolean hasValue;

    public DeferredSubscriber(r05<? super R> subscriber) {
        super(subscriber);
    }

    @Override
    public void OooO0Oo(x05 subscription) {
        if (a15.OooOO0O(this.subscription, subscription)) {
            this.subscription = subscription;

            // The downstream receives this object as its subscription before any upstream request
            // is made.
            OooooOO.OooO0Oo(this);

            subscription.request(Long.MAX_VALUE);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Cancelling also cancels upstream, so the subscription must already be set.
        subscription.cancel();
    }

    @Override
    public void onComplete() {
        if (hasValue) {
            OooO0O0(OooooOo);
        } else {
            OooooOO.onComplete();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // The stored value is dropped before the error is passed on.
        OooooOo = null;
        OooooOO.onError(throwable);
    }
}
