/*
 * Static helpers that forward successor and predecessor queries to a graph definition and return
 * its iterables as raw types.
 */
package unnamed;

public final class GraphIterables<N, E> {
    public static Iterable getSuccessors(GraphDefinition graphDefinition, Object source) {
        return graphDefinition.successors(source);
    }

    public static Iterable getPredecessors(GraphDefinition graphDefinition, Object target) {
        return graphDefinition.predecessors(target);
    }

}
