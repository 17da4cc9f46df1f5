package unnamed;

/**
 * Static helpers that delegate to a {@link Graph2}.
 */
public final class GraphTraversal<N, V> {

  /**
   * Pure delegation; the raw Iterable leaves element types unchecked for callers.
   */
  public static Iterable successorsOf(Graph2 graph, Object element) {
    return graph.successors(element);
  }

  public static Iterable predecessorsOf(Graph2 graph, Object element) {
    return graph.predecessors(element);
  }
}
