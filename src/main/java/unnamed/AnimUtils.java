/*
 * Holds one static method that takes a renderer and two floats and is declared to throw m31.
 */
package unnamed;

public final class AnimUtils {
  public static void applyTransform(SampleRenderer rendererIn, float renderCount, float fromIndex)
      throws m31 {
  }
}
