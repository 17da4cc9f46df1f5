/*
 * Declares only a nested listener for the start and end of a load.
 */
package unnamed;

/**
 * Marks a screen that takes the replies of its own requests.
 */
public interface RequestCallback {
    interface Listener {
        void onLoadStart();

        void onLoadEnd();
    }
}
