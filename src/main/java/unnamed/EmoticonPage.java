/*
 * Holds one page's items, row count and delete flag in final fields. The item list is stored as
 * given, so the caller keeps ownership and later changes to it show through getItems.
 */
package unnamed;

import java.util.List;

/**
 * One page of an emoticon grid: its items laid out in rows, and whether its last cell is the
 * delete button.
 */
public class EmoticonPage<T> {
    private final List<T> items;
    private final int rowCount;
    private final boolean showDelete;

    public EmoticonPage(List<T> items, int rowCount, boolean showDelete) {
        this.items = items;
        this.rowCount = rowCount;
        this.showDelete = showDelete;
    }

    public List<T> getItems() {
        return items;
    }

    public int getRowCount() {
        return rowCount;
    }

    public boolean isShowDelete() {
        return showDelete;
    }
}
