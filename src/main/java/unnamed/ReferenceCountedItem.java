/*
 * Adds to CacheLinePadding an atomic reference count that starts at zero.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

class ReferenceCountedItem extends CacheLinePadding {
    final AtomicInteger refCount = new AtomicInteger();
}
