/*
 * Declares how to build an optional Animator for a view that appears in or disappears from a scene
 * root; either method may return null.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(21)
public interface VisibilityAnimatorProvider {
    @Nullable
    Animator onAppear(@NonNull ViewGroup sceneRoot, @NonNull View view);

    @Nullable
    Animator onDisappear(@NonNull ViewGroup sceneRoot, @NonNull View view);
}
