/*
 * Detects specific device models by brand, API level and model name, and reports a fixed value
 * from getApiLevel.
 */
package unnamed;

import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RequiresApiLevel(Build.VERSION_CODES.LOLLIPOP)
public class ProblemDeviceWorkaround implements ApiCompatibility {

    private static final List<String> problemModels = Arrays.asList("NEXUS 4");

    /**
     * True only when the brand is GOOGLE (any case), the API level is below M, and the upper-cased
     * model is in the list. Locale.US keeps the upper-casing independent of the device locale.
     */
    static boolean isProblemDevice() {
        return "GOOGLE".equalsIgnoreCase(Build.BRAND)
               && Build.VERSION.SDK_INT < Build.VERSION_CODES.M
               && problemModels.contains(Build.MODEL.toUpperCase(Locale.US));
    }

    public int getApiLevel() {
        return 2;
    }

}
