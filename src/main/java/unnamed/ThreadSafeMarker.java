/*
 * Empty marker interface that carries annotations for return-value checking and non-null
 * parameters by default.
 */
package unnamed;

import com.google.errorprone.annotations.CheckReturnValue;

import javax.annotation.ParametersAreNonnullByDefault;

@CheckReturnValue
@ParametersAreNonnullByDefault
interface ThreadSafeMarker {
}
