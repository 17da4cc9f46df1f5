package unnamed;

import android.util.Size;

/**
 * Returns the provider's maximum PRIV size when it is larger than the given size, otherwise the
 * given size.
 */
@RequiresApi(21)
public class PreviewSizeSelector {

    @Nullable
    private final CameraInfo provider;

    public PreviewSizeSelector() {
        this(ProviderLookup.get(CameraInfo.class));
    }

    @VisibleForTesting
    PreviewSizeSelector(@Nullable CameraInfo provider) {
        this.provider = provider;
    }

    /** Adjust the size for the preview. */
    @NonNull
    public Size adjustSize(@NonNull Size size) {
        if (provider == null) {
            return size;
        }

        Size maxPRIVSize = provider.getMaxSize(PreviewType.Format.PRIV);
        if (maxPRIVSize == null) {
            return size;
        }

        // Compares areas, not sides: 1920x1080 beats 1280x720. On equal area the given size wins.
        if (maxPRIVSize.getWidth() * maxPRIVSize.getHeight() > size.getWidth() * size.getHeight()) {
            return maxPRIVSize;
        }

        return size;
    }
}
