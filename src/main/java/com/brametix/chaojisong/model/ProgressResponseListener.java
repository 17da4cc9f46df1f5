/*
 * Called on every read of a wrapped body with the running total, the declared length and whether
 * the stream has ended.
 */
package com.brametix.chaojisong.model;

/**
 * Told how much of a response body has been read, e.g. of a download.
 */
public interface ProgressResponseListener {
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
