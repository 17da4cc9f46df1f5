/*
 * Runs the callable once for each subscription and ignores its result. The observer gets
 * onSubscribe first, then onError if call() throws or onComplete if it returns, and either signal
 * is sent only while d.OooO0O0() returns false.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class CompletableFromCallable extends Completable {
    final Callable<?> callable;

    public CompletableFromCallable(Callable<?> callable) {
        this.callable = callable;
    }

    @Override
    protected void o0O0O00(CompletableObserver observer) {
        Disposable d = Disposables.OooO0O0();
        observer.onSubscribe(d);
        try {
            this.callable.call();
        } catch(Throwable e) {
            Exceptions.OooO0O0(e);
            if (!d.OooO0O0()) {
                observer.onError(e);
            }

            return;
        }

        if (!d.OooO0O0()) {
            observer.onComplete();
        }

    }
}
