/*
 * Empty marker interface whose @RestrictTo annotation limits it to the library scope.
 */
package unnamed;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
interface LibraryMarker {
}
