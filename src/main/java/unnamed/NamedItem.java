/*
 * Contract for objects that expose a label, which may be null.
 */
package unnamed;

import androidx.annotation.Nullable;

public interface NamedItem {
    @Nullable String getLabel();
}
