/*
 * Keeps a SparseArray from view id to child view as the row's tag, created on first use. The row's
 * tag must be null or that array, because any other tag fails the cast with ClassCastException.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a view inside a list row once and keeps it in the row's tag, so rebinding a recycled row
 * looks nothing up again.
 */
public class ViewHolderUtils {
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View row, int id) {
        SparseArray<View> holder = (SparseArray<View>) row.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            row.setTag(holder);
        }
        View view = holder.get(id);
        // A missing id stores null, which reads as absent, so that id is searched again on every
        // call.
        if (view == null) {
            view = row.findViewById(id);
            holder.put(id, view);
        }
        // Unchecked: a wrong T fails only where the caller uses the result.
        return (T) view;
    }
}
