package com.hihonor.push.sdk;

/**
 * Declares no methods. ResultCallback casts it to CallbackDispatcher.ResultListenerImpl.
 */
public interface ResultListener {
}
