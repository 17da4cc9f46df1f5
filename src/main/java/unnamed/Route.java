/*
 * Lets callers read an optional value, list keys and find a Node by path; a nested Factory builds
 * one from a Context, settings and an optional camera device, needing API 21.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.Set;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public interface Route {

    @Nullable
    Object getValue();

    @NonNull
    Node findItem(@NonNull String path) throws LoadException;

    @NonNull
    Set<String> getKeys();

    interface Factory {
        @NonNull
        Route create(@NonNull Context ctx, @NonNull Settings2 settings, @Nullable CameraDevice2 cameraDevice) throws CreateException;
    }

}
