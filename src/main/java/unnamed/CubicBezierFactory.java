/*
 * Creates a CubicInterpolator from control points (x1, y1) and (x2, y2).
 */
package unnamed;

@RequiresApi(21)
interface CubicBezierFactory {
    CubicInterpolator createInterpolator(float x1, float y1, float x2, float y2);
}
