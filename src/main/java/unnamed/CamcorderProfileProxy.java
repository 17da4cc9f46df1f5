package unnamed;

import android.media.CamcorderProfile;
import androidx.annotation.RequiresApi;

/**
 * Compatibility wrapper over the functionalities of {@link CamcorderProfile}.
 */
@RequiresApi(21)
interface CamcorderProfileProxy {
    /**
     * Returns whether there is a recording profile for the given quality.
     *
     * @param cameraId  the cameraId.
     * @param quality   the quality of the profile to query.
     * @return {@code true} if there is a recording profile.
     */
    boolean hasProfile(int cameraId, int quality);

    /**
     * Returns the CamcorderProfile for the given quality.
     *
     * @param cameraId  the cameraId.
     * @param quality   the quality of the profile to query.
     * @return the recording profile.
     */
    CamcorderProfile createProfile(int cameraId, int quality);
}
