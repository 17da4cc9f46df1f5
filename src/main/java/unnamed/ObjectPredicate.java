/*
 * A single-method test that reports whether a value of type T passes.
 */
package unnamed;

import android.annotation.SuppressLint;

public interface ObjectPredicate<T>{
    @SuppressLint({"UnknownNullness"})
    boolean test(T value);
}
