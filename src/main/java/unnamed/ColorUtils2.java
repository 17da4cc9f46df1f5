/*
 * Blends colors given as ARGB ints in three ways: linear mixing of the RGB channels, a mix that
 * keeps the start color's saturation and tone, and a bounded shift of one color's hue toward
 * another's.
 */
package unnamed;

final class ColorUtils2 {

  private static final float MAX_HUE_STEP = 15.0f;
  private static final float HALF_FACTOR = 0.5f;

  private ColorUtils2() {
  }

  public static int interpolateRgb(int startArgb, int endArgb, float t) {
    Rgb start = Rgb.fromArgb(startArgb);
    Rgb end = Rgb.fromArgb(endArgb);
    // t of 0 yields the start channel and 1 the end; red going from 0 to 200 at t 0.5 gives 100.
    float r = start.red() + (end.red() - start.red()) * t;
    float g = start.green() + (end.green() - start.green()) * t;
    float b = start.blue() + (end.blue() - start.blue()) * t;
    return Rgb.of(r,g,b).toArgb();
  }

  public static int interpolateLightness(int startArgb, int endArgb, float t) {
    Rgb rgb = Rgb.fromArgb(interpolateRgb(startArgb, endArgb, t));
    Rgb start = Rgb.fromArgb(startArgb);
    return Hct.from(rgb.hue(),start.saturation(), Tone.toneOf(startArgb)).toInt();
  }

  public static int blendHue(int baseArgb, int layerArgb) {
    Hct base = Hct.fromInt(baseArgb);
    Hct layer = Hct.fromInt(layerArgb);
    // Moves half the angular gap, capped at 15 degrees, in the direction given by
    // shortestHueDelta; base chroma and tone are kept.
    float step = Math.min(AngleUtils.angleDifference(base.getHue(), layer.getHue()) * HALF_FACTOR, MAX_HUE_STEP);
    return Hct.from(AngleUtils.normalizeAngle(base.getHue() + step * shortestHueDelta(base.getHue(), layer.getHue())), base.getChroma(), base.getTone()).toInt();
  }

  /**
   * Returns only a sign, +1 or -1, for the shortest way round the circle. Source 10 and target 350
   * give deltas of 340, 700 and -20, so the result is -1.
   */
  private static float shortestHueDelta(float source, float target) {
    float rawDelta = target - source;
    float alternateDelta = rawDelta + 360f;
    float negativeDelta = rawDelta - 360f;
    float absRaw = Math.abs(rawDelta);
    float absAlt = Math.abs(alternateDelta);
    float absNeg = Math.abs(negativeDelta);
    if (absRaw <= absAlt && absRaw <= absNeg) {
      return rawDelta >= 0 ? 1 : -1;
    }
    if (absAlt <= absRaw && absAlt <= absNeg) {
      return alternateDelta >= 0 ? 1 : -1;
    }
    return negativeDelta >= 0 ? 1 : -1;
  }
}
