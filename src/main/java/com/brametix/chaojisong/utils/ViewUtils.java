/*
 * Both methods pass straight to the inherited get, so either name returns the same cached child; T
 * is inferred from the variable the result is assigned to.
 */
package com.brametix.chaojisong.utils;

import android.view.View;

/**
 * The row-view cache under the names the list adapters call: findView / findViewById find a child of a
 * recycled row once and keep it in the row's tag (see {@link unnamed.ViewHolderUtils}).
 */
public class ViewUtils extends unnamed.ViewHolderUtils {

    public static <T extends View> T findView(View row, int id) {
        return get(row, id);
    }

    public static <T extends View> T findViewById(View row, int id) {
        return get(row, id);
    }
}
