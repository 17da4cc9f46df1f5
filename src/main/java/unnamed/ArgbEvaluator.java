package unnamed;

import android.animation.TypeEvaluator;
import androidx.annotation.NonNull;

/**
 * This evaluator can be used to perform type interpolation between integer
 * values that represent ARGB colors.
 */

public class ArgbEvaluator implements TypeEvaluator<Integer> {

    /**
     * Holds no state, so one shared instance serves every caller.
     */
    private static final ArgbEvaluator INSTANCE = new ArgbEvaluator();

    /**
     * Returns an instance of <code>ArgbEvaluator</code> that may be used in
     * {@link ValueAnimator#setEvaluator(TypeEvaluator)}. The same instance may be used to avoid
     * unnecessary garbage.
     *
     * @return An instance of <code>ArgbEvaluator</code>.
     */
    @NonNull
    public static ArgbEvaluator getInstance() {
        return INSTANCE;
    }

    /**
     * This function returns the calculated in-between value for a color
     * interpolation animation, based on the input <code>fraction</code>
     * for the animation.
     *
     * @param fraction   The fraction from the starting to the ending values.
     * @param startValue The starting value.
     * @param endValue   The ending value.
     * @return The interpolated value.
     */
    @Override
    @NonNull
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        // Channels are unpacked in A, R, G, B order from the high byte down and scaled to 0..1.
        float startA = ((startValue >> 24) & 0xff) / 255.0f;
        float startR = ((startValue >> 16) & 0xff) / 255.0f;
        float startG = ((startValue >>  8) & 0xff) / 255.0f;
        float startB = ( startValue        & 0xff) / 255.0f;

        float endA =   ((endValue >> 24) & 0xff) / 255.0f;
        float endR =   ((endValue >> 16) & 0xff) / 255.0f;
        float endG =   ((endValue >>  8) & 0xff) / 255.0f;
        float endB =   ( endValue        & 0xff) / 255.0f;


        // convert from sRGB to linear
        startR = (float) Math.pow(startR, 2.2);
        startG = (float) Math.pow(startG, 2.2);
        startB = (float) Math.pow(startB, 2.2);

        // convert from sRGB to linear
        endR = (float) Math.pow(endR, 2.2);
        endG = (float) Math.pow(endG, 2.2);
        endB = (float) Math.pow(endB, 2.2);

        // compute the interpolated color in linear space
        float a = startA + fraction * (endA - startA);
        float r = startR + fraction * (endR - startR);
        float g = startG + fraction * (endG - startG);
        float b = startB + fraction * (endB - startB);

        // convert back to sRGB in the [0..255] range
        a = a * 255.0f;
        r = (float) Math.pow(r, 1.0 / 2.2) * 255.0f;
        g = (float) Math.pow(g, 1.0 / 2.2) * 255.0f;
        b = (float) Math.pow(b, 1.0 / 2.2) * 255.0f;

        // An alpha of 128 or more shifts into the sign bit, which is the usual form of a packed
        // int color.
        return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }
}
