/*
 * Maps the wheel's adapter calls onto the older names. getItemCount forwards to the subclass's
 * getItemsCount, and getView forwards to getItem. Unless a subclass overrides getItem, it falls
 * back to BaseWheelTextAdapter's getView, so a subclass that overrides nothing but getItemsCount
 * still gets the base row rendering. The two notify methods pass straight through to the base
 * class's notifications.
 */
package com.brametix.chaojisong.widget.wheel.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import unnamed.BaseWheelTextAdapter;

/**
 * The wheel's text adapter under the names its older adapters use: rows come from getItem and
 * the count from getItemsCount; the wheel reaches them through BaseWheelTextAdapter.
 */
public abstract class AbstractWheelTextAdapter extends BaseWheelTextAdapter {
    public static final int NO_RESOURCE = 0;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        super(context, itemResource, itemTextResource);
    }

    public abstract int getItemsCount();

    @Override
    public int getItemCount() {
        return getItemsCount();
    }

    /**
     * Overriding this replaces the row rendering, and calling super.getItem keeps the base view;
     * because getView always routes here, the overridden method is what the wheel ends up using.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        return super.getView(index, convertView, parent);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        return getItem(index, convertView, parent);
    }

    protected void notifyDataChangedEvent() {
        notifyDataChanged();
    }

    protected void notifyDataInvalidatedEvent() {
        notifyDataInvalidated();
    }
}
