/*
 * Empty interface carrying package-wide check-return-value and non-null parameter defaults.
 */
package unnamed;

import com.google.errorprone.annotations.CheckReturnValue;

import javax.annotation.ParametersAreNonnullByDefault;

@CheckReturnValue
@ParametersAreNonnullByDefault
interface PackageDefaults {}
