/*
 * Producer side of a Task2: completes the task with either a result or an exception while holding
 * the task's lock. Only the first completion counts, and later calls return silently.
 */
package unnamed;

public class TaskCompletionSource<TResult> {
    public final  Task2<TResult> task =  new Task2<>();;

    public void setException(Exception performException) {
        Task2<TResult> performTask = this.task;
        synchronized (performTask.lock) {
            // The first completion wins; a later result or exception is dropped and raises no
            // error.
            if (performTask.complete) {
                return;
            }
            performTask.complete = true;
            performTask.exception = performException;
            // Wakes threads waiting on the lock, then runs the listeners while still holding it.
            performTask.lock.notifyAll();
            performTask.flushListeners();
        }
    }

    public void setResult(TResult result) {
        Task2<TResult> task2 = this.task;
        synchronized (task2.lock) {
            if (task2.complete) {
                return;
            }
            task2.complete = true;
            task2.result = result;
            task2.lock.notifyAll();
            // Same order as setException: mark complete, store, wake waiters, flush listeners.
            task2.flushListeners();
        }
    }
}
