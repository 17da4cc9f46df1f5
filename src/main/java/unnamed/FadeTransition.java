/*
 * Builds a visibility transition from two motions: a FadeThroughPrimary with an incoming end
 * threshold of 0.3, and a ShapeMotion that starts appearing views at scale 0.8 and has scaling on
 * disappear turned off. Entering takes its duration from the motionDurationShort2 theme attribute
 * and exiting from motionDurationShort1. Both directions use linear easing and the linear default
 * interpolator.
 */
package unnamed;

import android.animation.TimeInterpolator;

import com.google.android.material.R;

/**
 * Visibility transition that fades views and combines the fade with a scale animation.
 */
@RequiresApiLevel(21)
public final class FadeTransition extends VisibilityAnimationProvider<FadeThroughPrimary> {

  @AttrResId
  private static final int DURATION_SHORT2_ATTR = R.attr.motionDurationShort2;

  @AttrResId
  private static final int DURATION_SHORT1_ATTR = R.attr.motionDurationShort1;

  @AttrResId
  private static final int EASING_LINEAR_ATTR = R.attr.motionEasingLinear;

  private static final float PRIMARY_FRACTION = 0.3f;
  private static final float SECONDARY_FRACTION = 0.8f;

  public FadeTransition() {
    super(createPrimaryMotion(), createSecondaryMotion());
  }

  private static VisibilityAnimatorProvider createSecondaryMotion() {
    ShapeMotion alpha = new ShapeMotion();
    alpha.setScaleOnDisappear(false);
    alpha.setIncomingStartScale(SECONDARY_FRACTION);
    return alpha;
  }

  private static FadeThroughPrimary createPrimaryMotion() {
    FadeThroughPrimary alpha = new FadeThroughPrimary();
    alpha.setIncomingEndThreshold(PRIMARY_FRACTION);
    return alpha;
  }

  @Override
  @AttrResId
  int getDurationThemeAttrResId(boolean entering) {
    // Only the duration depends on direction; the easing and default interpolator below are the
    // same for entering and exiting.
    return entering ? DURATION_SHORT2_ATTR : DURATION_SHORT1_ATTR;
  }

  @NonNull
  @Override
  TimeInterpolator getDefaultInterpolator(boolean entering) {
    return MotionInterpolators.LINEAR_INTERPOLATOR;
  }

  @AttrResId
  @Override
  int getEasingThemeAttrResId(boolean entering) {
    return EASING_LINEAR_ATTR;
  }
}
