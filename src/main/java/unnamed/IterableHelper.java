/*
 * Static pass-throughs that return the keys or values iterable from a KeyValueSource for a given
 * object, unchanged.
 */
package unnamed;

public final class IterableHelper<N> {

    public static Iterable iterateKeys(KeyValueSource device, Object obj) {
        return device.keys(obj);
    }

    public static Iterable iterateValues(KeyValueSource device, Object obj) {
        return device.values(obj);
    }

}
