package unnamed;

/**
 * Static access to the features registered for the device.
 */
@RequiresApi(21)
public class ComponentRegistry {

    /** Component feature list. */
    @NonNull
    private static final FeatureList registry = new FeatureList(CameraQuirks.getQuirks());

    // Private constructor to prevent instances.
    private ComponentRegistry() {}

    /**
     * Gets a component that implements the given feature.
     *
     * @param feature Feature to be implemented by the component.
     * @param <T> Element type of the requested component.
     * @return the matching component, or {@code null}.
     */
    @Nullable
    public static <T extends ApiCompatibility>  T get(@NonNull Class<T> feature) {
        // Returns null when no registered quirk implements feature. The list is built once from
        // CameraQuirks when the class loads.
        return registry.getFeature(feature);
    }
}
