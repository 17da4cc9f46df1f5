/*
 * Creates an ImageWriter by calling ImageWriter.newInstance(Surface, int, int) through reflection.
 * The Method is looked up once in the static initializer and kept in a static field that every
 * call shares. newInstance2 either returns the writer or throws a RuntimeException.
 */
package unnamed;

import android.media.ImageWriter;
import android.os.Build;
import android.view.Surface;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Creates ImageWriter instances via reflection.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
final class ImageWriterCompat {
    private static final String TAG = "ImageWriterCompatApi26";
    private static Method newInstanceMethod;

    static {
        try {
            newInstanceMethod = ImageWriter.class.getMethod(
                    "newInstance",
                    Surface.class, int.class, int.class);
        } catch (NoSuchMethodException e) {
            // Left null when the method is unavailable.
        }
    }

    /**
     * Not instantiable; only has static methods.
     */
    private ImageWriterCompat() {
    }

    @NonNull
    static ImageWriter newInstance2(@NonNull Surface surface, @IntRange(from = 1) int maxImages, int userFormat) {
        // Stays null below SDK 26, so the exception thrown then has no cause.
        ReflectiveOperationException cause = null;
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                // The receiver is null because newInstance is static, and the arguments follow the
                // declared order: surface, maxImages, userFormat.
                return (ImageWriter) Preconditions2.checkNotNull(newInstanceMethod.invoke(null, surface, maxImages, userFormat));
            } catch (IllegalAccessException | InvocationTargetException e) {
                cause = e;
            }
        }

        // Reached below SDK 26, or after an access or invocation failure, which becomes the cause.
        throw new RuntimeException("Unable to invoke newInstance(Surface, int, int) via reflection.", cause);
    }
}
