package unnamed;

final class MathUtils {

    /** This class is uninstantiable */
    private MathUtils() {
        // Uninstantiable
    }

    /**
     * Constrains x to max and min bounds.
     *
     * @param x the value to be constrained
     * @param max maximum bound
     * @param min minimum bound
     * @return the value of x constrained to the range (max, min)
     */
    static float clamp(float x, float max, float min) {
        // Arguments are ordered (x, max, min). If min exceeds max, the result is max.
        return Math.min(Math.max(min, x), max);
    }

    /**
     * Calculates the difference between two angles.
     * The difference between the two angles is calculated as the shortest distance between the two.
     *
     * @param a The first angle.
     * @param b The second angle.
     * @return The shortest distance between the two angles.
     */
    public static float angleDifference(float a, float b) {
        // Gives 0..180 only when |a - b| is at most 360. For example, 10 and 350 give 20.
        return 180 - Math.abs(Math.abs(a - b) - 180);
    }

    /**
     * Linear interpolation
     *
     * @param a start value
     * @param b end value
     * @param t fraction of progress between a and b towards the resulting value
     * @return the interpolated value
     */
    public static float lerp(float a, float b, float t) {
        // t outside 0..1 extrapolates. With a = 0, b = 8 and t = 0.25 the result is 2.
        return (1 - t) * a + t * b;
    }

    /**
     * Normalises the angle within the range 0 -> 360 angle degrees
     * @param angle The angle to be normalised in degrees
     * @return The normalised angle in degrees
     */
    public static float normalizeAngle(float angle) {
        if (angle < 0) {
            // -90 gives 270. A negative multiple of 360, such as -720, gives 360 rather than 0.
            angle = 360 + (angle % 360);
        } else if (angle >= 360) {
            angle = angle % 360;
        }
        return angle;
    }

    /**
     * Normalises the angle within the range 0 -> 360 angle degrees
     * @param angle The angle to be normalised in degrees
     * @return The normalised angle in degrees
     */
    public static int normalizeAngle(int angle) {
        if (angle < 0) {
            // The same rule as the float version: -90 gives 270, and -360 gives 360.
            angle = 360 + (angle % 360);
        } else if (angle >= 360) {
            angle = angle % 360;
        }
        return angle;
    }

    /**
     * Converts from radians to degrees
     *
     * @param radians
     * @return Degrees
     */
    static float radiansToDegrees(float radians) {
        // For example, π gives about 180.
        return radians * 180f / (float) Math.PI;
    }

    /**
     * Converts from degrees to radians
     *
     * @param degrees
     * @return Radians
     */
    static float degreesToRadians(float degrees) {
        return degrees / 180f * (float) Math.PI;
    }
}
