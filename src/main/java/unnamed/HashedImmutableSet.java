/*
 * An immutable set that keeps its elements in a dense array for iteration, copying and asList, and
 * keeps a separate open-addressed table that contains probes linearly. size marks how much of the
 * elements array is valid. hashCode returns the stored hashSeed, so it costs nothing to compute.
 */
package unnamed;

import javax.annotation.CheckForNull;

/**
 * {@link ImmutableSetBase} backed by an open-addressing hash table.
 */
@ElementMarker
@CrossPlatform(serializable = true, emulated = true)
final class HashedImmutableSet<E> extends ImmutableSetBase<E> {
    private static final Object[] EMPTY_ELEMENTS = new Object[0];
    /**
     * The shared empty instance has zero-length arrays, so contains returns false at the length
     * check without probing.
     */
    static final HashedImmutableSet<Object> EMPTY =
            new HashedImmutableSet<Object>(
                    EMPTY_ELEMENTS, 0, EMPTY_ELEMENTS, 0, 0);

    /**
     * Only the first size entries are read, by copyIntoArray, asList and internalArrayEnd.
     */
    @TestVisible final transient Object[] elements;
    private final transient int hashSeed;
    @TestVisible final transient Object[] table;
    /**
     * Probe indices wrap as i & tableMask, so the probe covers every slot only when the table
     * length is a power of two and the mask is that length minus 1.
     */
    private final transient int tableMask;
    private final transient int size;

    HashedImmutableSet(
            Object[] elements, int hashSeed, Object[] table, int mask, int size) {
        this.elements = elements;
        this.hashSeed = hashSeed;
        this.table = table;
        this.tableMask = mask;
        this.size = size;
    }

    @Override
    int copyIntoArray(Object[] dst, int offset) {
        System.arraycopy(elements, 0, dst, offset, size);
        return offset + size;
    }

    @Override
    Object[] internalArray() {
        return elements;
    }

    @Override
    int internalArrayStart() {
        return 0;
    }

    @Override
    int internalArrayEnd() {
        return size;
    }

    @Override
    boolean isPartialView() {
        return false;
    }

    @Override
    public ReadOnlyIterator<E> iterator() {
        return asList().iterator();
    }

    @Override
    ImmutableListBase<E> createAsList() {
        return ImmutableListBase.fromArray(elements, size);
    }

    @Override
    boolean isHashCodeFast() {
        return true;
    }

    @Override
    public boolean contains(@CheckForNull Object target) {
        Object[] table = this.table;
        // A null target is reported absent without probing.
        if (target == null || table.length == 0) {
            return false;
        }
        // Starts at the smeared hash and steps by one, wrapping with the mask; for example, with
        // mask 7 a start of 9 probes slots 1, 2, 3 and so on. A null slot ends the search, so the
        // table needs at least one empty slot for a missing target to return.
        for (int i = HashMixer.smear(target); ; i++) {
            i &= tableMask;
            Object candidate = table[i];
            if (candidate == null) {
                return false;
            } else if (candidate.equals(target)) {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Returns the value passed to the constructor, not a hash computed from the elements.
        return hashSeed;
    }

    @Override
    public int size() {
        return size;
    }
}
