/*
 * Adapts the wheel's text adapter for subclasses that report their size through getCount.
 * getItemsCount forwards to getCount. setTextViewResourceId forwards to setItemTextResource, so
 * the text view id can still change after construction.
 */
package unnamed;

import android.content.Context;

import com.brametix.chaojisong.widget.wheel.adapters.AbstractWheelTextAdapter;

/**
 * The wheel's text adapter under the names the ui.adapter wheel adapters use: the count comes
 * from getCount and the text view id is set with setTextViewResourceId.
 */
public abstract class WheelAdapterBase extends AbstractWheelTextAdapter {

    protected WheelAdapterBase(Context context, int itemResource, int itemTextResource) {
        super(context, itemResource, itemTextResource);
    }

    public abstract int getCount();

    @Override
    public int getItemsCount() {
        return getCount();
    }

    public void setTextViewResourceId(int textViewResourceId) {
        setItemTextResource(textViewResourceId);
    }
}
