/*
 * A stateless singleton subscription and fusable queue that is always empty. error and complete
 * give an observer this subscription and then end it at once.
 */
package unnamed;

public enum EmptySubscription implements QueueFuseable<Object> {
    INSTANCE;

    /**
     * onSubscribe comes before onError, so the observer receives a subscription before it sees any
     * terminal event.
     */
    public static void error(Throwable error, Observer<?> s) {
        s.onSubscribe(INSTANCE);
        s.onError(error);
    }

    public static void complete(Observer<?> s) {
        s.onSubscribe(INSTANCE);
        s.onComplete();
    }

    @Override
    public void request(long n) {
        RequestValidator.validate(n);
    }

    @Override
    public void cancel() {
    }

    @Override
    public int requestFusion(int mode) {
        // Keeps only bit 2 of the requested mode, so 3 gives 2 and 1 gives 0.
        return mode & 2;
    }

    @Override
    public boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public boolean offer(Object v1, Object v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    @KeyNullable
    public Object poll() { return null; }

    @Override
    public boolean isEmpty() { return true; }

    @Override
    public void clear() { }

    @Override
    public String toString() {
        return "EmptySubscription";
    }
}
