/*
 * A reversed view over another sorted set, built without copying. Its comparator is the forward
 * comparator reversed, and each query delegates to forward with direction swapped: lower to
 * higher, floor to ceiling, head to tail. Iteration and descendingSet hand back the forward set's
 * own iterator and the set itself, so reversing twice returns the original object. Size,
 * containment and partial-view status pass straight through.
 */
package unnamed;

import javax.annotation.CheckForNull;

@ElementMarker
@PlatformIncompatible
final class ReverseSortedSet<E> extends BaseSortedSet<E> {

    ReverseSortedSet(BaseSortedSet<E> forward) {
        super(ComparatorOrdering.from(forward.comparator()).reverse());
        this.forward = forward;
    }

    @Override
    public int size() {
        return forward.size();
    }

    @Override
    @PlatformIncompatible("NavigableSet")
    public ReadOnlyIterator<E> descendingIterator() {
        return forward.iterator();
    }

    @Override
    @PlatformIncompatible("NavigableSet")
    public BaseSortedSet<E> descendingSet() {
        return forward;
    }

    @Override
    public ReadOnlyIterator<E> iterator() {
        return forward.descendingIterator();
    }

    @Override
    @PlatformIncompatible("NavigableSet")
    BaseSortedSet<E> createDescendingSet() {
        // descendingSet returns forward directly, so this base-class factory is not expected to
        // run for this class.
        throw new AssertionError("should never be called");
    }

    @Override
    @CheckForNull
    public E lower(E element) {
        return forward.higher(element);
    }

    @Override
    @CheckForNull
    public E floor(E element) {
        return forward.ceiling(element);
    }

    @Override
    BaseSortedSet<E> subSetImpl(
        E fromElement, boolean fromInclusive, E toElement, boolean toInclusive) {
        // The ends are swapped: a reversed range from "from" down to "to" is the forward range
        // from "to" up to "from", flipped back.
        return forward.subSet(toElement, toInclusive, fromElement, fromInclusive).descendingSet();
    }

    @Override
    BaseSortedSet<E> headSetImpl(E toElement, boolean inclusive) {
        return forward.tailSet(toElement, inclusive).descendingSet();
    }

    @Override
    BaseSortedSet<E> tailSetImpl(E fromElement, boolean inclusive) {
        return forward.headSet(fromElement, inclusive).descendingSet();
    }

    @Override
    @CheckForNull
    public E ceiling(E element) {
        return forward.floor(element);
    }

    @Override
    @CheckForNull
    public E higher(E element) {
        return forward.lower(element);
    }

    @Override
    public boolean contains(@CheckForNull Object object) {
        return forward.contains(object);
    }

    @Override
    int indexOf(@CheckForNull Object target) {
        // Positions mirror: with size 5, forward index 1 becomes 5 - 1 - 1 = 3, and -1 for an
        // absent element passes through unchanged.
        int index = forward.indexOf(target);
        if (index == -1) {
            return index;
        } else {
            return size() - 1 - index;
        }
    }

    @Override
    boolean isPartialView() {
        return forward.isPartialView();
    }

    private final BaseSortedSet<E> forward;
}
