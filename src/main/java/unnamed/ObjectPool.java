package unnamed;

import java.util.ArrayDeque;
import java.util.Queue;

abstract class ObjectPool<T extends Poolable> {

    private static final int MAX_POOL_SIZE = 20;
    private final Queue<T> pool = createQueue(MAX_POOL_SIZE);

    /**
     * Creates and returns a new queue.
     * @param size  The initial capacity of the queue.
     * @return A new instance of {@link ArrayDeque}.
     */
    public static <T> Queue<T> createQueue(int size) {
        return new ArrayDeque<>(size);
    }

    /**
     * Reuses a released object when one is queued, otherwise builds a new one through create().
     */
    T acquire() {
        T result = pool.poll();
        if (result == null) {
            result = create();
        }
        return result;
    }

    public void release(T value) {
        // Once 20 objects are queued, further released objects are dropped.
        if (pool.size() < MAX_POOL_SIZE) {
            pool.offer(value);
        }
    }

    abstract T create();
}
