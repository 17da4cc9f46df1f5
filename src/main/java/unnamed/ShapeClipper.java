/*
 * Clips a canvas to a shape that ShapeAppearanceBuilder derives from a start and an end mm4,
 * bounds and the fraction t. updatePaths must run first: it stores that shape, fills leftPath and
 * rightPath, and on API 23+ merges them into clipPath. clipCanvas then clips to that union, or on
 * older versions to the two paths joined with Region.Op.UNION.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

class ShapeClipper {

  private final Path clipPath;
  private final Path leftPath;
  private final Path rightPath;
  private final ShapePathFactory pathProvider;
  private mm4 shape;

  ShapeClipper() {
    clipPath = new Path();
    leftPath = new Path();
    rightPath = new Path();
    pathProvider = ShapePathFactory.getInstance();
  }

  void clipCanvas(Canvas canvas) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      canvas.clipPath(clipPath);
    } else {
      canvas.clipPath(leftPath);
      canvas.clipPath(rightPath, Region.Op.UNION);
    }
  }

  void updatePaths(
      float t,
      mm4 shapeModel,
      mm4 endShape,
      RectF leftBounds,
      RectF rightBounds,
      RectF parentBounds,
      ShapeTransition.ShapeAttributesBuilder shapeAttributesBuilder){
      shape = ShapeAppearanceBuilder.createAppearance(
          shapeModel,
          endShape,
          leftBounds,
          parentBounds,
          shapeAttributesBuilder.getFirst(),
          shapeAttributesBuilder.getSecond(),
          t);
      // leftPath is built in rightBounds and rightPath in parentBounds; leftBounds only feeds
      // createAppearance.
      pathProvider.createPath(shape, 1, rightBounds, leftPath);
      pathProvider.createPath(shape, 1, parentBounds, rightPath);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        clipPath.op(leftPath, rightPath, Path.Op.UNION);
      }
    }

  mm4 getShape() {
    return shape;
  }

  Path getClipPath() {
    return clipPath;
  }

}
