/*
 * Holds a fixed list of compatibility features and answers lookups by class, either by subtype
 * match in hasFeature or by exact class match in getFeature.
 */
package unnamed;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

@MinApi(Build.VERSION_CODES.LOLLIPOP)
public class FeatureList {
    @NeverNull
    private final List<ApiCompatibility> features;

    public FeatureList(@NeverNull List<ApiCompatibility> features) {
        // Copies the list, so later changes to the caller's list do not affect lookups.
        this.features = new ArrayList<>(features);
    }

    public boolean hasFeature(@NeverNull Class<? extends ApiCompatibility> feature) {

        for (ApiCompatibility feat : features) {
            // Subtype match: asking for an interface or superclass finds any feature that
            // implements or extends it.
            if (feature.isAssignableFrom(feat.getClass())) {
                return true;
            }
        }

        return false;
    }

    @MaybeNull
    public <T extends ApiCompatibility> T getFeature(@NeverNull Class<T> feature) {
        for (ApiCompatibility feat : features) {
            // Exact class match only, unlike hasFeature, so a subclass instance is not returned
            // here; the first match in list order wins.
            if (feat.getClass() == feature) {
                return (T) feat;
            }
        }

        return null;
    }

}
