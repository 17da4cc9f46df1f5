/*
 * Empty interface whose only content is the MarkerAnnotation annotation; it declares no members.
 */
package unnamed;

@MarkerAnnotation
interface ReservedMarkerTwo {
}
