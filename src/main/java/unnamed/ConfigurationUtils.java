/*
 * Writes a color mode value straight into an Android Configuration's colorMode field.
 */
package unnamed;

import android.content.res.Configuration;

public final class ConfigurationUtils {
    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }
}
