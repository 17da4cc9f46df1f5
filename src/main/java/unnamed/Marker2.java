/*
 * Empty interface carrying MarkerAnnotation; it declares no members and adds no behaviour.
 */
package unnamed;

@MarkerAnnotation
interface Marker2 {
}
