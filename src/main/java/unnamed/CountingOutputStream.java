/*
 * Output stream wrapper that tallies bytes written. The count grows only after the wrapped write
 * returns, so a write that throws is not counted.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@Beta
@GwtIncompatible
public final class CountingOutputStream extends FilterOutputStream {
  private long count;

  public CountingOutputStream(OutputStream out) {
    super(Preconditions.checkNotNull(out));
  }

  public long getCount() {
    return count;
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    // Forwards the whole range in one call rather than the inherited byte-by-byte loop.
    out.write(b, off, len);
    count += len;
  }

  @Override
  public void write(int b) throws IOException {
    out.write(b);
    count++;
  }

  @Override
  public void close() throws IOException {
    out.close();
  }
}
