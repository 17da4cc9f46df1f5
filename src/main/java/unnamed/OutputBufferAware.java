package unnamed;

/**
 * Lets an owner hand an OutputBuffer to the implementing object.
 */
public interface OutputBufferAware {
  /** Sets the output buffer. */
  void setOutputBuffer(OutputBuffer outputBuffer);
}
