package unnamed;

/**
 * A queue whose items can be polled.
 */
public interface PollableQueue<T> extends Queue2<T> {
    /**
     * Returns the next item from the queue or {@code null} if there are no items
     */
    @Override
    @KeyNullable T poll();
}
