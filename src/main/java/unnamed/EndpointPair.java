package unnamed;

import com.google.errorprone.annotations.Immutable;

import javax.annotation.CheckForNull;

/**
 * An immutable pair of nodes that are the two endpoints of an edge in a graph.
 *
 * @param <N> the node parameter type
 */
@Immutable(containerOf = "N")
@ThreadSafe
@Experimental
public abstract class EndpointPair<N> implements Iterable<N> {
    /**
     * Hold the first and second stored node. For an unordered pair these are the arguments in
     * swapped order.
     */
    private final N source;
    private final N target;

    private EndpointPair(N nodeU, N nodeV) {
        // Nulls are rejected here, so equals, hashCode and adjacentNode never meet a null stored
        // node.
        this.source = Preconditions.checkNotNull(nodeU);
        this.target = Preconditions.checkNotNull(nodeV);
    }

    // Factory methods

    /**
     * Returns an ordered {@link EndpointPair} representing the endpoints of a directed edge.
     */
    public static <N> EndpointPair<N> of(N source, N target) {
        return new OrderedEndpointPair<N>(source, target);
    }

    /**
     * Returns an ordered pair if the given graph is directed, an unordered one otherwise.
     */
    static <N> EndpointPair<N> ofGraph(Graph<?> graph, N nodeU, N nodeV) {
        // The pair's kind follows the graph: directed gives an ordered pair, otherwise an
        // unordered one.
        return graph.isDirected() ? of(nodeU, nodeV) : unordered(nodeU, nodeV);
    }

    /**
     * Returns an ordered pair if the given network is directed, an unordered one otherwise.
     */
    static <N> EndpointPair<N> ofNetwork(Network<?, ?> network, N nodeU, N nodeV) {
        return network.isDirected() ? of(nodeU, nodeV) : unordered(nodeU, nodeV);
    }

    /**
     * Returns an unordered {@link EndpointPair} representing the endpoints of an undirected edge.
     * The nodes are stored in swapped order.
     */
    public static <N> EndpointPair<N> unordered(N nodeU, N nodeV) {
        // Stored as (nodeV, nodeU): unordered("a", "b") has getSource() "a"? No, "b", getTarget()
        // "a", and prints "[b, a]".
        return new UndirectedEndpointPair<N>(nodeV, nodeU);
    }

    // Accessors

    /**
     * Returns the node that this edge is pointing away from. Unsupported for an unordered pair.
     */
    public abstract N source();

    /**
     * Returns the node that this edge is pointing towards. Unsupported for an unordered pair.
     */
    public abstract N target();

    /** Returns the first stored node. */
    public final N getSource() {
        return source;
    }

    /** Returns the second stored node. */
    public final N getTarget() {
        return target;
    }

    /**
     * Returns the "other end" of this pair from the given {@code node}.
     *
     * @throws IllegalArgumentException if {@code node} is not one of the
     *     endpoints in this pair
     */
    public final N adjacentNode(N node) {
        // Source is tested first, so on a self-loop where both ends are equal the same node comes
        // back. A null node throws NullPointerException before any comparison.
        if (node.equals(source)) {
            return target;
        } else if (node.equals(target)) {
            return source;
        }

        throw new IllegalArgumentException("EndpointPair " + this + " does not contain node " + node);
    }

    @Override
    public final UnmodifiableIterator<N> iterator() {
        // Iteration follows stored order, so an unordered pair iterates its nodes swapped relative
        // to the factory arguments.
        return PairIterators.of(source, target);
    }

    /** Returns {@code true} if this {@code EndpointPair} is an ordered representation. */
    public abstract boolean isOrdered();

    @Override
    public abstract boolean equals(@CheckForNull Object obj);

    @Override
    public abstract int hashCode();

    /**
     * An {@link EndpointPair} implementation for ordered instances, based on the constructor's input
     * order.
     */
    private static final class OrderedEndpointPair<N> extends EndpointPair<N> {
        private OrderedEndpointPair(N source, N target) {
            super(source, target);
        }

        @Override
        public boolean isOrdered() {
            return true;
        }

        @Override
        public N source() {
            return getSource();
        }

        @Override
        public N target() {
            return getTarget();
        }

        @Override
        public boolean equals(@CheckForNull Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof EndpointPair)) {
                return false;
            }

            EndpointPair<?> other = (EndpointPair<?>) obj;

            // An ordered pair never equals an unordered one, even with the same two nodes.
            if (isOrdered() != other.isOrdered()) {
                return false;
            }

            return source().equals(other.source()) && target().equals(other.target());
        }

        @Override
        public int hashCode() {
            return Graphs.hashCodeOrdered(source(), target());
        }

        @Override
        public String toString() {
            return "<" + source() + " -> " + target() + ">";
        }
    }

    /**
     * An {@link EndpointPair} implementation for unordered instances.
     */
    private static final class UndirectedEndpointPair<N> extends EndpointPair<N> {
        private UndirectedEndpointPair(N nodeU, N nodeV) {
            super(nodeU, nodeV);
        }

        @Override
        public boolean isOrdered() {
            return false;
        }

        @Override
        public N source() {
            // Always throws for unordered pairs. Use getSource, getTarget or adjacentNode instead.
            throw new UnsupportedOperationException("Cannot call source()/target() on a EndpointPair from an undirected graph. Consider calling adjacentNode(node) if you already have a node, or nodeU()/nodeV() if you don't.");
        }

        @Override
        public N target() {
            throw new UnsupportedOperationException("Cannot call source()/target() on a EndpointPair from an undirected graph. Consider calling adjacentNode(node) if you already have a node, or nodeU()/nodeV() if you don't.");
        }

        @Override
        public boolean equals(@CheckForNull Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof EndpointPair)) {
                return false;
            }

            EndpointPair<?> other = (EndpointPair<?>) obj;

            if (this.isOrdered() != other.isOrdered()) {
                return false;
            }

            // Equal regardless of the order of the two nodes.
            if (getSource().equals(other.getSource())) {
                return getTarget().equals(other.getTarget());
            }

            // Crosswise match, so [a, b] equals [b, a].
            return getSource().equals(other.getTarget()) && getTarget().equals(other.getSource());
        }

        @Override
        public int hashCode() {
            // The sum ignores order, so [a, b] and [b, a] hash alike, as equals requires. Integer
            // overflow just wraps.
            return getSource().hashCode() + getTarget().hashCode();
        }

        @Override
        public String toString() {
            // Prints stored order, which for unordered(a, b) is "[b, a]".
            return "[" + getSource() + ", " + getTarget() + "]";
        }
    }
}
