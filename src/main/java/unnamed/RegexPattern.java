package unnamed;

/**
 * A regular expression. Defines a factory for {@link w40} objects that can match
 * character sequences against this pattern.
 *
 * <p>{@code RegexPattern} instances are created by {@linkplain #compile compiling} a
 * regular expression string, after which {@linkplain #matcher matchers} can be created
 * from it.
 */
@uy0
@GwtCompatible2
abstract class RegexPattern {
  /**
   * Compiles the given regular expression pattern string.
   *
   * @param pattern The regular expression to match inputs against
   * @return An instance of the regex pattern factory
   */
  public static RegexPattern compile(String pattern) {
    // Creation is left to EnumUtil; this class only declares the contract.
    return EnumUtil.compilePattern(pattern);
  }

  /**
   * Returns the underlying regex pattern string.
   *
   * @return The underlying pattern string
   */
  public abstract String getPattern();

  /**
   * Creates a matcher that will match the given input against this pattern.
   *
   * @param input The character sequence to be pattern-matched against
   * @return A matcher for this pattern
   */
  public abstract w40 matcher(CharSequence input);

  /**
   * Returns the flags used to compile this pattern.
   *
   * @return A bit field containing flags
   */
  public abstract int getFlags();

  /**
   * Returns whether pattern compilation is supported.
   */
  public static boolean isSupported() {
    // The answer comes from EnumUtil, so callers can test it before relying on compile.
    return EnumUtil.supportsPatterns();
  }

  /**
   * Returns the string representation of this pattern.
   *
   * @return The underlying pattern string
   */
  @Override
  public abstract String toString();
}
