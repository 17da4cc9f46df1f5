/*
 * Formats the entry at an index as text by passing it, the inherited fallback value and the codec
 * fetched from ByteBufferCodec.getInstance() to StringFormat.format; withBuffer returns this for
 * chaining.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class ByteBufferFormatter extends AbstractFormatter {
    private ByteBufferCodec builder;

    public ByteBufferFormatter withBuffer(int offset, int elementSize, ByteBuffer buffer) {
        this.setBuffer(offset, elementSize, buffer);
        return this;
    }

    public String getFormattedString(int index) {
        return StringFormat.format(this.getEntry(index), this.fallback, this.builder);
    }

    public ByteBufferFormatter() {
        this.builder = ByteBufferCodec.getInstance();
    }
}
