/*
 * Draws an outline path scaled to the current bounds with the paint from BaseShapeDrawable,
 * rebuilding the Path only when width or height differ from the cached size.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import androidx.annotation.NonNull;

public class HomeIconDrawable extends BaseShapeDrawable {
   /**
    * Both start at 0, so the first draw with non-empty bounds builds the path, while zero-size
    * bounds leave it empty.
    */
   private int cachedDrawableWidth = 0;
   private int cachedDrawableHeight = 0;
   private Path path = new Path();

   @Override
   public void draw(@NonNull Canvas canvas) {
      Rect localRect = getBounds();

      int newDrawableWidth = localRect.width();
      int newDrawableHeight = localRect.height();
      if (this.cachedDrawableWidth != newDrawableWidth ||
              this.cachedDrawableHeight != newDrawableHeight) {
         // Calculate these only when the bounds change, not on every draw() call
         int roofSize = newDrawableWidth * 30 / 225;

         path.reset();
         // hyp1 is roofSize·sin45°, about 0.707×, and hyp2 is roofSize/sin45°, about 1.414×; width
         // 225 gives roofSize 30, hyp1 ≈ 21.2, hyp2 ≈ 42.4.
         double hyp1 = roofSize * Math.sin(Math.PI / 4);
         double hyp2 = roofSize / Math.sin(Math.PI / 4);
         float x1 = (float) hyp1;
         float y1 = (float) hyp1;
         float y2 = (float) hyp2;
         // Outline of an arrow pointing down: tip at the bottom centre, shaft up to the top
         path.moveTo(newDrawableWidth / 2, newDrawableHeight);
         path.lineTo(0, newDrawableHeight / 2);
         path.lineTo(x1, newDrawableHeight / 2 - y1);
         // Shaft edges sit roofSize/2 either side of the integer centre; at 225×225 that is x 112
         // − 15 = 97 and y 225 − 42.4 − 15 ≈ 167.6.
         path.lineTo(newDrawableWidth / 2 - roofSize / 2,
                 newDrawableHeight - y2 - roofSize / 2);
         path.lineTo(newDrawableWidth / 2 - roofSize / 2, 0);
         path.lineTo(newDrawableWidth / 2 + roofSize / 2, 0);
         path.lineTo(newDrawableWidth / 2 + roofSize / 2,
                 newDrawableHeight - y2 - roofSize / 2);

         path.lineTo(newDrawableWidth - x1, newDrawableHeight / 2 - y1);
         path.lineTo(newDrawableWidth, newDrawableHeight / 2);
         path.close();
         // Store the size only after rebuilding, so later draws with equal bounds reuse the path.
         this.cachedDrawableWidth = newDrawableWidth;
         this.cachedDrawableHeight = newDrawableHeight;
      }
      canvas.drawPath(path, paint);
   }

}
