/*
 * An unchecked exception restricted to library use, carrying a message, a cause, or both.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class LibraryException extends RuntimeException {
    public LibraryException(@NonNull String message) {
        super(message);
    }

    public LibraryException(@NonNull Throwable cause) {
        super(cause);
    }

    public LibraryException(@NonNull String message, @NonNull Throwable cause) {
        super(message, cause);
    }
}
