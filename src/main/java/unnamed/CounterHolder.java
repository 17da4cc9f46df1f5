package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A holder class for a counter.
 */
class CounterHolder extends BaseStub {
    /**
     * Atomic, so concurrent increments are not lost; it starts at zero.
     */
    final AtomicInteger counter = new AtomicInteger();
}
