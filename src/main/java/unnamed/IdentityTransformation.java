package unnamed;

import android.content.Context;
import androidx.annotation.NonNull;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

/**
 * A {@link Transformation} that does nothing to the {@link Resource}.
 */
public final class IdentityTransformation<T> implements Transformation<T> {
  /**
   * One shared instance serves every T, since the class holds no state.
   */
  private static final Transformation<?> TRANSFORMATION = new IdentityTransformation<>();

  /**
   * Returns an {@link IdentityTransformation} that does not transform or change resources in any
   * way.
   *
   * @param <T> This type parameter will be inferred and therefore does not need to be provided.
   */
  @NonNull
  @SuppressWarnings("unchecked")
  public static <T> IdentityTransformation<T> get() {
    // The unchecked cast holds because T is never used at runtime.
    return (IdentityTransformation<T>) TRANSFORMATION;
  }

  @Override
  @NonNull
  public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource,
      int outWidth, int outHeight) {
    return resource;
  }

  /**
   * Nothing is added, so the cache key matches untransformed resources.
   */
  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // Do nothing.
  }

  private IdentityTransformation() {
    // Do nothing, empty default constructor.
  }
}
