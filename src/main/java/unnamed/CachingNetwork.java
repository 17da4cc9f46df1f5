/*
 * Adds lazily built, softly referenced views of the nodes reached through out-edges (successors)
 * and in-edges (predecessors) to AbstractNetwork. A view is rebuilt from its edge map whenever its
 * reference is null or has been cleared by the garbage collector. Edge additions and removals
 * first update the maps through the superclass, then patch a view only while it is held, so a
 * cleared cache is never rebuilt just to be edited.
 */
package unnamed;

import com.google.errorprone.annotations.concurrent.LazyInit;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

/**
 * A network implementation that keeps soft-referenced caches of the predecessors and successors
 * of a node.
 */
@ThreadSafe
final class CachingNetwork<N, E> extends AbstractNetwork<N, E> {
    /**
     * Null until predecessors are first requested; the soft reference lets the garbage collector
     * drop the view under memory pressure, after which it is rebuilt from inEdgeMap.
     */
    @LazyInit @CheckForNull private transient Reference<Set2<N>> predecessorsRef;
    @LazyInit @CheckForNull private transient Reference<Set2<N>> successorsRef;

    static <N, E> CachingNetwork<N, E> create() {
        return new CachingNetwork<>(new HashMap<>(2, 1.0f), new HashMap<>(2, 1.0f), 0);
    }

    static <N, E> CachingNetwork<N, E> createFrom(
            Map<E, N> outEdgeMap, Map<E, N> inEdgeMap, int numSelfLoops) {
        return new CachingNetwork<>(
                Maps.copyOf(outEdgeMap),
                Maps.copyOf(inEdgeMap),
                numSelfLoops);
    }

    private CachingNetwork(Map<E, N> outEdgeMap, Map<E, N> inEdgeMap, int numSelfLoops) {
        super(outEdgeMap, inEdgeMap, numSelfLoops);
    }

    @Override
    public Set<N> successors() {
        return Collections.unmodifiableSet(getCachedSuccessors().elementSet());
    }

    @Override
    public Set<N> predecessors() {
        return Collections.unmodifiableSet(getCachedPredecessors().elementSet());
    }

    /** Returns the cached predecessors, rebuilding them if the cache was cleared. */
    private Set2<N> getCachedPredecessors() {
        Set2<N> predecessors = dereference(predecessorsRef);
        if (predecessors == null) {
            // Rebuilt from the current in-edge values; storing a new soft reference lets later
            // calls reuse it until it is cleared.
            predecessors = ImmutableSets.copyOf(inEdgeMap.values());
            predecessorsRef = new SoftReference<>(predecessors);
        }
        return predecessors;
    }

    /** Returns the cached successors, rebuilding them if the cache was cleared. */
    private Set2<N> getCachedSuccessors() {
        Set2<N> successors = dereference(successorsRef);
        if (successors == null) {
            successors = ImmutableSets.copyOf(outEdgeMap.values());
            successorsRef = new SoftReference<>(successors);
        }
        return successors;
    }

    @CheckForNull
    private static <T> T dereference(@CheckForNull Reference<T> reference) {
        return reference == null ? null : reference.get();
    }

    @Override
    public void addInEdge(E edge, N node, boolean isSelfLoop) {
        super.addInEdge(edge, node, isSelfLoop);
        // Only a held view is patched; if it was cleared, the next getCachedPredecessors call
        // rebuilds it from inEdgeMap, which super.addInEdge has already updated.
        Set2<N> predecessors = dereference(predecessorsRef);
        if (predecessors != null) {
            // checkState throws IllegalStateException if add reports the view unchanged.
            Preconditions.checkState(predecessors.add(node));
        }
    }

    @Override
    public void addOutEdge(E edge, N node) {
        super.addOutEdge(edge, node);
        Set2<N> successors = dereference(successorsRef);
        if (successors != null) {
            Preconditions.checkState(successors.add(node));
        }
    }

    @Override
    public N removeInEdge(E edge, boolean isSelfLoop) {
        N node = super.removeInEdge(edge, isSelfLoop);
        // The node returned by the superclass is removed from a held view; checkState throws if
        // the view reports that nothing was removed.
        Set2<N> predecessors = dereference(predecessorsRef);
        if (predecessors != null) {
            Preconditions.checkState(predecessors.remove(node));
        }
        return node;
    }

    @Override
    public N removeOutEdge(E edge) {
        N node = super.removeOutEdge(edge);
        Set2<N> successors = dereference(successorsRef);
        if (successors != null) {
            Preconditions.checkState(successors.remove(node));
        }
        return node;
    }

    @Override
    public Set<E> incidentEdges(N node) {
        return new IncidentEdgeSet<E>(outEdgeMap, node) {
            @Override
            public int size() {
                // Size comes from how many times node is counted in the cached successors, not
                // from walking outEdgeMap.
                return getCachedSuccessors().count(node);
            }
        };
    }
}
