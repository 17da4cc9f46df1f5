/*
 * A table keyed by row and column. Its rows sit in a TreeMap ordered by the row comparator, and
 * each row's cells sit in a TreeMap created on demand with the column comparator. Row lookups
 * return live views that can be narrowed to a column range, read and write the shared backing map,
 * and remove their row once it becomes empty. Column keys across all rows come from merging each
 * row's sorted keys and skipping repeats.
 */
package unnamed;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

import javax.annotation.CheckForNull;

@ElementMarker
@GwtCompatible(serializable = true)
public class TreeTable<R, C, V> extends StandardRowSortedTable<R, C, V> {
  /**
   * A serializable factory for row maps. Each call gives a fresh empty TreeMap ordered by the
   * column comparator, one for each new row.
   */
  private static class ComparatorSupplier<C, V>
      implements Supplier<TreeMap<C, V>>, Serializable {
    private static final long serialVersionUID = 0;
    final Comparator<? super C> comparator;

    ComparatorSupplier(Comparator<? super C> comparator) {
      this.comparator = comparator;
    }

    @Override
    public TreeMap<C, V> get() {
      return new TreeMap<C, V>(comparator);
    }
  }

  /**
   * The same comparator handed to the supplier. It is kept here so that getColumnComparator and
   * the row views can order columns even when no row map exists.
   */
  private final Comparator<? super C> columnComparator;

  private static final long serialVersionUID = 0;

  TreeTable(Comparator<? super R> rowComparator, Comparator<? super C> columnComparator) {
    super(new TreeMap<R, Map<C, V>>(rowComparator), new ComparatorSupplier<C, V>(columnComparator));
    this.columnComparator = columnComparator;
  }

  /**
   * Uses natural ordering for both keys, so the keys must be mutually Comparable.
   */
  public static <R extends Comparable, C extends Comparable, V> TreeTable<R, C, V> create() {
      return new TreeTable<R, C, V>(Ordering.natural(), Ordering.natural());
  }

  /**
   * Null comparators are rejected with NullPointerException before anything is built.
   */
  public static <R, C, V> TreeTable<R, C, V> create(Comparator<? super R> rowComparator, Comparator<? super C> columnComparator) {
      Preconditions.checkNotNull(rowComparator);
      Preconditions.checkNotNull(columnComparator);
      return new TreeTable<R, C, V>(rowComparator, columnComparator);
  }

  /**
   * The copy orders rows and columns exactly as the source does, then takes all of its cells.
   */
  public static <R, C, V> TreeTable<R, C, V> copyOf(TreeTable<R, C, ? extends V> table) {
    TreeTable<R, C, V> result = new TreeTable<R, C, V>(table.getRowComparator(), table.getColumnComparator());
    result.putAll(table);
    return result;
  }

  /**
   * Returns the sorted view so that callers iterate rows in comparator order.
   */
  @Override
  public Set<R> rowKeySet() {
    return sortedRowKeySet();
  }

  @Override
  public Map<R, Map<C, V>> rowMap() {
      return sortedRowMap();
  }

  /**
   * Builds an iterator over distinct column keys in comparator order. For rows {a, c} and {b, c},
   * the merge yields a, b, c, c, and the wrapper returns a, b, c.
   */
  @Override
    Iterator<C> createColumnKeyIterator() {
        final Comparator<? super C> comparator = getColumnComparator();

        final Iterator<C> merged =
                Iterators.mergeSorted(
                        Iterables.transform(
                                TreeTable.this.backingMap.values(),
                                new Function<Map<C, V>, Iterator<C>>() {
                                    @Override
                                    public Iterator<C> apply(Map<C, V> input) {
                                        return input.keySet().iterator();
                                    }
                                }),
                        comparator);

        return new AbstractIterator<C>() {
            @CheckForNull
            C lastValue;

            @CheckForNull
            @Override
            protected C computeNext() {
                while (merged.hasNext()) {
                    C next = merged.next();
                    // Because the merge is sorted, equal keys are adjacent, so comparing with the
                    // previous returned key is enough; a null lastValue means nothing has been
                    // returned yet.
                    boolean duplicate =
                            lastValue != null && comparator.compare(next, lastValue) == 0;
                    if (!duplicate) {
                        lastValue = next;
                        return next;
                    }
                }
                // Clears the last key at the end so it is not kept alive after iteration.
                lastValue = null;
                return endOfData();
            }
        };
    }

  @Deprecated
  public Comparator<? super C> getColumnComparator() {
    return columnComparator;
  }

  /**
   * Returns a live view with no column bounds; the row need not exist yet.
   */
  @Override
  public SortedMap<C, V> row(R rowKey) {
    return new RowView(rowKey);
  }


  @Deprecated
  public Comparator<? super R> getRowComparator() {
      // Reads the comparator back from the row map. Both factories pass a non-null comparator, so
      // requireNonNull does not fail in their use.
      return Objects.requireNonNull(sortedRowKeySet().comparator());
  }

