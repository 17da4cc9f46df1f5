package unnamed;

import android.content.Context;

/**
 * Holds the context that the errand platform screen's dialogs are built on.
 */
public class DialogHelper {
    private final Context context;

    public DialogHelper(Context context) {
        this.context = context;
    }
}
