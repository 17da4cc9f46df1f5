package unnamed;

import com.google.errorprone.annotations.DoNotMock;

import java.util.Map;

import javax.annotation.CheckForNull;

/**
 * An object representing the differences between two maps.
 */
@DoNotMock("Use Maps.difference")
@ElementMarker
@GwtCompatible
public interface MapComparison<K, V> {
  /**
   * Returns {@code true} if there are no differences between the two maps; that is, if the maps are
   * equal.
   */
  boolean areEqual();

  /**
   * Returns a map containing the entries from the left map whose keys are not present in the right
   * map.
   */
  Map<K, V> entriesOnlyOnLeft();

  /**
   * Returns a map containing the entries from the right map whose keys are not present in the left
   * map.
   */
  Map<K, V> entriesOnlyOnRight();

  /** Returns a map of the keys present in both maps with unequal values, each with its {@link ValueChange}. */
  Map<K, ValueChange<V>> entriesDiffering();

  /**
   * Returns a map containing the entries that appear in both maps; that is, the intersection of the
   * two maps.
   */
  Map<K, V> entriesInCommon();

  /**
   * Compares the specified object with this instance for equality. Returns {@code true} if the given
   * object is also a {@code MapComparison} describing the same differences.
   */
  @Override
  boolean equals(@CheckForNull Object object);

  /** Returns the hash code for this instance. */
  @Override
  int hashCode();

  /**
   * Represents the difference between two mappings for a given key.
   */
  @DoNotMock("Use Maps.difference")
  interface ValueChange<V> {
    /** Returns the value from the left map. */
    @NullableMarker
    V leftValue();

    /** Returns the value from the right map. */
    @NullableMarker
    V rightValue();

    /**
     * Compares the specified object with this instance for equality. Returns {@code true} if the given
     * object is also a {@code ValueChange} and its {@link #leftValue()} and {@link
     * #rightValue()} are equal to those of this instance.
     */
    @Override
    boolean equals(@CheckForNull Object object);

    /** Returns the hash code for this instance. */
    @Override
    int hashCode();
  }
}