  @Override
  public SortedSet<R> sortedRowKeySet() {
    return super.sortedRowKeySet();
  }

  @Override
  public SortedMap<R, Map<C, V>> sortedRowMap() {
    return super.sortedRowMap();
  }
  private class RowView extends Row implements SortedMap<C, V> {

    /**
     * The row's whole map as stored in backingMap, or null when the row is absent or has been
     * dropped.
     */
    @CheckForNull transient SortedMap<C, V> wholeRow;

    /**
     * Inclusive lower column bound, or null for no limit.
     */
    @CheckForNull final C lowerBound;

    /**
     * Exclusive upper column bound, or null for no limit.
     */
    @CheckForNull final C upperBound;

    RowView(R rowKey) {
      this(rowKey, null, null);
    }

    RowView(R rowKey, @CheckForNull C lowerBound, @CheckForNull C upperBound) {
      super(rowKey);
      this.lowerBound = lowerBound;
      this.upperBound = upperBound;
      // Rejects a lower bound that sorts after the upper bound.
      Preconditions.checkArgument(lowerBound == null || upperBound == null || compareKeys(lowerBound, upperBound) <= 0);
    }

    @SuppressWarnings("unchecked")
    int compareKeys(Object key1, Object key2) {
      return comparator().compare((C) key1, (C) key2);
    }

    @CheckForNull
    @Override
    SortedMap<C, V> computeSubMap() {
      updateBackingMap();
      @CheckForNull SortedMap<C, V> rowMap = wholeRow;
      if (rowMap != null) {
        if (lowerBound != null) {
          rowMap = rowMap.tailMap(lowerBound);
        }
        if (upperBound != null) {
          rowMap = rowMap.headMap(upperBound);
        }
      }
      return rowMap;
    }

    @SuppressWarnings("unchecked")
    void updateBackingMap() {
      if (wholeRow == null
          || (wholeRow.isEmpty() && TreeTable.this.backingMap.containsKey(rowKey))) {
        wholeRow = (SortedMap<C, V>) TreeTable.this.backingMap.get(rowKey);
      }
    }

    @Override
    public SortedSet<C> keySet() {
      return new Maps.SortedKeySet<>(this);
    }

    @Override
    public Comparator<? super C> comparator() {
      return getColumnComparator();
    }

    @Override
    public boolean containsKey(@CheckForNull Object key) {
      // Keys outside the range, and null, report false even if the row holds them.
      return inRange(key) && super.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    @Override
    public C firstKey() {
      // Refreshes the backing view first; no backing map means the range is empty, so
      // NoSuchElementException is thrown.
      updateDelegate();
      if (delegate == null) {
        throw new NoSuchElementException();
      }
      return ((SortedMap<C, V>) delegate).firstKey();
    }

    @Override
    public SortedMap<C, V> headMap(C toKey) {
      // toKey must lie within the current range; the new view keeps this view's lower bound.
      Preconditions.checkArgument(inRange(Preconditions.checkNotNull(toKey)));
      return new RowView(rowKey, lowerBound, toKey);
    }

    @SuppressWarnings("unchecked")
    @Override
    public C lastKey() {
      updateDelegate();
      if (delegate == null) {
        throw new NoSuchElementException();
      }
      return ((SortedMap<C, V>) delegate).lastKey();
    }

    boolean inRange(@CheckForNull Object o) {
      if (o == null) {
        return false;
      }
      @SuppressWarnings("unchecked")
      C c = (C) o;
      // With bounds b and e, b and d are in range and e is not, matching tailMap and headMap
      // semantics.
      return ((lowerBound == null) || compareKeys(lowerBound, c) <= 0) && ((upperBound == null) || compareKeys(upperBound, c) > 0);
    }

    @CheckForNull
    @Override
    public V put(C key, V value) {
      // A key outside the range throws IllegalArgumentException, and a null key throws
      // NullPointerException, before anything is stored.
      Preconditions.checkArgument(inRange(Preconditions.checkNotNull(key)));
      return super.put(key, value);
    }

    @Override
    public SortedMap<C, V> subMap(C fromKey, C toKey) {
      Preconditions.checkArgument(inRange(Preconditions.checkNotNull(fromKey)) && inRange(Preconditions.checkNotNull(toKey)));
      return new RowView(rowKey, fromKey, toKey);
    }

    @Override
    public SortedMap<C, V> tailMap(C fromKey) {
      Preconditions.checkArgument(inRange(Preconditions.checkNotNull(fromKey)));
      // The new view keeps this view's upper bound.
      return new RowView(rowKey, fromKey, upperBound);
    }

    /**
     * Removes an emptied row from backingMap so it no longer appears among row keys, and clears
     * both caches so the next access reloads.
     */
    @Override
    void maintainEmptyInvariant() {
      updateBackingMap();
      if (wholeRow != null && wholeRow.isEmpty()) {
        TreeTable.this.backingMap.remove(rowKey);
        wholeRow = null;
        delegate = null;
      }
    }
  }
}
