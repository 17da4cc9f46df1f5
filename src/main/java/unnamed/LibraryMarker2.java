/*
 * Empty marker interface whose annotation restricts its use to library scope.
 */
package unnamed;

@UsageRestriction(UsageRestriction.Scope.LIBRARY)
interface LibraryMarker2 {
}
