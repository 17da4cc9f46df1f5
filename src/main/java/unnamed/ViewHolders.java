/*
 * Keeps the same id-to-view cache in the row's tag as ViewHolderUtils. A tag that is not a
 * SparseArray is replaced rather than cast, so any earlier tag on the row is lost.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a child of a recycled list row once and keeps it in the row's tag.
 */
public class ViewHolders {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View row, int id) {
        SparseArray<View> views;
        if (row.getTag() instanceof SparseArray) {
            views = (SparseArray<View>) row.getTag();
        } else {
            views = new SparseArray<>();
            row.setTag(views);
        }
        View child = views.get(id);
        // A null result is stored and looked up again next time. The cast to T below is unchecked.
        if (child == null) {
            child = row.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
