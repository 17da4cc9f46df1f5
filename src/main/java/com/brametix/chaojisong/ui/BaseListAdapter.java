/*
 * Adds nothing of its own; context and data pass unchanged to MyBaseAdapter's constructor.
 */
package com.brametix.chaojisong.ui;

import android.content.Context;

import java.util.List;

/** The list-adapter base under the name AddressListAdapter imports: a {@link MyBaseAdapter}. */
public abstract class BaseListAdapter<T> extends MyBaseAdapter<T> {

    public BaseListAdapter(Context context, List<T> data) {
        super(context, data);
    }
}
