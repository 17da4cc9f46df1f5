/*
 * Unchecked exception for a cancelled operation, whose message falls back to a fixed default when
 * none or null is given.
 */
package unnamed;

/**
 * The exception that is thrown when an operation has been canceled.
 */
public class OperationCanceledException2 extends RuntimeException {
  /** Creates an OperationCanceledException with the default message. */
  public OperationCanceledException2() {
    this(null);
  }

  /**
   * Creates an OperationCanceledException with the specified message.
   *
   * @param cause the message, or null for the default message.
   */
  public OperationCanceledException2(@Nullable String cause) {
    // firstNonNull keeps the caller's text if non-null, otherwise the default message.
    super(MoreObjects.firstNonNull(cause, "The operation has been canceled."));
  }
}
