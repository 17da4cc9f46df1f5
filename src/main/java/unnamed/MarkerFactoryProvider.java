package unnamed;

import org.slf4j.IMarkerFactory;

public interface MarkerFactoryProvider {
    /**
     * Returns the marker factory this component provides.
     */
    IMarkerFactory getMarkerFactory();

    /**
     * Returns the API version this component asks for.
     */
    String getRequestedApiVersion();
}
