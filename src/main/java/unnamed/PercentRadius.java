/*
 * md0 implementation that scales one stored fraction by the height of the bounds it gets; equals
 * and hashCode look only at that fraction.
 */
package unnamed;

import android.graphics.RectF;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * Size given as a fraction, from 0.0 to 1.0, of the height of the given bounds.
 */
public final class PercentRadius implements md0 {

    private final float fraction;

    public PercentRadius(@FloatRange(from = 0.0, to = 1.0) float fraction) {
        this.fraction = fraction;
    }

    @Override
    public float OooO00o(@NonNull RectF scaledControllerBounds) {
        // Example: fraction 0.5 with bounds 40 tall gives 20, whatever the width. The FloatRange
        // annotation is a lint hint, not a runtime check, so values outside 0 to 1 pass through
        // unchanged.
        return fraction * scaledControllerBounds.height();
    }

    @FloatRange(from = 0.0, to = 1.0)
    public float getFraction() {
        return fraction;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PercentRadius)) {
            return false;
        }

        PercentRadius otherPercentRadius = (PercentRadius) other;
        return (this.fraction != otherPercentRadius.fraction) ? false : true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {fraction});
    }
}
