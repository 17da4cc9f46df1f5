/*
 * Wraps an InputStream in a CodecInputStream that uses a new Codec chosen by the constructor,
 * passing the encode flag through; it defaults to false.
 */
package unnamed;

import java.io.InputStream;

/**
 * 通过 {@link Codec} 处理数据的输入流
 */
public class CompressedInputStream extends CodecInputStream {

    public CompressedInputStream(InputStream stream) {
        this(stream, false);
    }

    public CompressedInputStream(InputStream stream, boolean encode) {
        super(stream, new Codec(false), encode);
    }

    public CompressedInputStream(InputStream stream, boolean encode, int blockSize, byte[] separator) {
        super(stream, new Codec(blockSize, separator), encode);
    }
}
