/*
 * Turns a Retrofit Call into an Observable that emits one Response per subscriber: each
 * subscription clones the call, gives the observer a disposable that cancels it, then enqueues it.
 * The callback delivers the response and completion, or an error, and stays silent once the call
 * is cancelled; exceptions the observer throws go to ErrorHandlerPlugins.
 */
package unnamed;

final class ResultObservable<T> extends Observable<Response<T>> {
  private final Call<T> source;

  ResultObservable(Call<T> source) {
    this.source = source;
  }

  @Override protected void subscribeTo(MaybeObserver2<? super Response<T>> observer) {
    // Clone the call for each new observer.
    Call<T> call = source.clone();
    CallObserver<T> callObserver = new CallObserver<T>(call, observer);
    // onSubscribe comes before enqueue so the observer can dispose before the request is sent.
    observer.onSubscribe(callObserver);
    call.enqueue(callObserver);
  }

  private static final class CallObserver<T> implements Disposable, Callback<T> {
    private final Call<?> call;
    private final MaybeObserver2<? super Response<T>> observer;
    boolean completed = false;

    CallObserver(Call<?> call, MaybeObserver2<? super Response<T>> observer) {
      this.call = call;
      this.observer = observer;
    }

    @Override public void dispose() {
      call.cancel();
    }

    @Override public boolean isDisposed() {
      return call.isCanceled();
    }

    @Override public void onResponse(Call<T> call, Response<T> response) {
      if (call.isCanceled()) return;

      try {
        observer.onNext(response);

        // Checked again because onNext may have disposed the subscription.
        if (!call.isCanceled()) {
          completed = true;
          observer.onComplete();
        }
      } catch (Throwable t) {
        // After onComplete no further signal may reach the observer, so the error goes to the
        // global handler instead.
        if (completed) {
          ErrorHandlerPlugins.onError(t);
        } else if (!call.isCanceled()) {
          try {
            observer.onError(t);
          } catch (Throwable inner) {
            Exceptions.throwIfFatal(inner);
            ErrorHandlerPlugins.onError(new CompositeException(t, inner));
          }
        }
      }
    }

    @Override public void onFailure(Call<T> call, Throwable t) {
      if (call.isCanceled()) return;

      try {
        observer.onError(t);
      } catch (Throwable inner) {
        Exceptions.throwIfFatal(inner);
        ErrorHandlerPlugins.onError(new CompositeException(t, inner));
      }
    }
  }
}
