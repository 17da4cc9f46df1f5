/*
 * Abstract wrapper that answers every graph query, from degrees and neighbour sets to element
 * order and edge values, by passing it to the Graph2 returned by delegate(). Subclasses supply
 * delegate() and override only the queries they change. Sets and values come back exactly as the
 * delegate returns them, and its exceptions for unknown nodes pass through unchanged.
 */
package unnamed;

import java.util.Set;

import javax.annotation.CheckForNull;

/**
 * Class to make it easier to implement wrapper classes around {@link Graph2}.
 */
@ThreadSafe
abstract class ForwardingGraph2<N, V> extends AbstractNetwork<N, V> 
  {

  @Override
  public int degree(N node) {
    return delegate().degree(node);
  }

  @Override
  public int inDegree(N node) {
    return delegate().inDegree(node);
  }

  @Override
  public int outDegree(N node) {
    return delegate().outDegree(node);
  }

  @Override
  public Set<N> adjacentNodes(N node) {
    return delegate().adjacentNodes(node);
  }

  @Override
  public Set<N> predecessorSet(N node) {
    return delegate().predecessorSet(node);
  }

  @Override
  public Set<N> successorSet(N node) {
    return delegate().successorSet(node);
  }

  @Override
  public boolean allowsSelfLoops() {
    return delegate().allowsSelfLoops();
  }

  @Override
  public ElementOrder<N> nodeOrder() {
    return delegate().nodeOrder();
  }

  @Override
  public ElementOrder<N> edgeOrder() {
    return delegate().edgeOrder();
  }

  @Override
  public boolean isDirected() {
    return delegate().isDirected();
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
  public Set<N> nodeSet() {
    return delegate().nodeSet();
  }

  @Override
  @CheckForNull
  public V endpointsValueOrDefault(EndpointPair<N> endpoints, @CheckForNull V defaultValue) {
    // The default value passes through untouched, so the delegate alone decides when it is
    // returned.
    return delegate().endpointsValueOrDefault(endpoints, defaultValue);
  }

  @Override
  @CheckForNull
  public V edgeValueOrDefault(N nodeU, N nodeV, @CheckForNull V defaultValue) {
    // Same pass-through as above, keyed by the two nodes instead of an EndpointPair.
    return delegate().edgeValueOrDefault(nodeU, nodeV, defaultValue);
  }

  @Override
  protected long edgeCount() {
    // Counts edges as the size of the delegate's edges() set, widened to long.
    return delegate().edges().size();
  }

  /**
   * Package-private and abstract: each subclass names the graph that all the methods above forward
   * to.
   */
  abstract Graph2<N, V> delegate();
}
