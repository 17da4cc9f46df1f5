/*
 * Abstract observable source whose buffering and caching operators are wrapped by
 * ErrorHandlerPlugins assembly hooks before they are returned. bufferDefault calls bufferCount(1),
 * which calls bufferCountWith with an empty consumer.
 */
package unnamed;

public abstract class BufferedSource<T> extends Observable<T> {

    public abstract void subscribeActual(@Nullable ThrowingConsumer<? super Disposable> callback);

    /**
     * Subscribes a fresh BlockingObserver through subscribeActual and returns that observer's
     * disposable field as it stands once subscribeActual returns.
     */
    public final Disposable blockingGet() {
        BlockingObserver observer = new BlockingObserver();
        subscribeActual(observer);
        return observer.disposable;
    }

    @Nullable
    public Observable<T> bufferDefault() {
        return bufferCount(1);
    }

    @Nullable
    public Observable<T> bufferCount(final int count) {
        return bufferCountWith(count, ConsumerHelpers.emptyConsumer());
    }

    @Nullable
    public Observable<T> bufferCountWith(final int count, @Nullable final ThrowingConsumer<? super Disposable> onTimeout) {

        // For zero or negative counts, the timeout consumer is subscribed directly and this source
        // itself goes through onConnectableAssembly instead of being wrapped.
        if (count <= 0) {

            subscribeActual(onTimeout);
            return ErrorHandlerPlugins.onConnectableAssembly(this);
        }

        return ErrorHandlerPlugins.onAssembly(new ObservableBufferCount<T>(this, count, onTimeout));
    }

    @Nullable
    public Observable<T> cache() {
        return ErrorHandlerPlugins.onAssembly(new ObservableCache<>(this));
    }
}
