/*
 * Argument and null checks that throw BindingException, with a message built by
 * Strings.lenientFormat from a template and its arguments. checkArgument has one- and two-argument
 * overloads for every combination of char, int, long and Object, plus three-argument,
 * four-argument and varargs Object forms. Primitive overloads take values unboxed, so a passing
 * call creates no boxed values or varargs array. checkNotNull returns its argument so the check
 * can be used inline.
 */
package unnamed;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import javax.annotation.CheckForNull;

@GwtCompatible
@NullMarked
public final class Preconditions3 {
  /**
   * Private constructor, so the class is never instantiated and only its static methods are used.
   */
  private Preconditions3() {}

  /**
   * Both ints reach the formatter only when the check fails; a passing call does no formatting at
   * all.
   */
  public static void checkArgument(
      boolean expression, String errorMessageTemplate, int p1, int p2) {
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1, p2));
    }
  }

  public static void checkArgument(boolean expression) {
    if (!expression) {
      // Without a template, the exception carries no message.
      throw new BindingException();
    }
  }

  public static void checkArgument(
      boolean expression, String errorMessageTemplate, char p1) {
    // A single char is boxed only on the failing path, when the message is built.
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1));
    }
  }

  public static void checkArgument(
      boolean expression, String errorMessageTemplate, char p1, char p2) {
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1, p2));
    }
  }

  public static void checkArgument(
      boolean expression, String errorMessageTemplate, char p1, int p2) {
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1, p2));
    }
  }

  /**
   * Mixed primitive and Object forms let a primitive be reported next to any reference value, and
   * that reference value may be null.
   */
  public static void checkArgument(
      boolean expression,
      String errorMessageTemplate,
      char p1,
      @CheckForNull Object p2) {
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1, p2));
    }
  }

  public static void checkArgument(
      boolean expression, String errorMessageTemplate, char p1, long p2) {
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1, p2));
    }
  }

  public static void checkArgument(
      boolean expression, String errorMessageTemplate, int p1) {
    // Single-primitive form; its value reaches the formatter only when expression is false.
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1));
    }
  }

  public static void checkArgument(
      boolean expression, String errorMessageTemplate, int p1, char p2) {
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1, p2));
    }
  }

  public static void checkArgument(
      boolean expression, String errorMessageTemplate, int p1, long p2) {
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1, p2));
    }
  }

  public static void checkArgument(
      boolean expression,
      String errorMessageTemplate,
      int p1,
      @CheckForNull Object p2) {
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1, p2));
    }
  }

  public static void checkArgument(
      boolean expression, String errorMessageTemplate, long p1) {
    // A long is kept unboxed until a failure requires a message.
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1));
    }
  }

  public static void checkArgument(
      boolean expression, String errorMessageTemplate, long p1, int p2) {
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1, p2));
    }
  }

  public static void checkArgument(
      boolean expression, String errorMessageTemplate, long p1, char p2) {
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1, p2));
    }
  }

  public static void checkArgument(
      boolean expression, String errorMessageTemplate, long p1, long p2) {
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1, p2));
    }
  }

  public static void checkArgument(
      boolean expression,
      String errorMessageTemplate,
      long p1,
      @CheckForNull Object p2) {
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1, p2));
    }
  }

  public static void checkArgument(
      boolean expression,
      String errorMessageTemplate,
      @CheckForNull Object p1,
      char p2) {
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1, p2));
    }
  }

  public static void checkArgument(
      boolean expression,
      String errorMessageTemplate,
      @CheckForNull Object p1) {
    // A null argument is passed through to the formatter rather than rejected here.
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1));
    }
  }

  public static void checkArgument(
      boolean expression,
      String errorMessageTemplate,
      @CheckForNull Object p1,
      int p2) {
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1, p2));
    }
  }

  /**
   * General fallback for any argument count. Java builds the argument array on every call, even
   * when the check passes.
   */
  public static void checkArgument(
      boolean expression,
      String errorMessageTemplate,
      @CheckForNull Object... errorMessageArgs) {
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, errorMessageArgs));
    }
  }

  public static void checkArgument(
      boolean expression,
      String errorMessageTemplate,
      @CheckForNull Object p1,
      @CheckForNull Object p2) {
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1, p2));
    }
  }

  public static void checkArgument(
      boolean expression,
      String errorMessageTemplate,
      @CheckForNull Object p1,
      long p2) {
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1, p2));
    }
  }

  /**
   * Three- and four-argument forms still take fixed parameters, so no array is created unless the
   * check fails.
   */
  public static void checkArgument(
      boolean expression,
      String errorMessageTemplate,
      @CheckForNull Object p1,
      @CheckForNull Object p2,
      @CheckForNull Object p3) {
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1, p2, p3));
    }
  }

  public static void checkArgument(
      boolean expression,
      String errorMessageTemplate,
      @CheckForNull Object p1,
      @CheckForNull Object p2,
      @CheckForNull Object p3,
      @CheckForNull Object p4) {
    if (!expression) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, p1, p2, p3, p4));
    }
  }

  /**
   * Returns the same reference when it is non-null, so x = checkNotNull(x, ...) both checks and
   * assigns. A null reference throws BindingException rather than NullPointerException.
   */
  @CanIgnoreReturnValue
  public static <T> T checkNotNull(
      @CheckForNull T reference, String errorMessageTemplate,
          @CheckForNull Object... errorMessageArgs) {
    if (reference == null) {
      throw new BindingException(Strings.lenientFormat(errorMessageTemplate, errorMessageArgs));
    }
    return reference;
  }

  @CanIgnoreReturnValue
  public static <T> T checkNotNull(@CheckForNull T reference) {
    // Delegates with a fixed message and no arguments, so the varargs array passed along is empty.
    return checkNotNull(reference, "expected a non-null reference");
  }
}
