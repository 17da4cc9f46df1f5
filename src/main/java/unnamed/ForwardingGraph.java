/*
 * Implements every graph query by passing it unchanged to the graph returned by delegate(), which
 * subclasses supply. delegate() is called again for each query, so each answer reflects whatever
 * graph it currently returns. The only exceptions are predecessors and successors, which route
 * through this class's own predecessorNodes and successorNodes before reaching the delegate.
 */
package unnamed;

import java.util.Set;

import javax.annotation.CheckForNull;

/**
 * A graph that forwards all queries to the graph returned by {@link #delegate()}.
 *
 * @param <N> Node parameter type
 * @param <E> Edge parameter type
 */
@Beta
abstract class ForwardingGraph<N, E> extends AbstractGraph<N, E> {

  /** The graph delegate. */
  abstract GraphDefinition<N,E> delegate();

  @Override
  public Set<N> nodes() {
    return delegate().nodes();
  }

  @Override
  public int degree(N node) {
    return delegate().degree(node);
  }
/**
 * The untyped node is cast unchecked to N and passed to predecessorNodes here, so a subclass that
 * overrides predecessorNodes changes this result as well.
 */
@Override
  public Iterable predecessors(Object node) {
    return predecessorNodes((N) node);
  }

  /**
   * Works the same way as predecessors, through successorNodes, with the same unchecked cast.
   */
  @Override
  public Iterable successors(Object node) {
    return successorNodes((N) node);
  }

  @Override
  public Set<E> edges() {
    return delegate().edges();
  }

  @Override
  public boolean hasEdgeConnecting(N nodeU, N nodeV) {
    return delegate().hasEdgeConnecting(nodeU, nodeV);
  }

  @Override
  public boolean hasEdge(EndpointPair<N> endpoints) {
    return delegate().hasEdge(endpoints);
  }

  @Override
  public boolean isDirected() {
    return delegate().isDirected();
  }

  @Override
  public int outDegree(N node) {
    return delegate().outDegree(node);
  }

  @Override
  public ElementOrder<N> nodeOrder() {
    return delegate().nodeOrder();
  }

  @Override
  public boolean allowsSelfLoops() {
    return delegate().allowsSelfLoops();
  }

  @Override
  public Set<N> adjacentNodes(N node) {
    return delegate().adjacentNodes(node);
  }

  @Override
  public Set<E> incidentEdges(N node) {
    return delegate().incidentEdges(node);
  }

  @Override
  public int inDegree(N node) {
    return delegate().inDegree(node);
  }

  @Override
  public boolean allowsParallelEdges() {
    return delegate().allowsParallelEdges();
  }

  @Override
  public Set<E> outEdges(N node) {
    return delegate().outEdges(node);
  }

  @Override
  public Set<E> parallelEdges(E edge) {
    return delegate().parallelEdges(edge);
  }

  @Override
  public Set<E> edgesConnecting(N nodeU, N nodeV) {
    return delegate().edgesConnecting(nodeU, nodeV);
  }

  @Override
  public Set<E> edgesBetween(EndpointPair<N> endpoints) {
    return delegate().edgesBetween(endpoints);
  }

  @Override
  public EndpointPair<N> incidentNodes(E edge) {
    return delegate().incidentNodes(edge);
  }

  /**
   * Null is returned whenever the delegate returns null, for example when no edge connects the two
   * nodes.
   */
  @Override
  @CheckForNull
  public E edgeConnecting(N nodeU, N nodeV) {
    return delegate().edgeConnecting(nodeU, nodeV);
  }

  @Override
  public ElementOrder<E> edgeOrder() {
    return delegate().edgeOrder();
  }

  @Override
  public Set<E> inEdges(N node) {
    return delegate().inEdges(node);
  }

  @Override
  @CheckForNull
  public E edgeBetween(EndpointPair<N> endpoints) {
    return delegate().edgeBetween(endpoints);
  }

  /**
   * predecessors(Object) also comes here, so this is the single path by which predecessor queries
   * reach the delegate.
   */
  @Override
  public Set<N> predecessorNodes(N node) {
    return delegate().predecessorNodes(node);
  }

  @Override
  public Set<N> successorNodes(N node) {
    return delegate().successorNodes(node);
  }
}
