package unnamed;

/**
 * Adds seeking to the interfaces it extends.
 */
public interface SeekableLoader extends eh0<m15, n15, j15> {
  /**
   * @param positionUs The position in microseconds.
   */
  void seek(long positionUs);
}
