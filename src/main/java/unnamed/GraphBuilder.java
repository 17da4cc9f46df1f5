/*
 * Fluent builder for graph settings: directedness fixed at construction, self-loop and
 * parallel-edge flags, node and edge orders, and expected node and edge counts. Each setter
 * mutates this same instance and returns it. The order setters return it retyped to narrower
 * generics, so every returned reference is the same object. build and buildValueGraph hand the
 * builder itself to the graph constructors.
 */
package unnamed;

@ThreadSafe
@Experimental
public final class GraphBuilder<N, E> extends AbstractGraphBuilderBase<N> {

    /**
     * Self-loops are off unless setAllowsSelfLoops or copyOf turns them on.
     */
    boolean allowsSelfLoops = false;

    ElementOrder<? super E> edgeOrder = ElementOrder.OooO0Oo();
    Optional<Integer> expectedNodeCount = Optional.OooO00o();

    private GraphBuilder(boolean directed) {
        super(directed);
    }

    /**
     * Copies directedness, both loop and parallel-edge flags and both orders; the expected counts
     * keep their defaults.
     */
    public static <N, E> GraphBuilder<N, E> copyOf(GraphDefinition<N, E> graph) {
        return new GraphBuilder<>(graph.isDirected())
                .setAllowsSelfLoops(graph.allowsSelfLoops())
                .setAllowsParallelEdges(graph.allowsParallelEdges())
                .setNodeOrder(graph.nodeOrder())
                .setEdgeOrder(graph.edgeOrder());
    }

    @SuppressWarnings("unchecked")
    private <N1 extends N, E1 extends E> GraphBuilder<N1, E1> cast() {
        return (GraphBuilder<N1, E1>) this;
    }

    public static GraphBuilder<Object, Object> directed() {
        return new GraphBuilder<>(true);
    }

    public static GraphBuilder<Object, Object> undirected() {
        return new GraphBuilder<>(false);
    }

    public GraphBuilder<N, E> setAllowsSelfLoops(boolean allowsSelfLoops) {
        this.allowsSelfLoops = allowsSelfLoops;
        return this;
    }

    public GraphBuilder<N, E> setAllowsParallelEdges(boolean allowsParallelEdges) {
        // allowsParallelEdges is inherited from the base class.
        this.allowsParallelEdges = allowsParallelEdges;
        return this;
    }

    public <N1 extends N, E1 extends E> MutableGraph<N1, E1> build() {
        return new StandardMutableGraph<>(this);
    }

    public <E1 extends E> GraphBuilder<N, E1> setEdgeOrder(ElementOrder<E1> edgeOrder) {
        GraphBuilder<N, E1> cast = cast();
        // The order is passed through Preconditions.OooOooo before it is stored on the retyped
        // builder.
        cast.edgeOrder = Preconditions.OooOooo(edgeOrder);
        return cast;
    }

    public GraphBuilder<N, E> setExpectedNodeCount(int expectedNodeCount) {
        // The count goes through CountChecks.checkNonNegative before it is wrapped in an Optional.
        this.expectedNodeCount = Optional.OooO0o(CountChecks.checkNonNegative(expectedNodeCount));
        return this;
    }

    public GraphBuilder<N, E> setExpectedEdgeCount(int expectedEdgeCount) {
        // expectedEdgeCount is a base-class field and is set the same way as the node count.
        this.expectedEdgeCount = Optional.OooO0o(CountChecks.checkNonNegative(expectedEdgeCount));
        return this;
    }

    public <N1 extends N, E1 extends E> ValueGraphs.StandardMutableValueGraph<N1, E1> buildValueGraph() {
        GraphBuilder<N1, E1> cast = cast();
        return new ValueGraphs.StandardMutableValueGraph<>(cast);
    }

    public <N1 extends N> GraphBuilder<N1, E> setNodeOrder(ElementOrder<N1> nodeOrder) {
        GraphBuilder<N1, E> cast = cast();
        cast.nodeOrder = Preconditions.OooOooo(nodeOrder);
        return cast;
    }
}
