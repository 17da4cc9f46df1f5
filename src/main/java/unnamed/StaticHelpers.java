/*
 * Holder class with no members; its private constructor prevents instances from being created.
 */
package unnamed;

public final class StaticHelpers {
  private StaticHelpers() {}
}
