/*
 * Runs submitted tasks one after another. submitAsync swaps a fresh settable future into the
 * shared tail and attaches its task to the previous tail; cleanup later points that settable at
 * the old tail, so the next task is released only after this one is done. Each submission's
 * SequentialExecutor holds a NOT_RUN, CANCELLED or STARTED state, which decides whether a
 * cancelled output still runs. A thread that runs a task inline registers itself in the owner's
 * workerState, and further tasks reaching that thread are queued and drained in a loop instead of
 * recursing.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.CheckForNull;

@GwtCompatible
@Experimental
public final class SerializingFutureChain {

    /**
     * The future that the next submission waits on; it starts complete, so the first task is
     * released as soon as its listener is added.
     */
    private final AtomicReference<ListenableFuture<Void>> tail;
    private WorkerState workerState;

    private SerializingFutureChain() {
        this.tail = new AtomicReference<>(Futures.<Void>immediateVoidFuture());
        this.workerState = new WorkerState();
    }

    public static SerializingFutureChain create() {
        return new SerializingFutureChain();
    }

    public <T> ListenableFuture<T> submit(final Callable<T> callable, Executor executor) {
        Preconditions.checkNotNull(callable);
        Preconditions.checkNotNull(executor);
        return submitAsync(
                new ResultTask<T>() {
                    @Override
                    public ListenableFuture<T> call() throws Exception {
                        return Futures.immediateFuture(callable.call());
                    }

                    @Override
                    public String toString() {
                        return callable.toString();
                    }
                },
                executor);
    }

    public <T> ListenableFuture<T> submitAsync(
            final ResultTask<T> task, final Executor executor) {
        Preconditions.checkNotNull(task);
        Preconditions.checkNotNull(executor);
        final SequentialExecutor sequentialExecutor = new SequentialExecutor(executor, this);
        ResultTask<T> rtask =
                new ResultTask<T>() {

                    @Override
                    public ListenableFuture<T> call() throws Exception {
                        // Fails when cleanup has already moved the state to CANCELLED; the task is
                        // then skipped and a cancelled future is returned.
                        if (!sequentialExecutor.tryStart()) {
                            return Futures.immediateCancelledFuture();
                        }
                        return task.call();
                    }

                    @Override
                    public String toString() {
                        return task.toString();
                    }
                };

        final SettableFuture<Void> settable = SettableFuture.create();
        // The atomic swap fixes the order between concurrent submitters, so each one waits on
        // exactly the tail it replaced.
        final ListenableFuture<Void> oldTail = tail.getAndSet(settable);
        final TaskFuture<T> taskFuture = TaskFuture.create(rtask);
        oldTail.addListener(taskFuture, sequentialExecutor);

        // Cancelling outputFuture does not cancel taskFuture directly; cleanup uses tryCancel to
        // decide whether the task can still be stopped.
        final ListenableFuture<T> outputFuture = Futures.nonCancellationPropagating(taskFuture);
        Runnable cleanup =
                new Runnable() {
                    @Override
                    public void run() {
                        // The new tail follows oldTail, not the task's result, so even a cancelled
                        // task does not let its successor start before the predecessor completes.
                        if (taskFuture.isDone()) {
                            settable.setFuture(oldTail);
                        } else if (outputFuture.isCancelled()) {
                            if (sequentialExecutor.tryCancel()) {
                                taskFuture.cancel(false);
                            }
                        }
                    }
                };
        outputFuture.addListener(cleanup, MoreExecutors.directExecutor());
        taskFuture.addListener(cleanup, MoreExecutors.directExecutor());
        return outputFuture;
    }

    private static final class WorkerState {

        @CheckForNull
        Thread thread;
        @CheckForNull
        Runnable queuedTask;
        @CheckForNull
        Executor queuedExecutor;

    }

    enum RunState {
        NOT_RUN,
        CANCELLED,
        STARTED
    }

    /**
     * The RunState lives in the inherited atomic reference. tryCancel and tryStart both require
     * NOT_RUN, so at most one of them succeeds.
     */
    private static final class SequentialExecutor extends AtomicReference<RunState>
            implements Executor, Runnable {
        @CheckForNull
        Executor executor;

        @CheckForNull
        Runnable runnable;

        @CheckForNull
        Thread runningThread;

        @CheckForNull
        SerializingFutureChain owner;

        private SequentialExecutor(Executor executor, SerializingFutureChain owner) {
            super(RunState.NOT_RUN);
            this.executor = executor;
            this.owner = owner;
        }

        private boolean tryCancel() {
            return compareAndSet(RunState.NOT_RUN, RunState.CANCELLED);
        }

        private boolean tryStart() {
            return compareAndSet(RunState.NOT_RUN, RunState.STARTED);
        }

        @Override
        public void execute(final Runnable r) {
            // A cancelled submission drops its references and never runs the runnable.
            if (get() == RunState.CANCELLED) {

                executor = null;
                owner = null;
                return;
            }
            // Records the calling thread so that run can tell whether the wrapped executor invoked
            // it inline on this same thread.
            runningThread = Thread.currentThread();
            try {
                WorkerState workerState = Objects.requireNonNull(owner).workerState;
                // If this thread is already draining inside run, the runnable goes into the single
                // queued slot instead of nesting deeper in the stack; checkState fails if that
                // slot is already taken.
                if (workerState.thread == runningThread) {
                    owner = null;

                    Preconditions.checkState(workerState.queuedTask == null);
                    workerState.queuedTask = r;

                    workerState.queuedExecutor = Objects.requireNonNull(executor);
                    executor = null;
                } else {
                    Executor localExecutor = Objects.requireNonNull(executor);
                    executor = null;
                    runnable = r;
                    localExecutor.execute(this);
                }
            } finally {
                runningThread = null;
            }
        }

        @Override
        public void run() {
            Thread currentThread = Thread.currentThread();
            if (currentThread != runningThread) {

                Runnable localRunnable = Objects.requireNonNull(runnable);
                runnable = null;
                localRunnable.run();

                return;
            }

            // When run is called inline from execute, this thread becomes the worker and publishes
            // a fresh WorkerState, so nested execute calls from completing listeners queue instead
            // of recursing.
            WorkerState workerState = new WorkerState();
            workerState.thread = currentThread;
            Objects.requireNonNull(owner).workerState = workerState;
            owner = null;
            try {
                Runnable localRunnable = Objects.requireNonNull(runnable);
                runnable = null;
                localRunnable.run();

                // Drains queued tasks one at a time, each of which may queue another; the loop
                // stops once either slot is empty.
                for (; ; ) {
                    Runnable queuedTask = workerState.queuedTask;
                    boolean hasQueuedTask = queuedTask != null;
                    Executor queuedExecutor = workerState.queuedExecutor;
                    boolean hasQueuedExecutor = queuedExecutor != null;
                    if (!(hasQueuedTask & hasQueuedExecutor)) {
                        break;
                    }
                    workerState.queuedTask = null;
                    workerState.queuedExecutor = null;
                    queuedExecutor.execute(queuedTask);
                }
            } finally {
                // Clearing the thread stops later execute calls on this thread from queuing into a
                // state that nothing drains.
                workerState.thread = null;
            }
        }
    }
}
