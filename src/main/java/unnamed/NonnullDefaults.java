package unnamed;

import com.google.errorprone.annotations.CheckReturnValue;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Carries the return-value checking and non-null parameter defaults.
 */
@CheckReturnValue
@ParametersAreNonnullByDefault
interface NonnullDefaults {}
