/*
 * Each constant carries the folder name that StorageUtils places under the app root; TYPE_TEMP,
 * for example, maps to "temp".
 */
package com.brametix.chaojisong.utils;

/**
 * The kinds of files the app writes, each kept in its own folder of the app's storage.
 */
public enum StorageType {
    TYPE_THUMB_IMAGE("thumb"),
    TYPE_TEMP("temp");

    private final String folder;

    StorageType(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }
}
