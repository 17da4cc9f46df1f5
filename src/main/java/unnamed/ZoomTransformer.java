package unnamed;

/**
 * A visibility transition that scales items in or out.
 */
public final class ZoomTransformer extends BaseVisibilityTransition<ScaleTransformer> {

    /**
     * Scale applied to both scale settings of the transformer.
     */
    private static final float ZOOM_SCALE = 0.85f;

    /**
     * Kept only for isEnabled; the same flag is also passed to the ScaleTransformer.
     */
    private final boolean enabled;

    public ZoomTransformer(boolean enabled) {
        super(createTransformer(enabled), createInterpolator());
        this.enabled = enabled;
    }

    private static AnimationProvider createInterpolator() {
        return new LinearInterpolator();
    }

    private static ScaleTransformer createTransformer(boolean enabled) {
        ScaleTransformer zoomTransformer = new ScaleTransformer(enabled);
        // Start and end share 0.85, so items are at 85% size at both ends of the transition.
        zoomTransformer.setStartScale(ZOOM_SCALE);
        zoomTransformer.setEndScale(ZOOM_SCALE);
        return zoomTransformer;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
