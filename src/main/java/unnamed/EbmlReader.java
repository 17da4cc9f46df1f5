/*
 * Reads EBML elements one event per call and reports each to the ElementOutput set with setOutput,
 * which also decides which IDs are known and what type each ID has. read() keeps a small state
 * machine: it reads an ID varint, then a size varint, then handles the content by type. Master
 * elements are not consumed; they are pushed on masterStack with their end position, and the
 * matching end event is emitted once the input position reaches that end. An ID the varint reader
 * rejects triggers a byte-by-byte rescan in readId until the output recognizes an ID.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;

import org.checkerframework.checker.nullness.qual.RequiresNonNull;

/** Reads EBML elements from an {@link ExtractorInput} and reports them to an {@link ElementOutput}. */
/* package */ final class EbmlReader implements ElementReader {
  // Element types.
  private static final int TYPE_UNKNOWN = 0;
  private static final int TYPE_MASTER = 1;
  private static final int TYPE_UNSIGNED_INT = 2;
  private static final int TYPE_BINARY = 4;

  // Integer elements use at most eight bytes.
  private static final int INTEGER_SIZE_LIMIT = 8;

  // Float elements can use 4 (32 bit) or 8 (64 bit) bytes.
  private static final int FLOAT_SIZE_32 = 4;
  private static final int FLOAT_SIZE_64 = 8;

  // Element sizes are varints of at most eight bytes.
  private static final int MAX_SIZE_LENGTH = 8;

  // String contents are read in chunks of at most this many bytes.
  private static final int STRING_READ_CHUNK_SIZE = 8192;

  /**
   * Records an open master element's ID and the absolute input position where its content ends;
   * read() compares the current position with the innermost entry's end.
   */
  private static final class MasterElement {

    private final int elementId;
    private final long endPosition;

    private MasterElement(int elementId, long endPosition) {
      this.elementId = elementId;
      this.endPosition = endPosition;
    }

  }

  private ElementOutput output;

  // Loaded incrementally as each element is read.
  private final byte[] scratchBuffer = new byte[8];
  /**
   * Open master elements with the innermost on top; nested masters that end at the same position
   * are closed one level per call.
   */
  private final ArrayDeque<MasterElement> masterStack = new ArrayDeque<>();
  private final VarintReader varintReader = new VarintReader();

  /**
   * Kept in fields, together with readState, so that a later call continues from the stage an
   * earlier one reached instead of rereading bytes already consumed.
   */
  private int currentElementId;
  // 0: reading the ID, 1: reading the size, 2: reading the content.
  private int readState;
  private long elementSize;

  public EbmlReader() {
  }



  /**
   * Scans forward one byte at a time from the current position, peeking four bytes each step,
   * until the bytes there decode to an ID the output reports as known. The method returns only
   * through that match.
   */
  @RequiresNonNull("processor")
  private long readId(ExtractorInput input) throws IOException {
    input.resetPeekPosition();
    while (true) {
      input.peekFully(scratchBuffer, 0, 4);
      // The varint length comes from the leading byte; only lengths up to 4 can be tested, because
      // only four bytes were peeked.
      int length = VarintReader.getVarintLength(scratchBuffer[0]);
      if (length != -1 && length <= 4) { // 检测是不是一个varint，是不是可以根据masterchar来得到正确的长度
        int potentialId = (int) VarintReader.readVarintValue(scratchBuffer, length, false);
        if (output.isKnownElement(potentialId)) {
          // Peeking left the read position where it was, so only the matched ID bytes are consumed
          // here and its size field is read next.
          input.skipFully(length);
          return potentialId;
        }
      }

      // This isn't a known varint-encoded element. Roll forward one byte, peek again.
      input.skipFully(1);
    }
  }

  private double readFloat(ExtractorInput input, int size) throws IOException {
    // The integer's bits are reinterpreted, not converted: for size 4 only the low 32 bits are
    // used, so 0x3F800000 yields 1.0, while size 8 uses all 64 bits as a double.
    long integerValue = readInteger(input, size);
    return size == 4 ? Float.intBitsToFloat((int) integerValue) : Double.longBitsToDouble(integerValue);
  }

  private static String readString(ExtractorInput input, int size) throws IOException {
    if (size == 0) {
      return "";
    }
    // The chunk never exceeds 8192 bytes, so a size of 20000 is read as 8192, 8192 and then 3616
    // bytes.
    int chunkSize = Math.min(size, STRING_READ_CHUNK_SIZE);
    ByteArrayOutputStream contents = new ByteArrayOutputStream(chunkSize);
    byte[] chunk = new byte[chunkSize];
    int remaining = size;
    while (remaining > 0) {
      int bytesToRead = Math.min(remaining, chunk.length);
      input.readFully(chunk, 0, bytesToRead);
      contents.write(chunk, 0, bytesToRead);
      remaining -= bytesToRead;
    }
    byte[] stringBytes = contents.toByteArray();
    // Trailing NUL padding is dropped, so the bytes "ab\0\0" give "ab" and all-NUL content gives
    // an empty string; decoding uses the platform default charset.
    size = stringBytes.length;
    // Trim trailing null bytes.
    while (size > 0 && stringBytes[size - 1] == '\0') {
      size--;
    }
    return new String(stringBytes, 0, size);
  }

  /**
   * Decodes size bytes as an unsigned big-endian value: bytes 0x01 0x02 give 258, and size 0 gives
   * 0. Size must not exceed the 8-byte scratchBuffer.
   */
  private long readInteger(ExtractorInput input, int size) throws IOException {
    input.readFully(scratchBuffer, 0, size);
    long value = 0;
    for (int i = 0; i < size; i++) {
      value = (value << 8) | (scratchBuffer[i] & 0xFF);
    }
    return value;
  }


  /**
   * Each call reports at most one event (an element or a master end) and then returns true. It
   * returns false only when the ID read yields -1, and it requires setOutput to have been called
   * first.
   */
  @Override
  public boolean read(ExtractorInput input) throws IOException {
    Checks.checkNotNull(output);
    while (true) {
      // Check if we've arrived at the end of the element being read.
      MasterElement topElement = masterStack.peek();
      // The end check runs before the next ID is read, so children are never read past their
      // parent. A master whose content starts at 100 with size 20 is closed once the position
      // reaches 120.
      if (topElement != null && input.getPosition() >= topElement.endPosition) {
        output.masterElementEnd(masterStack.pop().elementId);
        return true;
      }

      if (readState == 0) {
        long elementId = varintReader.readUnsignedVarint(input, true, false, 4);
        // The varint reader signals -2 when the bytes are not a usable ID; readId then rescans
        // forward for a known ID.
        if (elementId == -2L) {
          elementId = readId(input);
        }
        if (elementId == -1L) {
          return false;
        }
        currentElementId = (int) elementId;
        readState = 1;
      }

      if (readState == 1) { // 取得长度域的数值
        // Size fields may be up to eight bytes long, unlike IDs, which are limited to four.
        elementSize = varintReader.readUnsignedVarint(input, false, true, MAX_SIZE_LENGTH); // 长度域也是一个varint
        readState = 2;
      }

      int type = output.getElementType(currentElementId);
      switch (type) {
        case TYPE_UNKNOWN:
          // Unknown elements are skipped and the loop continues without returning, so a single
          // call can pass over several of them before it reports anything.
          input.skipFully((int) elementSize);
          readState = 0;
          break;
        case TYPE_MASTER:
          // The content start and end are absolute input positions; its children are read by later
          // calls, each starting again at readState 0.
          long elementContentPosition = input.getPosition();
          long elementEndPosition = elementContentPosition + elementSize;
          masterStack.push(new MasterElement(currentElementId, elementEndPosition));
          output.masterElementStart(
            currentElementId, elementContentPosition, elementSize);
          readState = 0;
          return true;
        case TYPE_UNSIGNED_INT:
          // An integer longer than eight bytes would overflow scratchBuffer and the long result,
          // so it is rejected before any content is read.
          if (elementSize > INTEGER_SIZE_LIMIT) {
            throw ParserException.create("Invalid integer size: " + elementSize, null);
          }
          output.integerElement(
            currentElementId, readInteger(input, (int) elementSize));
          readState = 0;
          return true;
        case 3: // String element.
          if (elementSize > Integer.MAX_VALUE) {
            throw ParserException.create("String element size: " + elementSize, null);
          }
          output.stringElement(currentElementId, readString(input, (int) elementSize));
          readState = 0;
          return true;
        case TYPE_BINARY:
          // The output consumes the content bytes from input itself; this reader does not read
          // them.
          output.binaryElement(currentElementId, (int) elementSize, input);
          readState = 0;
          return true;
        case 5: // Float element.
          // Only 4- or 8-byte floats are decoded; any other size is rejected before reading.
          if (elementSize != FLOAT_SIZE_32 && elementSize != FLOAT_SIZE_64) {
            throw ParserException.create("Invalid float size: " + elementSize, null);
          }
          output.floatElement(currentElementId, readFloat(input, (int) elementSize));
          readState = 0;
          return true;
        default:
          throw ParserException.create("Invalid element type " + type, null);
      }
    }
  }

  @Override
  public void setOutput(ElementOutput output) {
    this.output = output;
  }

  @Override
  public void reset() {
    // The output is kept; only the parse position state, the open masters and the varint reader
    // are cleared.
    readState = 0;
    masterStack.clear();
    varintReader.reset();
  }
}
