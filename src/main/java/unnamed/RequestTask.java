/*
 * Lifecycle contract for a request: start, pause, clear, and queries on its state.
 */
package unnamed;

public interface RequestTask {
    void begin();

    boolean isCancelled();

    boolean isResourceSet();

    boolean isEquivalentTo(RequestTask other);

    void clear();

    boolean isComplete();

    boolean isRunning();

    void pause();
}
