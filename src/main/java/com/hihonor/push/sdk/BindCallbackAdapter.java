/*
 * Links a PushServiceConnection to the PushConnection whose state it updates on bind events.
 */
package com.hihonor.push.sdk;

public class BindCallbackAdapter implements PushServiceConnection.Callback {

    public final PushConnection connection;

    public BindCallbackAdapter(PushConnection pushConnection) {
        this.connection = pushConnection;
    }
}
