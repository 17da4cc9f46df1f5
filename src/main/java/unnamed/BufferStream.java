/*
 * Exposes a stream's ByteBuffer, frame metadata and state flags, and chains one stream to another.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface BufferStream {

  boolean isClosed();

  void chain(BufferStream bufferStream);

  boolean isEmpty();

  boolean isBuffering();

  FrameMetadata getMetadata();

  boolean isEndOfStream();

  boolean isPaused();

  ByteBuffer getBuffer();

}
