/*
 * Contract for a component that builds its value from a context and lists the other component
 * classes it depends on.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public interface StartupComponent<T> {
  @NeverNull
  T create(@NeverNull Context context);

  @NeverNull
  List<Class<? extends StartupComponent<?>>> getDependencies();
}
