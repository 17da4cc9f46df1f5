/*
 * Builds a new list of k54 quirks, adding a t22 and an l25 only when each one's static check
 * returns true; the list can be empty.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

@RequiresApi(21)
public class CameraQuirks {

    private CameraQuirks() {
    }

    @NonNull
    static List<k54> getQuirks() {
        List<k54> quirks = new ArrayList<>();
        if (t22.OooO0Oo()) {
            quirks.add(new t22());
        }
        if (l25.OooO00o()) {
            quirks.add(new l25());
        }
        return quirks;
    }
}
