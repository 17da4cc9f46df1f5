package unnamed;

import com.google.errorprone.annotations.DoNotMock;

import java.io.Serializable;

/**
 * Implementations must be serializable, including any state a lambda captures.
 */
@DoNotMock("Implement with a lambda")
@Immutable2
@Experimental
public interface ResultCallback<T> extends Serializable {

  /**
   * Invoked with a result.
   *
   * @param result The result.
   * @param completionHandler The completion handler passed along with the result.
   */
  void onResult(@ParamNullness T result, CompletionHandler completionHandler);
}
