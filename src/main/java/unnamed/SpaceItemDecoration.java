/*
 * Sets offsets only and draws nothing, working from the view's adapter position and the adapter's
 * item count. With three items, item 0 gets edge on the left and horizontal on the right, item 1
 * gets 0 and horizontal, and item 2 gets 0 and edge. A lone item gets edge on both sides.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the items of a list: horizontal space after every item but the last, vertical space
 * below each item, and extra space before the first item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;
    private final int edge;

    public SpaceItemDecoration(int horizontal, int vertical, int edge) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // A view being removed can report RecyclerView.NO_POSITION (-1). It then gets no left
        // offset and horizontal on the right, except when the count is 0: then -1 equals count - 1
        // and it gets edge.
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.left = position == 0 ? edge : 0;
        outRect.right = position == count - 1 ? edge : horizontal;
        outRect.bottom = vertical;
    }
}
