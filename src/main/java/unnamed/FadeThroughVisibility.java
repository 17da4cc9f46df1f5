/*
 * Visibility transition that pairs a g91 provider with an sh4 whose scale is set to 0.92 and whose
 * OooOOOO flag is set to false. Its duration and easing come from the Material theme attributes
 * motionDurationLong1 and motionEasingStandard.
 */
package unnamed;

import androidx.annotation.AttrRes;
import androidx.annotation.RequiresApi;

import com.google.android.material.R;

@RequiresApi(21)
public final class FadeThroughVisibility extends vp2<g91> {
    private static final float FADE_THROUGH_SCALE = 0.92F;

    @AttrRes
    private static final int DURATION_ATTR = R.attr.motionDurationLong1;
    @AttrRes
    private static final int EASING_ATTR = R.attr.motionEasingStandard;

    public FadeThroughVisibility() {
        super(createFadeThroughProvider(), createSpringForce());
    }

    private static tt5 createSpringForce() {
        sh4 shapeMotion = new sh4();
        shapeMotion.OooOOOO(false);
        shapeMotion.OooOO0o(FADE_THROUGH_SCALE);
        return shapeMotion;
    }

    private static g91 createFadeThroughProvider() {
        return new g91();
    }

    @AttrRes
    @Override
    int OooO0o(boolean enter) {
        return DURATION_ATTR;
    }

    @AttrRes
    @Override
    int OooO0oO(boolean enter) {
        return EASING_ATTR;
    }
}
