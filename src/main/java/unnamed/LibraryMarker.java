package unnamed;

/**
 * Marker limited to library scope; it declares no members.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
interface LibraryMarker {
}
