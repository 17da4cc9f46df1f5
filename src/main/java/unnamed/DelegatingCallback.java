/*
 * Holds a ParentTarget as a Connection.ConnectionCallback, set once at construction.
 */
package unnamed;

public class DelegatingCallback implements Connection.ConnectionCallback {

  public final ParentTarget delegate;

  public DelegatingCallback(ParentTarget delegate) {
    this.delegate = delegate;
  }
}
