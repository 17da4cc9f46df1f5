package unnamed;

import java.util.LinkedHashMap;

/** Named string values in the order they were put. */
public class StringPair<K, V> extends LinkedHashMap<K, V> {
}
