package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

/**
 * A callback to allow applications to set additional Glide options.
 */
@Deprecated
interface GlideContextCallback {
    /**
     * Receives the builder so the caller can set extra Glide options on it.
     */
    void initialize(@NonNull Context context, @NonNull GlideBuilder builder);
}
