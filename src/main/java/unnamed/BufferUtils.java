/*
 * Helpers that read the int at a ByteBuffer's position without consuming it, or return a view
 * positioned past that int, never moving the caller's buffer.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/** A few helpers for reading ints from ByteBuffers. */
public class BufferUtils {

  /**
   * Gets the next four bytes of the passed buffer and translates them into an integer (without
   * advancing the buffer).
   */
  public static int peekInt(ByteBuffer buffer) {
    return buffer.getInt(buffer.position());
  }

  /**
   * Views the input buffer after skipping the first four bytes.
   *
   * <p>Doesn't modify the input buffer.
   */
  public static ByteBuffer skipInt(ByteBuffer buffer) {
    // duplicate shares the bytes but has its own position, so moving it leaves the input alone; a
    // position past the limit throws IllegalArgumentException.
    ByteBuffer casted = buffer.duplicate();
    ((Buffer) casted).position(casted.position() + 4);
    return casted;
  }
}
