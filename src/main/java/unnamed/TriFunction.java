/*
 * Function of three arguments to one result; apply may throw any Exception.
 */
package unnamed;

public interface TriFunction<T1, T2, T3, R> {
    @x73
    R apply(@x73 T1 a1, @x73 T2 a2, @x73 T3 a3) throws Exception;
}
