/*
 * Unchecked exception with the four usual constructor forms, each passing message and cause
 * straight to RuntimeException; every argument may be null.
 */
package unnamed;

import javax.annotation.CheckForNull;

@NonNullElements
@GwtCompatible2()
public class BindingException extends RuntimeException {
    public BindingException() {
    }

    public BindingException(@CheckForNull String message) {
        super(message);
    }

    public BindingException(@CheckForNull Throwable cause) {
        super(cause);
    }

    public BindingException(@CheckForNull String message, @CheckForNull Throwable cause) {
        super(message, cause);
    }
}
