/*
 * Single-method interface taking a non-null Context and RefreshTarget.
 */
package unnamed;

import android.content.Context;

public interface ServiceInitializer {
    void initialize(@NonNullArg Context context, @NonNullArg RefreshTarget layout);
}
