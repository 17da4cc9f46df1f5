/*
 * Adds two alias setters that both forward to MyBaseAdapter.setData, and narrows getItem to return
 * T from the inherited data list.
 */
package unnamed;

import android.content.Context;

import com.brametix.chaojisong.ui.MyBaseAdapter;

import java.util.List;

/** Base of the ListView/GridView adapters over a list, whose rows are read as T; subclasses write getView. */
public abstract class BaseListAdapter<T> extends MyBaseAdapter<T> {

    public BaseListAdapter(Context context, List<T> data) {
        super(context, data);
    }

    public void setItems(List<T> items) {
        setData(items);
    }

    public void updateData(List<T> data) {
        setData(data);
    }

    @Override
    public T getItem(int position) {
        // A position outside the list throws from List.get.
        return data.get(position);
    }
}
