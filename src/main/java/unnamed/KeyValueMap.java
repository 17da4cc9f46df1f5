/*
 * Interface combining za1 and nl4 that adds unfilteredView and redeclares OooO0oO to return x33.
 */
package unnamed;

@my0
@nu1
interface KeyValueMap<K, V>
        extends za1<K, V>, nl4<K, V> {
    nl4<K, V> unfilteredView();

    @Override
    x33 OooO0oO();
}
