/*
 * Holds the outcome of an asynchronous operation, a result or an exception plus a done flag, all
 * guarded by one lock. Listeners added before completion are kept and run by notifyListeners,
 * which then drops the list. Listeners added after done run at once on the caller's thread.
 */
package com.hihonor.push.sdk;

import java.util.ArrayList;
import java.util.List;

public final class Task<TResult> {

    public boolean done;

    public Object result;

    public Exception exception;

    public final Object lock = new Object();

    public List listeners = new ArrayList();

    public final void notifyListeners() {
        synchronized (lock) {
            for (OnCompleteListener listener : (List<OnCompleteListener>) listeners) {
                try {
                    listener.onComplete(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            // done must already be true here, since addOnCompleteListener adds to the list
            // whenever done is false.
            listeners = null;
        }
    }

    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /**
     * A stored exception is wrapped in a RuntimeException and thrown instead of returning the
     * result.
     */
    public final Object getResult() {
        synchronized (lock) {
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    public final boolean isCancelled() {
        synchronized (lock) {
            return false;
        }
    }

    /**
     * True only once done is set and no exception is stored; isCancelled always returns false.
     */
    public final boolean isSuccessful() {
        synchronized (lock) {
            if (done) {
                if (!isCancelled() && exception == null) {
                    return true;
                }
            }
            return false;
        }
    }

    public final Task<TResult> addOnCompleteListener(OnCompleteListener onCompleteListener) {
        synchronized (lock) {
            if (!done) {
                listeners.add(onCompleteListener);
            } else {
                onCompleteListener.onComplete(this);
            }
            return this;
        }
    }
}
