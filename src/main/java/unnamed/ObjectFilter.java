/*
 * Single-method test that decides whether a possibly null candidate is accepted.
 */
package unnamed;

import androidx.annotation.Nullable;

public interface ObjectFilter {
    boolean accept(@Nullable Object candidate);
}
