/*
 * Adapts tasks for executors and threads. One helper turns a synchronous Callable into a task that
 * submits it to a ListeningExecutorService on each call, and another wraps a fixed value as a
 * Callable. Two wrappers run a Runnable or a Callable under a temporary thread name. Both wrappers
 * share trySetName, which reports whether the rename worked, so the old name is restored only
 * after a rename actually happened.
 */
package unnamed;

import java.util.concurrent.Callable;

/**
 * 可调用对象的实用工具类。
 */
@GwtCompatible
@GwtEmulated(emulated = true)
public final class CallableUtils {
  /**
   * Private so the class cannot be instantiated.
   */
  private CallableUtils() {}
  
  /**
   * 创建一个{@link ResultTask}，每次调用时把{@code callable}提交给{@code executor}执行，
   * 并返回对应的{@link ListenableFuture}。
   */
  @Experimental
  @Beta
  public static <T> ResultTask<T> toAsyncCallable(
      final Callable<T> callable, final ListeningExecutorService executor) {
    // Both arguments are checked when the wrapper is built, not each time it is called.
    Checks.checkNotNull(callable);
    Checks.checkNotNull(executor);
    return new ResultTask<T>() {
      @Override
      public ListenableFuture<T> call() throws Exception {
        // Every call submits the callable again, so calling the returned task twice runs it twice
        // and yields two separate futures.
        return executor.submit(callable);
      }
    };
  }
  /**
   * 返回一个总是返回{@code value}的{@link Callable}。
   */
  public static <T> Callable<T> returning(@ParametricNullness final T value) {
    return new Callable<T>() {
      @Override
      @ParametricNullness
      public T call() {
        // The same captured reference is returned on every call, including when it is null.
        return value;
      }
    };
  }
  /**
   * 返回一个包装{@code task}的{@link Runnable}：执行期间把当前线程名设为{@code nameSupplier}提供的名字，
   * 执行结束后恢复原来的线程名。
   */
  @Beta
  static Runnable withThreadName(
      final Runnable task, final Supplier<String> nameSupplier) {
    Checks.checkNotNull(nameSupplier);
    Checks.checkNotNull(task);
    return new Runnable() {
      @Override
      public void run() {
        // This is read on whatever thread executes run, so that thread is renamed, not the one
        // that created the wrapper.
        Thread currentThread = Thread.currentThread();
        String oldName = currentThread.getName();
        // nameSupplier is consulted once per run, on the executing thread.
        boolean restoreName = trySetName(nameSupplier.get(), currentThread);
        try {
          task.run();
        } finally {
          // The restore sits in finally, so the name comes back even when the task throws. It is
          // skipped when the first rename failed, because there is nothing to undo.
          if (restoreName) {
            boolean unused = trySetName(oldName, currentThread);
          }
        }
      }
    };
  }
  
  /**
   * 尝试将线程的名称设置为{@code threadName}。
   * 成功时返回{@code true}，抛出{@link SecurityException}时返回{@code false}。
   */
  @Beta
  private static boolean trySetName(final String threadName, Thread currentThread) {
    try {
      currentThread.setName(threadName);
      return true;
    } catch (SecurityException e) {
      // A SecurityException means the name could not be changed, and false tells the caller there
      // is nothing to restore.
      return false;
    }
  }
  
  /**
   * 返回一个包装{@code task}的{@link Callable}：执行期间把当前线程名设为{@code nameSupplier}提供的名字，
   * 执行结束后恢复原来的线程名。
   */
  @Beta
  static <T> Callable<T> withThreadName(
      final Callable<T> task, final Supplier<String> nameSupplier) {
    Checks.checkNotNull(nameSupplier);
    Checks.checkNotNull(task);
    return new Callable<T>() {
      @Override
      @ParametricNullness
      public T call() throws Exception {
        Thread currentThread = Thread.currentThread();
        String oldName = currentThread.getName();
        boolean restoreName = trySetName(nameSupplier.get(), currentThread);
        try {
          // The task's result or exception passes through unchanged after the finally block
          // restores the name.
          return task.call();
        } finally {
          if (restoreName) {
            boolean unused = trySetName(oldName, currentThread);
          }
        }
      }
    };
  }
}
