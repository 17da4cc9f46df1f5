/*
 * Package-private marker interface that exists only to carry the TypeUseNonnullByDefault
 * annotation.
 */
package unnamed;

@TypeUseNonnullByDefault
interface AnnotatedMarker {}
