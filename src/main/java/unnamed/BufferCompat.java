package unnamed;

import java.nio.Buffer;

/**
 * Static wrappers around {@link Buffer} methods, so calls always go through the {@link Buffer}
 * signatures.
 */
@ElementsNonnull
@Compatible
final class BufferCompat {

    private BufferCompat() {}

    /**
     * Calls compile against Buffer's own methods rather than covariant subclass overrides, so the
     * bytecode still links on runtimes lacking those overrides.
     */
    static void clear(Buffer buffer) {
        buffer.clear();
    }

    static void flip(Buffer buffer) {
        buffer.flip();
    }

    static void limit(Buffer buffer, int i) {
        buffer.limit(i);
    }

    static void mark(Buffer buffer) {
        buffer.mark();
    }

    static void reset(Buffer buffer) {
        buffer.reset();
    }

    static void position(Buffer buffer, int i) {
        buffer.position(i);
    }
}
