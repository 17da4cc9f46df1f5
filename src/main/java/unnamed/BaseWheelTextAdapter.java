/*
 * Base for wheel adapters that turn an indexed list of texts into row views and tell registered
 * observers when the data changes. Subclasses supply getItemCount and getItemText, and getView
 * inflates or reuses a row and fills its text view. Subclasses call notifyDataChanged or
 * notifyDataInvalidated after changing their data, so observers redraw.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the wheel adapters: rows inflated from an item layout, whose text view (by id, or the
 * row itself when the id is 0) shows getItemText. The wheel redraws on notifyDataChanged.
 */
public abstract class BaseWheelTextAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected BaseWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    protected abstract CharSequence getItemText(int index);

    public abstract int getItemCount();

    public View getView(int index, View convertView, ViewGroup parent) {
        // An index outside 0 to getItemCount()-1 yields null rather than a row, so a caller asking
        // past either end gets no view.
        if (index < 0 || index >= getItemCount()) {
            return null;
        }
        View view = convertView != null ? convertView : inflater.inflate(itemResourceId, parent, false);
        // With id 0 the whole inflated row must itself be a TextView or the cast fails; a child id
        // that isn't found gives null and the text is skipped.
        TextView textView = (TextView) (itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId));
        if (textView != null) {
            textView.setText(getItemText(index));
        }
        return view;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    protected void notifyDataChanged() {
        // Iterating a copy lets an observer register or unregister from inside onChanged without
        // disturbing the loop; an observer registered twice is called twice.
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }

    protected void notifyDataInvalidated() {
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onInvalidated();
        }
    }
}
