/*
 * Single-method task that returns a listenable result and may throw any exception.
 */
package unnamed;

@ExperimentalFeature
@ResultMustBeUsed
@NonnullElementsByDefault
public interface ResultTask<V> {
  ListenableResult<V> call() throws Exception;
}
