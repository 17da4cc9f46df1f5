package unnamed;

import android.util.Rational;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

/**
 * Transformation parameters: scale, rotation and aspect ratio.
 */
@RequiresApi(21)
public class TransformInfo {

  private float scaleX;
  private float scaleY;
  private float rotation;
  @Nullable
  private Rational aspectRatio;

  /**
   * Creates a new {@link TransformInfo} with provided parameters
   */
  TransformInfo(
          float scaleX,
          float scaleY,
          float rotation,
          @Nullable Rational aspectRatio) {

    // Values are stored as given, with no range checks. Nothing in this class changes them after
    // construction.
    this.scaleX = scaleX;
    this.scaleY = scaleY;
    this.rotation = rotation;
    this.aspectRatio = aspectRatio;
  }

  /**
   * Returns the rotation.
   */
  public float getRotation() {
    return rotation;
  }

  /**
   * Returns the aspect ratio.
   *
   * <p>If the aspect ratio is not set, it returns {@code null}.
   *
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  @Nullable
  public Rational getAspectRatio() {
    return aspectRatio;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public float getScaleX() {
    return scaleX;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public float getScaleY() {
    return scaleY;
  }
}
