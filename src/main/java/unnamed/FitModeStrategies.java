/*
 * Two stateless FitStrategy singletons size content against a container, and forFitMode picks one
 * from a mode code or, for mode 0, from the rectangles' proportions. A caller takes a FitResult
 * from getScaledRect and asks isTrimmingRequired whether its start extent exceeds its end extent.
 * applyScale then shrinks a target RectF by that difference. WIDTH_STRATEGY trims both horizontal
 * edges equally, while HEIGHT_STRATEGY trims only the bottom edge.
 */
package unnamed;

import android.graphics.RectF;

/** 各种 {@link FitStrategy} 策略的实现。 */
@MinApi(21)
class FitModeStrategies {

  private static final FitStrategy WIDTH_STRATEGY =
      new FitStrategy() {

        @Override
        public FitResult getScaledRect(
            float minScale,
            float maxScale,
            float zoom,
            float scaledWidth,
            float scaledHeight,
            float containerWidth,
            float containerHeight) {
          // Interpolation here runs on the height pair, while HEIGHT_STRATEGY below uses the width
          // pair.
          float fillZoomScale =
              InterpolationUtils.interpolate(
                  scaledHeight, containerHeight, maxScale, zoom, minScale, true);
          float scaleX = fillZoomScale / scaledHeight;
          float scaleY = fillZoomScale / containerHeight;
          return new FitResult(
              scaleX,
              scaleY,
              scaledWidth * scaleX,
              fillZoomScale,
              containerWidth * scaleY,
              fillZoomScale);
        }

        @Override
        public void applyScale(
            RectF targetRect, float currentScale, FitResult scaledContentRect) {
          float scaledContentWidth = scaledContentRect.endWidth - scaledContentRect.startWidth;
          // Half of the width difference comes off each side, so the rectangle stays centered;
          // with startWidth 120, endWidth 100 and scale 1, 10 comes off both left and right.
          float cropWidth = Math.abs(scaledContentWidth) / 2 * currentScale;
          targetRect.left += cropWidth;
          targetRect.right -= cropWidth;
        }

        @Override
        public boolean isTrimmingRequired(FitResult scaledContentRect) {
          // Trimming applies only when the start width exceeds the end width; equal widths need
          // none.
          return scaledContentRect.startWidth > scaledContentRect.endWidth;
        }
      };

  private static final FitStrategy HEIGHT_STRATEGY =
      new FitStrategy() {

        @Override
        public FitResult getScaledRect(
            float minScale,
            float maxScale,
            float zoom,
            float scaledWidth,
            float scaledHeight,
            float containerWidth,
            float containerHeight) {
          float fillZoomScale =
              InterpolationUtils.interpolate(
                  scaledWidth, containerWidth, maxScale, zoom, minScale, true);
          float scaleX = fillZoomScale / scaledWidth;
          float scaleY = fillZoomScale / containerWidth;
          return new FitResult(
              scaleX,
              scaleY,
              fillZoomScale,
              scaledHeight * scaleX,
              fillZoomScale,
              containerHeight * scaleY);
        }

        @Override
        public void applyScale(
            RectF targetRect, float currentScale, FitResult scaledContentRect) {
          float scaledContentHeight = scaledContentRect.endHeight - scaledContentRect.startHeight;
          // The whole height difference, scaled by currentScale, comes off the bottom, so the top
          // edge stays fixed.
          float cropHeight = Math.abs(scaledContentHeight) * currentScale;
          targetRect.bottom -= cropHeight;
        }

        @Override
        public boolean isTrimmingRequired(FitResult scaledContentRect) {
          return scaledContentRect.startHeight > scaledContentRect.endHeight;
        }
      };

  private FitModeStrategies() {}

  // 0：自动选择，1：按高度，2：按宽度
  static FitStrategy forFitMode(
      int fitMode, boolean fillContainer, RectF rect, RectF scaledCropRect) {
    switch (fitMode) {
      case 0:
        // Mode 0 returns HEIGHT_STRATEGY when isWidthDominant is true and WIDTH_STRATEGY
        // otherwise.
        return isWidthDominant(fillContainer, rect, scaledCropRect) ? HEIGHT_STRATEGY : WIDTH_STRATEGY;
      case 1:
        return HEIGHT_STRATEGY;
      case 2:
        return WIDTH_STRATEGY;
      default:
        throw new IllegalArgumentException("Invalid fit mode: " + fitMode);
    }
  }

  private static boolean isWidthDominant(
      boolean fillContainer, RectF rect, RectF scaledCropRect) {
    float containerWidth = rect.width();
    float containerHeight = rect.height();
    float cropWidth = scaledCropRect.width();
    float cropHeight = scaledCropRect.height();
    boolean cropWithWidthAxis;
    // For a 100x200 container and a 50x50 crop, fillContainer compares 50*100/50 = 100 with 200
    // and gives false; otherwise it compares 50*200/100 = 100 with 50 and gives true.
    if (fillContainer) {
      cropWithWidthAxis = cropHeight * containerWidth / cropWidth >= containerHeight;
    } else {
      cropWithWidthAxis = cropWidth * containerHeight / containerWidth >= cropHeight;
    }
    return cropWithWidthAxis;
  }
}
