/*
 * Keeps a hash set's elements in insertion order by laying a doubly linked list over the
 * superclass's entry slots. Two int arrays hold each slot's next and previous slot, and head and
 * tail mark the two ends. The superclass calls the overridden hooks when it allocates, inserts,
 * moves, resizes, clears or converts its storage, and each hook keeps the links in step with the
 * slots. Iteration starts at head and follows the next links.
 */
package unnamed;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.annotation.CheckForNull;

@Marked
@ElementMarker
class CompactLinkedHashSet<E extends Object> extends CompactHashSet<E> {
    /**
     * Marks a missing neighbour, and link() treats it as a list end. setNext stores it as -1, so
     * getNext reads it back as -2.
     */
    private static final int NO_ENTRY = -2;
    // Links are stored shifted by one, so 0 means "no link"
    @CheckForNull
    private transient int[] nexts;
    @CheckForNull
    private transient int[] prevs;
    private transient int head;
    private transient int tail;

    public static <E extends Object> CompactLinkedHashSet<E> create() {
        return new CompactLinkedHashSet<>();
    }

    /**
     * Sized from c.size() up front, and elements are added in the order c's iterator gives them.
     */
    public static <E extends Object> CompactLinkedHashSet<E> createFromCollection(Collection<? extends E> c) {
        CompactLinkedHashSet<E> set = createWithExpectedSize(c.size());
        set.addAll(c);
        return set;
    }

    @SafeVarargs
    public static <E extends Object> CompactLinkedHashSet<E> createFromElements(E... elements) {
        CompactLinkedHashSet set = createWithExpectedSize(elements.length);
        Collections.addAll(set, elements);
        return set;
    }

    public static <E extends Object> CompactLinkedHashSet<E> createWithExpectedSize(int expectedSize) {
        return new CompactLinkedHashSet<>(expectedSize);
    }

    CompactLinkedHashSet() {
    }

    CompactLinkedHashSet(int expectedSize) {
        super(expectedSize);
    }

    @Override
    @CanIgnoreReturnValue
    Set<E> convertToHashSet() {
        // After the switch to a plain set the link arrays are released, so getNext and getPrev
        // would then throw NullPointerException.
        Set<E> set = super.convertToHashSet();
        this.nexts = null;
        this.prevs = null;
        return set;
    }

    @Override
    int allocArrays() {
        // The link arrays get exactly the length the superclass chose, so each entry slot has one
        // next cell and one previous cell.
        int expectedSize = super.allocArrays();
        this.nexts = new int[expectedSize];
        this.prevs = new int[expectedSize];
        return expectedSize;
    }

    @Override
    int getFirstIndex() {
        return this.head;
    }

    @Override
    int getNext(int entry) {
        // Undoes the +1 shift: a stored 0 reads back as -1, and a stored -1 (NO_ENTRY) reads back
        // as -2.
        return this.getNextArray()[entry]- 1;
    }

    @Override
    int adjustIndex(int index, int size) {
        return index>=this.size()?size:index;
    }

    private int[] getNextArray() {
        // Throws instead of returning null when the arrays were never allocated or were released
        // by convertToHashSet.
        if (this.nexts == null) {
            throw new NullPointerException();
        } else {
            return this.nexts;
        }
    }

    private int getPrev(int entry) {
        return this.getPrevArray()[entry]- 1;
    }

    private int[] getPrevArray() {
        if (this.prevs == null) {
            throw new NullPointerException();
        } else {
            return this.prevs;
        }
    }

    private void setNext(int entry, int next) {
        this.getNextArray()[entry] = next + 1;
    }

    private void setPrev(int entry, int prev) {
        this.getPrevArray()[entry] = prev + 1;
    }

    /**
     * Makes next follow prev. NO_ENTRY on either side updates head or tail instead; for example,
     * link(NO_ENTRY, 5) sets head to 5 and stores NO_ENTRY as the prev of 5.
     */
    private void link(int prev, int next) {
        if (prev == NO_ENTRY) {
            this.head = next;
        } else {
            this.setNext(prev, next);
        }

        if (next == NO_ENTRY) {
            this.tail = prev;
        } else {
            this.setPrev(next, prev);
        }

    }

    @Override
    void resetEntry(int entryIndex) {
        super.resetEntry(entryIndex);
        this.head = NO_ENTRY;
        this.tail = NO_ENTRY;
    }

    @Override
    void insertEntry(int entryIndex, @ParametricNullness E object, int hash, int mask) {
        super.insertEntry(entryIndex, object, hash, mask);
        // Appends the new slot after the current tail, then makes it the tail. On an empty list,
        // link(NO_ENTRY, 0) sets head to 0 and link(0, NO_ENTRY) sets tail to 0.
        this.link(this.tail, entryIndex);
        this.link(entryIndex, NO_ENTRY);
    }

    @Override
    void moveEntry(int dstIndex, int srcIndex) {
        // This slot, size() - 1, is the one whose place in the list dstIndex takes over below.
        int srcNext = this.size() - 1;
        super.moveEntry(dstIndex, srcIndex);
        // Splices dstIndex out by joining its neighbours, which are read after the superclass
        // move.
        this.link(this.getPrev(dstIndex), this.getNext(dstIndex));
        // When dstIndex is not that last slot, it is placed between that slot's neighbours and
        // takes its position in the order.
        if(dstIndex < srcNext) {
            this.link(this.getPrev(srcNext), dstIndex);
            this.link(dstIndex, this.getNext(srcNext));
        }
        // Zeroed cells mean no link, so the vacated slot holds no stale neighbours.
        this.getPrevArray()[srcNext] = 0;
        this.getNextArray()[srcNext] = 0;
    }

    @Override
    void resizeArrays(int newCapacity) {
        super.resizeArrays(newCapacity);
        // The copies keep the existing links, and any added cells are 0, meaning no link.
        this.prevs = Arrays.copyOf(this.getPrevArray(), newCapacity);
        this.nexts = Arrays.copyOf(this.getNextArray(), newCapacity);
    }

    @Override
    public void clear() {
        // Nothing has been allocated yet, so there are no links to reset.
        if(this.needsAllocArrays()) {
            return;
        } else {
            this.head = NO_ENTRY;
            this.tail = NO_ENTRY;
            if (this.nexts != null&&this.prevs!=null) {
                // The links are zeroed before super.clear() runs, so reused slots start with no
                // neighbours.
                Arrays.fill(nexts, 0, this.size(),0);
                Arrays.fill(prevs, 0, this.size(),0);
            }
            super.clear();
        }
    }

    @Override
    public Object[] toArray() {
        return CollectionArrays.toObjectArray(this);
    }

    @Override
    public <T extends Object> T[] toArray(T[] a) {
        return CollectionArrays.toTypedArray(this, a);
    }
}
