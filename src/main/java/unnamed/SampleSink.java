/*
 * Receives formats, data and per-sample metadata; declares three result codes and CryptoInfo, a
 * value type whose equality covers all four of its fields.
 */
package unnamed;

import java.io.IOException;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Arrays;

public interface SampleSink {

  /**
   * Kept only in source and allowed on any type use, so it marks nullability for readers and tools
   * without reaching runtime.
   */
  @Documented
  @Retention(RetentionPolicy.SOURCE)
  @Target(ElementType.TYPE_USE)
  @interface TypeNullable {}

  int RESULT_NOTHING_READ = 0;
  int RESULT_FORMAT_READ = 1;
  int RESULT_BUFFER_READ = 2;

  final class CryptoInfo {

    public final int index;

    public final byte[] iv;

    public final int offset;

    public final int size;

    public CryptoInfo(int index, byte[] iv, int offset, int size) {
      this.index = index;
      // The iv array is stored as given, not copied, so later writes to it change this object's
      // equals and hashCode.
      this.iv = iv;
      this.offset = offset;
      this.size = size;
    }

    @Override
    public boolean equals(@Nullable Object other) {
      if (this == other) {
        return true;
      }
      if (other == null || SampleSink.CryptoInfo.class != other.getClass()) {
        return false;
      }
      SampleSink.CryptoInfo cryptoInfo = (SampleSink.CryptoInfo) other;
      // iv is compared by content, and hashCode uses Arrays.hashCode to match, so two infos with
      // separate but equal arrays are equal.
      return index == cryptoInfo.index
          && offset == cryptoInfo.offset
          && size == cryptoInfo.size
          && Arrays.equals(iv, cryptoInfo.iv);
    }

    @Override
    public int hashCode() {
      int result = index;
      result = 31 * result + Arrays.hashCode(iv);
      result = 31 * result + offset;
      result = 31 * result + size;
      return result;
    }
  }

  void setSampleListener(Format format);

  void queueData(SampleData data, int offset, int size);

  int readData(DataReader formatHolder, int length, boolean flags, int type) throws IOException;

  int readSample(DataReader sample, int length, boolean readFlags) throws IOException;

  void queueFormat(SampleData format, int size);

  void queueSample(long timeUs, int flags, int offset, int size, @Nullable SampleSink.CryptoInfo cryptoInfo);
}
