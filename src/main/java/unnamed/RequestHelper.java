/*
 * An empty class whose only constructor takes no arguments and sets nothing.
 */
package unnamed;

/**
 * Request helper kept by the membership screen; it holds no state of its own.
 */
public class RequestHelper {
    public RequestHelper() {
    }
}
