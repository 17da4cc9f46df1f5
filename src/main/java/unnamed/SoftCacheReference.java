package unnamed;

import java.lang.ref.SoftReference;

import javax.annotation.CheckForNull;

/**
 * Soft reference tied to a cache record's queue; subclasses provide the Cacheable behaviour.
 */
@NullMarked
@Beta
public abstract class SoftCacheReference<T> extends SoftReference<T> implements Cacheable {
    /**
     * Constructs a new {@link SoftCacheReference} that softly references {@code referent} and enqueues
     * notification to {@code cacheRecord.queue} when {@code referent} is cleared or garbage
     * collected. {@link CacheRecord#onCached} will be called before the constructor returns.
     */
    protected SoftCacheReference(@CheckForNull T referent, CacheRecord cacheRecord) {
        super(referent, cacheRecord.queue);
        // Runs after super has registered the queue, so the record sees a registered reference.
        cacheRecord.onCached();
    }
}
