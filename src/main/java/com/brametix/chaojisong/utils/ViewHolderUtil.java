package com.brametix.chaojisong.utils;

/**
 * The row-view cache under the name some list adapters use: {@code ViewHolderUtil.findView(row, id)} (see
 * {@link ViewUtils}).
 */
public class ViewHolderUtil extends ViewUtils {
}
