/*
 * Passes every written byte range through an xa object and forwards whatever output it has ready
 * to the wrapped stream. Each write hands the data to OooO0oO when encrypt is set or to OooO0o0
 * otherwise, then writeTransformed asks OooO0OO for a pending length and copies that many bytes
 * out through OooOOo. close makes a final call with length -1, flushes the remaining output and
 * closes the wrapped stream.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to an output stream, applying a {@link xa} to the data.
 */
public class TransformOutputStream extends FilterOutputStream {
  private final boolean encrypt;
  private final xa transform;

  public TransformOutputStream(OutputStream output, 
                               xa transform, boolean encrypt) {
    super(output);
    this.transform = transform;
    this.encrypt = encrypt;
  }

  /**
   * Writes only the count OooOOo returns, which may be less than requested; the wrapped stream is
   * flushed only when flushed is true, as from flush and close.
   */
  private void writeTransformed(boolean flushed) throws IOException {
    int length = transform.OooO0OO();
    if (length > 0) {
      byte[] buffer = new byte[length];
      length = transform.OooOOo(buffer, 0, length);
      if (length > 0) {
        out.write(buffer, 0, length);
      }
    }
    if (flushed) {
      out.flush();
    }    
  }

  private final byte[] singleByteBuffer = new byte[1];

  @Override
  public void close() throws IOException {
    if (encrypt) {
      transform.OooO0oO(singleByteBuffer, 0, -1);
    } else {
      transform.OooO0o0(singleByteBuffer, 0, -1);
    }
    flush();
    out.close();
  }

  @Override
  public void flush() throws IOException {
    writeTransformed(true);
  }

  @Override
  public void write(int b) throws IOException {
    singleByteBuffer[0] = (byte) b;
    write(singleByteBuffer, 0, 1);
  }

  @Override
  public void write(byte[] data, int off, int length) throws IOException {
    // getClass() throws NullPointerException for null data before any bounds check.
    data.getClass();
    if (off < 0 || length < 0) {
      throw new IndexOutOfBoundsException();
    } else if (off > data.length || (off + length) > data.length) {
      throw new IndexOutOfBoundsException();
    }
    if (length > 0) {
      if (encrypt) {
        transform.OooO0oO(data, off, length);
      } else {
        transform.OooO0o0(data, off, length);
      }
      writeTransformed(false);
    }
  }
}
