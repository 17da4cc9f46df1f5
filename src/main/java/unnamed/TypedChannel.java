/*
 * Joins r05 of T and OtherSource of R in one type.
 */
package unnamed;

public interface TypedChannel<T, R>
    extends  r05<T>, OtherSource<R> {}
