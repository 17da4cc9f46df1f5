/*
 * Keeps entries in insertion order on a doubly linked list of Node objects and finds keys by a
 * linear scan from head using the stored key's equals. Every iterator it creates is registered in
 * a WeakHashMap. Before unlinking a node, remove calls supportRemove on each registered iterator,
 * so an iterator positioned on or ending at that node repositions instead of following stale
 * links. Iterators are held weakly and drop out once collected. The protected put appends without
 * a duplicate check, while putIfAbsent calls find first.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * Linked map whose iterators stay valid when entries are removed during iteration.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * null when the map is empty; put and remove keep head null exactly when tail is null.
     */
    Node<K, V> head;
    private Node<K, V> tail;
    // live iterators, held weakly, notified on removal
    private WeakHashMap<SupportRemove<K, V>, Boolean> iterators   = new WeakHashMap<>();
    /**
     * Counted in put and remove, never recomputed from the list.
     */
    private int                                       size        = 0;

    /**
     * @return an eldest entry of the map. The oldest is defined as the first entry that will
     * be returned by {@link #iterator()}
     */
    public Map.Entry<K, V> eldest() {
        return head;
    }

    /**
     * O(n) per lookup; returns the first node whose key equals k, or null when none matches.
     */
    protected Node<K, V> find(K k) {
        Node<K, V> node = head;
        while (node != null) {
            if (node.key.equals(k)) {
                break;
            }
            node = node.next;
        }
        return node;
    }

    /**
     * @return an iterator over elements from eldest to newest.
     */
    public ForwardIterator ascendingIterator() {
        ForwardIterator it = new ForwardIterator();
        // The Boolean value is never read; the WeakHashMap serves as a weak set of iterators.
        iterators.put(it, false);
        return it;
    }

    /**
     * Appends at the tail without looking for an existing key, so a direct call with a present key
     * adds a second node. Registered iterators are not notified of appends.
     */
    protected Node<K, V> put(@NonNull K k, @NonNull V v) {
        Node<K, V> newEntry = new Node<>(k, v);
        size++;
        if (tail == null) {
            head = newEntry;
            tail = newEntry;
            return newEntry;
        }

        tail.next = newEntry;
        newEntry.previous = tail;
        tail = newEntry;
        return newEntry;
    }

    /**
     * @return a newest entry of the map. The newest is defined as the last entry that will
     * be returned by {@link #iterator()}
     */
    public Map.Entry<K, V> newest() {
        return tail;
    }

    /**
     * When key is present, returns its value and leaves the entry unchanged; otherwise appends and
     * returns null.
     */
    public V putIfAbsent(@NonNull K key, @NonNull V v) {
        Node<K, V> entry = find(key);
        if (entry != null) {
            return entry.value;
        }
        put(key, v);
        return null;
    }

    public V remove(@NonNull K key) {
        Node<K, V> removed = find(key);
        if (removed == null) {
            return null;
        }
        size--;
        // Iterators are adjusted while removed still has its links, because supportRemove steps
        // past it through next and previous; unlinking first would leave them reading nulls.
        if (!iterators.isEmpty()) {
            for (SupportRemove<K, V> iter : iterators.keySet()) {
                iter.supportRemove(removed);
            }
        }

        Node<K, V> prev = removed.previous;
        if (prev != null) {
            prev.next = removed.next;
        } else {
            head = removed.next;
        }

        Node<K, V> next = removed.next;
        if (next != null) {
            next.previous = removed.previous;
        } else {
            tail = removed.previous;
        }

        // The detached node keeps no references to its former neighbours.
        removed.next = null;
        removed.previous = null;
        return removed.value;
    }

    /**
     * @return an iterator over elements from newest to eldest.
     */
    public Iterator<Map.Entry<K, V>> descendingIterator() {
        // Starts at the current tail and stops at the head captured now.
        DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);
        iterators.put(iterator, false);
        return iterator;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap map = (SafeIterableMap) obj;
        if (size() != map.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public int hashCode() {
        // The sum of key ^ value hashes does not depend on order, so maps unequal only by order
        // share a hash code.
        int h = 0;
        for (Iterator<Map.Entry<K, V>> i = iterator(); i.hasNext(); ) {
            h += i.next().hashCode();
        }
        return h;
    }

    @NonNull
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Start and end are fixed to the present head and tail, so nodes appended later lie past
        // end and this iterator does not visit them.
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * @return the number of entries in the map.
     */
    public int size() {
        return size;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    // doubly linked list
    static class Node<K, V> implements Map.Entry<K, V> {
        @NonNull
        final K key;
        @NonNull
        final V value;
        Node<K, V> next;
        Node<K, V> previous;

        Node(@NonNull K key, @NonNull V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node entry = (Node) obj;
            return key.equals(entry.key) && value.equals(entry.value);
        }

        @NonNull
        @Override
        public K getKey() {
            return key;
        }

        @NonNull
        @Override
        public V getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public V setValue(V object) {
            // Key and value are final, so entries cannot be changed through the Map.Entry
            // interface.
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    /**
     * Walks from current toward end, end inclusive, in the direction given by forward; backward is
     * used only to pull end inward when the end node is removed.
     */
    private abstract static class BaseIterator<K, V> implements Iterator<Map.Entry<K, V>>, SupportRemove<K, V> {
        Node<K, V> end;
        Node<K, V> current;

        BaseIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            this.end = expectedEnd;
            this.current = start;
        }

        @Override
        public boolean hasNext() {
            return current != null;
        }

        @Override
        public void supportRemove(@NonNull Node<K, V> entry) {
            // When the removed node is both the next to return and the last in range, nothing
            // remains, so both become null and the checks below no longer match.
            if (end == entry && entry == current) {
                current = null;
                end = null;
            }

            // With A, B, C, current B and end C: removing C moves end back to B, so the iterator
            // returns B and then stops.
            if (end == entry) {
                end = backward(end);
            }

            // Removing B while current is B moves current to C through links that are still
            // intact; if current already equals end, nextNode yields null instead.
            if (current == entry) {
                current = nextNode();
            }
        }

        private Node<K, V> nextNode() {
            // end == null means the range is empty; current == end means the last node was just
            // handed out.
            if (current == end || end == null) {
                return null;
            }
            return forward(current);
        }

        @Override
        public Map.Entry<K, V> next() {
            Map.Entry<K, V> result = current;
            current = nextNode();
            return result;
        }

        abstract Node<K, V> forward(Node<K, V> entry);

        abstract Node<K, V> backward(Node<K, V> entry);
    }

    /**
     * Walks head to tail: forward follows next and backward follows previous.
     */
    static class AscendingIterator<K, V> extends BaseIterator<K, V> {

        AscendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K, V> forward(Node<K, V> entry) {
            return entry.next;
        }

        @Override
        Node<K, V> backward(Node<K, V> entry) {
            return entry.previous;
        }
    }

    /**
     * Walks tail to head: forward follows previous, so end here is the captured head.
     */
    private static class DescendingIterator<K, V> extends BaseIterator<K, V> {

        DescendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K, V> forward(Node<K, V> entry) {
            return entry.previous;
        }

        @Override
        Node<K, V> backward(Node<K, V> entry) {
            return entry.next;
        }
    }

    /**
     * Keeps no end node and reads links live, so entries appended after it is created are still
     * visited; beforeStart marks that head has not been read yet.
     */
    private class ForwardIterator implements Iterator<Map.Entry<K, V>>, SupportRemove<K, V> {
        private Node<K, V> current;
        private boolean    beforeStart = true;

        ForwardIterator() {
        }

        @Override
        public void supportRemove(@NonNull Node<K, V> entry) {
            // With A, B, C and current B, removing B sets current to A; once B is unlinked, A.next
            // is C, which the next call returns. If the head itself is removed, current becomes
            // null and beforeStart true, so next starts again at the new head.
            if (entry == current) {
                current = current.previous;
                beforeStart = current == null;
            }
        }

        @Override
        public Map.Entry<K, V> next() {
            if (beforeStart) {
                beforeStart = false;
                current = head;
            } else {
                // Past the last node, current stays null and each further call returns null.
                current = current != null ? current.next : null;
            }
            return current;
        }

        @Override
        public boolean hasNext() {
            if (beforeStart) {
                return head != null;
            } else {
                // True only when a node follows current, looked up at call time.
                return current != null && current.next != null;
            }
        }
    }

    /**
     * Callback that remove makes on each registered iterator before a node is unlinked.
     */
    interface SupportRemove<K, V> {
        void supportRemove(@NonNull Node<K, V> entry);
    }

}
