/*
 * Static methods that ignore every argument. Each int-returning one returns 0, each void one does
 * nothing, and each generic one returns null for whatever type T the caller infers.
 */
package unnamed;

/**
 * Placeholder methods that return default values.
 */
@ApiVersion(version = "1.2")
public class StubCalls {

  public static int stubZeroByInt(int in) {
    return 0;
  }

  public static int stubZeroByIntLongsObject(int in, long in2, long in3, Object o) {
    return 0;
  }

  public static int stubZeroByIntTwoObjects(int in, Object o1, Object o2) {
    return 0;
  }

  public static int stubZeroByIntFourObjects(int in, Object o1, Object o2, Object o3, Object o4) {
    return 0;
  }

  public static int stubZeroByObject(Object o) {
    return 0;
  }

  public static int stubIntWithLongObject(int in, long l, Object o) {
    return 0;
  }

  public static void stubVoidByObject(Object o) {}

  public static void stubVoidByInt(int in) {}

  /**
   * T is inferred at the call site, so the null fits any reference type; assigning it to a
   * primitive would unbox null and throw a NullPointerException.
   */
  public static <T> T stubNullByInt(int in) {
    return null;
  }

  public static <T> T stubNullByIntLongsObject(int in, long l1, long l2, Object o) {
    return null;
  }

  public static <T> T stubNullByIntLongObject(int in, long l, Object o) {
    return null;
  }

  public static <T> T stubNullByIntTwoObjects(int in, Object o1, Object o2) {
    return null;
  }

  public static <T> T stubNullByIntFourObjects(int in, Object o1, Object o2, Object o3, Object o4) {
    return null;
  }

  public static <T> T stubNullByObject(Object o) {
    return null;
  }

}
