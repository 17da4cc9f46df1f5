package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.TransitionValues;
import androidx.transition.Visibility;

import java.util.ArrayList;
import java.util.List;

/**
 * Visibility transition built from a primary provider, an optional secondary provider and any
 * number of additional providers. The animators from all of them play in one AnimatorSet.
 */
abstract class BaseVisibilityTransition<P extends AnimatorProvider> extends Visibility {
  private final P primaryAnimation;
  private final List<AnimatorProvider> additionalAnimations = new ArrayList<>();

  @Nullable private AnimatorProvider secondaryAnimation;

  /**
   * @param primaryAnimation the primary animation that will be used for this transition.
   * @param secondaryAnimation the secondary animation that will be used for this transition.
   */
  protected BaseVisibilityTransition(
      P primaryAnimation, @Nullable AnimatorProvider secondaryAnimation) {
    this.primaryAnimation = primaryAnimation;
    this.secondaryAnimation = secondaryAnimation;
  }

  /**
   * A null provider, or a provider that returns no animator for this direction, is skipped, so
   * each provider may decline to animate.
   */
  private static void addAnimator(
      List<Animator> animators,
      @Nullable AnimatorProvider animatorProvider,
      ViewGroup sceneRoot,
      View view,
      boolean appearing) {
    if (animatorProvider == null) {
      return;
    }
    Animator animator =
        appearing
            ? animatorProvider.createAppear(sceneRoot, view)
            : animatorProvider.createDisappear(sceneRoot, view);
    if (animator != null) {
      animators.add(animator);
    }
  }

  /**
   * Collects the animators of the primary, secondary and additional animations, applies the
   * theme values and plays them in one set.
   */
  private Animator createAnimator(@NonNull ViewGroup sceneRoot, @NonNull View view, boolean appearing) {
    AnimatorSet set = new AnimatorSet();

    ArrayList<Animator> animators = new ArrayList<>();
    // Collection order is primary, then secondary, then additional providers in the order they
    // were added. This is the order handed to playAllWithLeadIn.
    addAnimator(animators, primaryAnimation, sceneRoot, view, appearing);
    addAnimator(animators, secondaryAnimation, sceneRoot, view, appearing);
    for (AnimatorProvider animatorProvider : additionalAnimations) {
      addAnimator(animators, animatorProvider, sceneRoot, view, appearing);
    }

    // Theme values are applied again on every appear or disappear, using the scene root's context.
    applyConfig(sceneRoot.getContext(), appearing);
    AnimatorUtils.playAllWithLeadIn(set, animators);
    return set;
  }

  private void applyConfig(@NonNull Context context, boolean appearing) {
    ShapeAppearanceBuilder.applyThemeDuration(this, context, getDuration(appearing));
    ShapeAppearanceBuilder.applyThemeInterpolator(
        this, context, getStartDelay(appearing), getInterpolator(appearing));
  }

  /**
   * The base returns no start delay. Subclasses override this, together with getDuration and
   * getInterpolator, to supply their own values.
   */
  int getStartDelay(boolean appearing) {
    return 0;
  }

  @Override
  public Animator onDisappear(
      ViewGroup sceneRoot,
      View view,
      TransitionValues startValues, TransitionValues endValues) {
    return createAnimator(sceneRoot, view, false);
  }

  @Override
  public Animator onAppear(
      ViewGroup sceneRoot,
      View view,
      TransitionValues startValues, TransitionValues endValues) {
    return createAnimator(sceneRoot, view, true);
  }

  /**
   * Adds an additional animation that will be run along with the primary and secondary animation.
   */
  public void addAnimation(@NonNull AnimatorProvider animatorProvider) {
    // Duplicates are allowed. The same provider added twice contributes two animators.
    additionalAnimations.add(animatorProvider);
  }

  /** Clears all additional animations. */
  public void clearAnimations() {
    // The primary and secondary animations are kept.
    additionalAnimations.clear();
  }

  @NonNull
  TimeInterpolator getInterpolator(boolean appearing) {
    return MotionInterpolators.DEFAULT_INTERPOLATOR;
  }

  int getDuration(boolean appearing) {
    return 0;
  }

  /**
   * Removes an additional animation. This returns {@code true} if the list of additional animations
   * contained the animation.
   */
  public boolean removeAnimation(@NonNull AnimatorProvider animatorProvider) {
    // Removes only the first entry equal to the argument.
    return additionalAnimations.remove(animatorProvider);
  }

  /** Returns the transition's primary {@link AnimatorProvider}. */
  @NonNull
  public P getPrimaryAnimation() {
    return primaryAnimation;
  }

  /**
   * Sets the secondary animation for this transition. This overrides any existing secondary
   * animation.
   *
   * @param secondaryAnimation a secondary animation for this transition, or {@code null} to remove
   *     the existing secondary animation.
   */
  public void setSecondaryAnimation(@Nullable AnimatorProvider secondaryAnimation) {
    this.secondaryAnimation = secondaryAnimation;
  }

  /** Returns the transition's secondary {@link AnimatorProvider}. */
  @Nullable
  public AnimatorProvider getSecondaryAnimation() {
    return secondaryAnimation;
  }
}
