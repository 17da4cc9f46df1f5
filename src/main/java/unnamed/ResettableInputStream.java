package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link InputStream} wrapper that can be partially reset to a mark. It is resettable up to
 * the point of the last {@code mark()}.
 */
final class ResettableInputStream extends InputStream {
    // Underlying stream to proxy operations to.
    private final InputStream delegate;

    // Number of bytes read from the beginning of the stream.
    private long currentPos;

    /**
     * The position up to which the delegate's mark stays valid.
     */
    private long readLimit;

    // Position of the delegate's mark.
    private long markPos;

    /**
     * The position for the caller's mark.
     */
    private long savedMark = -1;

    /** Default buffer size of the wrapping {@link BufferedInputStream}. */
    private static final int DEFAULT_BUFFER_SIZE = 4096;

    public ResettableInputStream(InputStream delegate) {
        this(delegate, DEFAULT_BUFFER_SIZE);
    }

    public ResettableInputStream(InputStream delegate, int bufferSize) {
        // BufferedInputStream supplies mark and reset when the delegate lacks them, so
        // markSupported is then always true.
        this.delegate = !delegate.markSupported() ? new BufferedInputStream(delegate, bufferSize) : delegate;
    }

    /**
     * Extends the delegate's mark so that reset stays possible up to the absolute position mark.
     * With markPos 10, currentPos 20 and mark 50, it resets, calls mark(40) at 10, then skips back
     * to 20.
     */
    private void markAt(long mark) {
        try {
            // If we have read past readLimit, then the mark is invalidated. That is, we can't reset
            // to it.
            if (markPos < currentPos && currentPos <= readLimit) {
                // Go back to the existing mark.
                delegate.reset();
                // Set the mark again with the larger limit.
                delegate.mark((int) (mark - markPos));
                // Advance to the current position.
                skipTo(markPos, currentPos);
            } else {
                // Otherwise, last mark was invalidated; let's start a fresh mark off the current position.
                markPos = currentPos;
                // The int cast overflows when the gap exceeds Integer.MAX_VALUE.
                delegate.mark((int) (mark - currentPos));
            }
            // readLimit is the absolute position up to which the delegate can still reset.
            this.readLimit = mark;
        } catch (IOException e) {
            throw new IllegalStateException("Unable to mark: " + e);
        }
    }

    /** Advances the {@link #delegate} stream from {@code from} to {@code to}. */
    private void skipTo(long from, long to) throws IOException {
        // skip may return 0 before EOF; reading one byte then makes progress or detects EOF.
        while (from < to) {
            long skipped = delegate.skip(to - from);
            if (skipped == 0) {
                if (read() != -1) {
                    skipped = 1;
                } else {
                    break;  // EOF
                }
            }
            from += skipped;
        }
    }

    public void resetTo(long position) throws IOException {
        // Fails once reading has gone past readLimit, or when the target lies before markPos.
        if (currentPos > readLimit || position < markPos) {
            throw new IOException("Cannot reset");
        }
        delegate.reset();
        skipTo(markPos, position);
        currentPos = position;
    }

    /**
     * Returns currentPos as a token for resetTo. The delegate is re-marked only when the new limit
     * reaches past the existing one.
     */
    public long positionForMark(int readLimit) {
        long bufferEnd = currentPos + readLimit;
        if (this.readLimit < bufferEnd) markAt(currentPos + readLimit);
        return currentPos;
    }

    @Override
    public int available() throws IOException {
        return delegate.available();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    @Override
    public void mark(int readLimit) {
        // savedMark starts at -1, so reset before any mark fails with "Cannot reset".
        savedMark = positionForMark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return delegate.markSupported();
    }

    @Override
    public int read() throws IOException {
        int data = delegate.read();
        if (data != -1) {
            currentPos++;
        }
        return data;
    }

    @Override
    public void reset() throws IOException {
        resetTo(savedMark);
    }

    @Override
    public long skip(long n) throws IOException {
        // Every read and skip adds to currentPos; EOF (-1) is not counted.
        long skip = delegate.skip(n);
        currentPos += skip;
        return skip;
    }

    @Override
    public int read(byte[] b) throws IOException {
        int result = delegate.read(b);
        if (result != -1) {
            currentPos += result;
        }
        return result;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int result = delegate.read(b, off, len);
        if (result != -1) {
            currentPos += result;
        }
        return result;
    }
}
