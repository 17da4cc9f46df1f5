/*
 * Declares an x33 that also exposes the unfiltered x33 behind it and a k04 over its entries.
 */
package unnamed;

import java.util.Map;

@ElementMarker
@GwtCompatible2
interface FilteredMultimap<K, V> extends x33<K, V> {

  x33<K, V> unfilteredMultimap();

  k04<? super Map.Entry<K, V>> entryPredicate();
}
