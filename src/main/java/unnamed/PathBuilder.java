/*
 * applyEdgeInRect and applyEdgeWithSize both end in applyEdge, whose body is empty, so they take
 * effect only when a subclass overrides applyEdge.
 */
package unnamed;

import android.graphics.RectF;

public class PathBuilder {

    @Deprecated
    public void applyEdge(
            float interpolation,
            float startX,
            @NonNull EdgePath cornerPath) {}

    public void applyEdgeWithSize(
            @NonNull EdgePath edge, float interpolation, float startX, float startY) {
        applyEdge(interpolation, startX, edge);
    }

    public void applyEdgeInRect(
            @NonNull EdgePath edge,
            float interpolation,
            float startX,
            @NonNull RectF bounds,
            @NonNull SizeProvider sizeProvider) {
        // The size from sizeProvider fills the startY slot.
        applyEdgeWithSize(
                edge, interpolation, startX, sizeProvider.getSize(bounds));
    }
}
