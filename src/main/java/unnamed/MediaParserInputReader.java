/*
 * Adapts an input data reader to the platform MediaParser seekable-input interface. The parser
 * pulls bytes through read, which advances the tracked position, and asks for seeks through
 * seekToPosition, which only records the target. The caller must poll consumePendingSeek, perform
 * the seek itself and then report the new offset with setPosition. reset must run before any read,
 * because it supplies the input and length and clears any pending seek.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.media.MediaParser;
import android.os.Build;

import java.io.IOException;

@SuppressLint("Override")
@MinApi(Build.VERSION_CODES.R)
public final class MediaParserInputReader implements MediaParser.SeekableInputReader {

  
  // -1 means no seek is pending
  private long pendingSeek;
  private long position;
  private long length;
  @MaybeNull
  private InputDataReader extractorInput;

  
  public long consumePendingSeek() {
    long pendingSeek = this.pendingSeek;
    // Clearing to -1 means each requested seek is handed out only once.
    this.pendingSeek = -1L;
    return pendingSeek;
  }

  
  public void setPosition(long position) {
    this.position = position;
  }

  
  public void reset(InputDataReader input, long length) {
    this.extractorInput = input;
    this.length = length;
    this.pendingSeek = -1L;
  }

  @Override
  public long getLength() {
    return length;
  }

  @Override
  public long getPosition() {
    return position;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    int bytesRead = NullUtil.castNonNull(extractorInput).read(buffer, offset, length);
    position += bytesRead;
    return bytesRead;
  }

  @Override
  public void seekToPosition(long position) {
    pendingSeek = position;
  }
}
