package unnamed;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.Writer;

import javax.annotation.CheckForNull;

/**
 * Writer that places all output on an Appendable target. If the target
 * is Closeable or Flushable, the Writer will delegate calls to those methods.
 *
 * <p>If an instance of this class is created with {@code new AppendableWriter(someWriter)}, then
 * {@code someWriter} will be flushed whenever {@code this} is flushed, and {@code someWriter} will
 * be closed whenever {@code this} is closed.
 */
@Compatible
@qu1
class AppendableWriter extends Writer {
    private final Appendable target;
    private boolean closed;

    AppendableWriter(Appendable target) {
        this.target = e04.OooOooo(target);
    }

    /**
     * Throws an IOException if the writer has been closed.
     */
    private void checkNotClosed() throws IOException {
        if (closed) {
            throw new IOException("Cannot write to a closed writer.");
        }
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
        checkNotClosed();
        // Copies the chars into a String so any Appendable can take them; a bad off or len throws
        // before anything is appended.
        target.append(new String(cbuf, off, len));
    }

    @Override
    public void flush() throws IOException {
        // Flushing after close throws; a target that is not Flushable makes this a no-op.
        checkNotClosed();
        if (target instanceof Flushable) {
            ((Flushable) target).flush();
        }
    }

    @Override
    public void close() throws IOException {
        // Set before closing the target, so later writes fail even if the target's close throws.
        closed = true;
        if (target instanceof Closeable) {
            ((Closeable) target).close();
        }
    }

    @Override
    public void write(int c) throws IOException {
        checkNotClosed();
        // Keeps only the low 16 bits of c, e.g. 0x10041 is written as 'A'.
        target.append((char) c);
    }

    @Override
    public Writer append(char c) throws IOException {
        checkNotClosed();
        target.append(c);
        return this;
    }

    @Override
    public void write(String str) throws IOException {
        e04.OooOooo(str);
        checkNotClosed();
        target.append(str);
    }

    @Override
    public Writer append(@CheckForNull CharSequence charSeq) throws IOException {
        checkNotClosed();
        target.append(charSeq);
        return this;
    }

    @Override
    public Writer append(@CheckForNull CharSequence charSeq, int start, int end)
        throws IOException {
        checkNotClosed();
        target.append(charSeq, start, end);
        return this;
    }

    @Override
    public void write(String str, int off, int len) throws IOException {
        e04.OooOooo(str);
        checkNotClosed();
        // Appendable takes an end index, not a length: off 2 and len 3 write chars 2 to 4.
        target.append(str, off, off + len);
    }
}
