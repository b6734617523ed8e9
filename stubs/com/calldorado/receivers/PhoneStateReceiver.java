package com.calldorado.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.calldorado.configs.Configs;
import com.calldorado.ui.aftercall.AfterCallActivity;

/**
 * Stand-in for the SDK's call tracking: keeps the current call in Configs.PREFS ("call_number",
 * "call_incoming", "call_state") and opens the after-call screen when the phone goes idle after a
 * call.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        SharedPreferences prefs = context.getSharedPreferences(Configs.PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor call = prefs.edit();
        if (number != null) {
            call.putString("call_number", number);
        }
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            call.putBoolean("call_incoming", true).putInt("call_state", TelephonyManager.CALL_STATE_RINGING);
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            if (prefs.getInt("call_state", TelephonyManager.CALL_STATE_IDLE) == TelephonyManager.CALL_STATE_IDLE) {
                call.putBoolean("call_incoming", false);
            }
            call.putInt("call_state", TelephonyManager.CALL_STATE_OFFHOOK);
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            boolean afterCall = prefs.getInt("call_state", TelephonyManager.CALL_STATE_IDLE) != TelephonyManager.CALL_STATE_IDLE;
            call.putInt("call_state", TelephonyManager.CALL_STATE_IDLE).commit();
            if (afterCall) {
                context.startActivity(new Intent(context, AfterCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return;
        }
        call.apply();
    }
}
