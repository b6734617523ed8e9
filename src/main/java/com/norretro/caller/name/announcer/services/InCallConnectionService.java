/*
 * Telecom ConnectionService that only logs its callbacks and returns the base ConnectionService
 * results, adding no connection handling of its own.
 */
package com.norretro.caller.name.announcer.services;

import android.content.Intent;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.PhoneAccountHandle;
import android.util.Log;

import java.util.Collection;

public class InCallConnectionService extends ConnectionService {


    public InCallConnectionService() {
        // Logs the service's connections as they are when the object is constructed.
        Collection<Connection> collection = getAllConnections();
        Log.d("InCallConnectionService", "InCallConnectionService: " + collection);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent may be null on a restart, so the extra is read only when an intent is
        // present.
        Log.d("InCallConnectionService", "onCreateIncomingConnection: " + (intent == null ? null : intent.getStringExtra("incoming_number")));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreateIncomingConnectionFailed(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        Log.d("InCallConnectionService", "onCreateIncomingConnectionFailed: fail");
        // Each failure callback logs and then defers to the base class.
        super.onCreateIncomingConnectionFailed(connectionManagerPhoneAccount, request);
    }

    @Override
    public void onCreateOutgoingConnectionFailed(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        Log.d("InCallConnectionService", "onCreateOutgoingConnectionFailed: fail");
        super.onCreateOutgoingConnectionFailed(connectionManagerPhoneAccount, request);
    }

    @Override
    public Connection onCreateOutgoingConnection(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        Log.d("InCallConnectionService", "onCreateOutgoingConnection: ");
        // Returns the base class result unchanged, so outgoing requests get no connection from
        // this service.
        return super.onCreateOutgoingConnection(connectionManagerPhoneAccount, request);
    }

    @Override
    public Connection onCreateIncomingConnection(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        // Logs the component of the phone account handle before deferring to the base class for
        // the returned connection.
        Log.d("InCallConnectionService", "onCreateIncomingConnection: " + connectionManagerPhoneAccount.getComponentName());
        return super.onCreateIncomingConnection(connectionManagerPhoneAccount, request);
    }
}
