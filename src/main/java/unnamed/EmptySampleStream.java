package unnamed;

/**
 * A {@link SampleStream} that does not provide any samples.
 */
public final class EmptySampleStream implements SampleStream {

  @Override
  public boolean isReady() {
    // Always ready, so a reader reads at once and meets the end of the stream.
    return true;
  }

  @Override
  public void maybeThrowError() {}

  @Override
  public int readData(
      FormatHolder formatHolder,
      DecoderInputBuffer buffer,
      int readFlags) {
    // Flag 4 marks the end of the stream.
    buffer.OooOOO0(4);
    return -4;
  }

  @Override
  public int skipData(long positionUs) {
    // There is nothing to skip.
    return 0;
  }

}
