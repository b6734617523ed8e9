package com.calldorado.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calldorado.configs.Configs;
import com.calldorado.receivers.chain.SearchWorker;
import com.calldorado.ui.aftercall.AfterCallActivity;

/**
 * Stand-in for the SDK's call tracking: keeps the current call in Configs.PREFS ("call_number",
 * "call_incoming", "call_state"), searches the ringing number and shows the in-call screen (the
 * call-screen tabs over other apps, when the app may draw there) while the phone rings, and opens
 * the after-call screen when the phone goes idle after a call.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    private static View callScreen;

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        WindowManager windows = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (callScreen != null && !TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            windows.removeView(callScreen);
            callScreen = null;
        }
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
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            if (number != null) {
                SearchWorker.startSearch(context, number, false);
            }
            if (callScreen == null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context))) {
                callScreen = new LinearLayout(context.getApplicationContext());
                AfterCallActivity.addTabs((ViewGroup) callScreen);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                params.gravity = Gravity.TOP;
                windows.addView(callScreen, params);
            }
        }
    }
}
