package unnamed;

import android.content.Context;

/**
 * Creates a request handle for the given layout; the result is declared never null.
 */
public interface ResourceFactory {
   @NonNull
   RequestHandle create(@NonNull Context context, @NonNull RefreshLayout layout);
}
