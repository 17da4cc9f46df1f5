package unnamed;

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
