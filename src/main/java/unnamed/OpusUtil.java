/*
 * Builds Opus decoder initialization data and reads fixed fields of an Opus identification header,
 * converting sample counts at the fixed 48000 Hz rate into nanoseconds.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** Provides utility methods for handling Opus audio. */
public class OpusUtil {

  /** Opus streams are always 48000 Hz. */
  public static final int SAMPLE_RATE = 48000;

  private static final int SEEK_PREROLL_SAMPLES = 3840;
  private static final int NUM_HEADER_PACKETS = 3;

  private OpusUtil() {}


  /**
   * Returns the identification header followed by the pre-skip and the seek pre-roll, each in
   * nanoseconds as native-order bytes.
   * @param header The identification header.
   */
  public static List<byte[]> buildHeaderPackets(byte[] header) {
    // A pre-skip of 312 samples gives 312 * 1e9 / 48000 = 6,500,000 ns; the fixed pre-roll of 3840
    // samples gives 80,000,000 ns.
    long preSkipNanos = samplesToNanos(getPreSkip(header));
    long seekPreRollNanos = samplesToNanos(SEEK_PREROLL_SAMPLES);
    List<byte[]> initializationData = new ArrayList<>(NUM_HEADER_PACKETS);
    initializationData.add(header);
    initializationData.add(longToNativeBytes(preSkipNanos));
    initializationData.add(longToNativeBytes(seekPreRollNanos));
    return initializationData;
  }

  /**
   * Produces eight bytes whose order depends on the platform the code runs on.
   */
  private static byte[] longToNativeBytes(long value) {
    return ByteBuffer.allocate(Long.SIZE / Byte.SIZE)
      .order(ByteOrder.nativeOrder())
      .putLong(value)
      .array();
  }

  /** Returns the channel count stored in an Opus header. */
  public static int getChannelCount(byte[] header) {
    return header[9] & 0xFF;
  }

  private static int getPreSkip(byte[] header) {
    // Reads a little-endian 16-bit value: bytes 0x38 and 0x01 give 312.
    return ((header[10] & 0xFF) | ((header[11] & 0xFF) << 8));
  }

  private static long samplesToNanos(long samples) {
    return samples * 1000000000L / SAMPLE_RATE;
  }

}
