/*
 * Single-method factory whose createFuture returns a jq2 of T.
 */
package unnamed;

public interface FutureProvider<T> {

    jq2<T> createFuture();
}
