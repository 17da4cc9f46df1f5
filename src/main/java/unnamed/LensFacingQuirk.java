/*
 * A Quirk that flags the listed device models when their camera characteristics report a
 * back-facing lens.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@MinApi(21)
public class LensFacingQuirk implements Quirk {
	private static final List<String> QUIRK_MODELS = Arrays.asList("PIXEL 3A", "PIXEL 3A XL");

	static boolean isFrontFacingLensQuirk(@NonNull CameraCharacteristicsCompat characteristics) {
		// The model is upper-cased with Locale.US, so the match ignores case.
		return QUIRK_MODELS.contains(Build.MODEL.toUpperCase(Locale.US))
				&& characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK;
	}
}
