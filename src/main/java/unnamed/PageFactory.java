/*
 * Single-method interface that builds a Launcher from a non-null Context and callback.
 */
package unnamed;

import android.content.Context;

public interface PageFactory {
  @NonNull Launcher create(@NonNull Context context, @NonNull Launcher.Callback callback);
}
