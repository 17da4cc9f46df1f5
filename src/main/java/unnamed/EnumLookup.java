package unnamed;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.CheckForNull;

/**
 * Static utility methods pertaining to {@code Enum} instances.
 */
@GwtCompatible(emulated = true)
@uy0
public final class EnumLookup {
  private EnumLookup() {}

  /** Cache of Enum Class -> map of enum name to enum instance. */
  @GwtIncompatible
  private static final Map<Class<? extends Enum<?>>, Map<String, WeakReference<? extends Enum<?>>>>
      enumCache = new WeakHashMap<>();

  /**
   * Guarded by the lock on enumCache. Weak keys let an enum class be unloaded, and the values hold
   * constants only weakly. The returned map is the cached mutable one shared by all callers, so it
   * must not be modified.
   */
  @GwtIncompatible
  static <T extends Enum<T>> Map<String, WeakReference<? extends Enum<?>>> getEnumMap(
      Class<T> enumClass) {

    synchronized (enumCache) {
      Map<String, WeakReference<? extends Enum<?>>> result = enumCache.get(enumClass);
      if (result == null) {
        // buildEnumMap writes into enumCache itself, so it must run while this lock is held.
        result = buildEnumMap(enumClass);
      }

      return result;
    }
  }

  @GwtIncompatible
  public static Field getEnumField(Enum<?> enumConstant) {
    // The declaring class is used because a constant with its own body is an instance of an
    // anonymous subclass, and that subclass does not declare the field.
    Class<?> enumContstantDeclaringClazz = enumConstant.getDeclaringClass();
    try {
      return enumContstantDeclaringClazz.getDeclaredField(enumConstant.name());
    } catch (NoSuchFieldException e) {
      // This is never expected to be raised, it throws a NoSuchFieldException in case of an non
      // existent Field Name bound to a Class.
      throw new AssertionError(e);
    }
  }

  /**
   * Returns the constant of the given enum type with the given name, if there is one.
   */
  public static <T extends Enum<T>> Optional<T> getIfPresent(Class<T> enumClass, String value) {
    // Null arguments are rejected before the lookup.
    Preconditions.checkNotNull(enumClass);
    Preconditions.checkNotNull(value);
    return EnumUtil.getEnumIfPresent(enumClass, value);
  }

  // Returns mutable.
  @GwtIncompatible
  private static <T extends Enum<T>>
      Map<String, WeakReference<? extends Enum<?>>> buildEnumMap(Class<T> enumClass) {
    // Holds one entry per constant, keyed by name().
    Map<String, WeakReference<? extends Enum<?>>> map = new HashMap<>();

    for (T enumInstance : EnumSet.allOf(enumClass)) {
      map.put(enumInstance.name(), new WeakReference<Enum<?>>(enumInstance));
    }
    enumCache.put(enumClass, map);
    return map;
  }

  /** Returns a serializable converter that converts between strings and {@code enum} values of {@code enumClass}. */
  public static <T extends Enum<T>> Converter<String, T> stringConverter(final Class<T> enumClass) {
    return new EnumConverter<T>(enumClass);
  }

  /**
   * Two converters for the same enum class are equal and hash alike.
   */
  private static final class EnumConverter<T extends Enum<T>> extends Converter<String, T>
      implements Serializable {
    private final Class<T> enumClass;

    /* package */ EnumConverter(Class<T> enumClass) {
      this.enumClass = Preconditions.checkNotNull(enumClass);
    }

    @Override
    protected String doBackward(T enums) {
      return enums.name();
    }

    @Override
    protected T doForward(String value) {
      // An unknown name makes Enum.valueOf throw IllegalArgumentException.
      return Enum.valueOf(enumClass, value);
    }

    @Override
    public boolean equals(@CheckForNull Object object) {
      if (object instanceof EnumConverter) {
        EnumConverter<?> that = (EnumConverter<?>) object;
        return this.enumClass.equals(that.enumClass);
      }
      return false;
    }

    @Override
    public int hashCode() {
      return enumClass.hashCode();
    }

    @Override
    public String toString() {
      return "Enums.stringConverter(" + enumClass.getName() + ".class)";
    }

    private static final long serialVersionUID = 0L;
  }
}
