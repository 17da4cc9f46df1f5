package unnamed;

/**
 * Unlike java.util.function.Function, apply may throw checked exceptions.
 */
public interface ThrowingFunction<T, R> {
    /**
     * Applies this function to the given argument.
     *
     * @param t the function argument
     * @return the function result
     * @throws Exception on error
     */
    R apply(@Nullable2 T t) throws Exception;
}
