/*
 * Consumer whose accept may throw any checked Exception, usable wherever an RxJava Consumer is
 * expected.
 */
package unnamed;

public interface ThrowingConsumer<T> extends io.reactivex.functions.Consumer<T> {
    void accept(T t) throws Exception;
}
