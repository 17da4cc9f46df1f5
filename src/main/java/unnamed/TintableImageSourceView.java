package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * The tint list and the tint mode are set and read separately, and passing null to either setter
 * clears the tint. The annotation limits use of this interface to code in the same library group.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface TintableImageSourceView {
    /**
     * Applies a tint to the image source.
     *
     * @param tint the tint to apply, may be <code>null</code> to clear tint
     *
     * @see #getSupportImageTintList()
     */
    void setSupportImageTintList(@Nullable ColorStateList tint);

    /**
     * Return the tint applied to the image source.
     *
     * @see #setSupportImageTintList(ColorStateList)
     *
     * @return the tint applied to the image source
     */
    @Nullable
    ColorStateList getSupportImageTintList();

    /**
     * Specifies the blending mode used to apply the tint specified by
     * {@link #setSupportImageTintList(ColorStateList)} to the image source.
     *
     * @param tintMode the blending mode used to apply the tint, may be
     *                 <code>null</code> to clear tint
     *
     * @see #getSupportImageTintMode()
     */
    void setSupportImageTintMode(@Nullable PorterDuff.Mode tintMode);

    /**
     * Return the blending mode used to apply the tint to the image source
     *
     * @see #setSupportImageTintMode(PorterDuff.Mode)
     *
     * @return the blending mode used to apply the tint to the image source
     */
    @Nullable
    PorterDuff.Mode getSupportImageTintMode();
}
