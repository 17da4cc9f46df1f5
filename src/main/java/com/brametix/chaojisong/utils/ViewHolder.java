package com.brametix.chaojisong.utils;

/**
 * The row-view cache under the name the list adapters use: {@code ViewHolder.get(row, id)} finds a child of a
 * recycled row once and keeps it in the row's tag (see {@link unnamed.ViewHolderUtils}).
 */
public class ViewHolder extends unnamed.ViewHolderUtils {
}
