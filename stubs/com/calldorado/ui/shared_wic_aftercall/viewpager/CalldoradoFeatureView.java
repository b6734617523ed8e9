package com.calldorado.ui.shared_wic_aftercall.viewpager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.view.View;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;

import java.util.Locale;

/**
 * Stand-in for a tab of the SDK's call screen and after-call screen
 * (com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView): its icon and view, and
 * the call it is shown for, as the SDK's phone-state receiver keeps it in Configs.PREFS
 * ("call_number", "call_incoming", "call_state").
 */
public abstract class CalldoradoFeatureView {
    private final Context context;

    public CalldoradoFeatureView(Context context) {
        this.context = context;
    }

    public abstract Drawable getIcon();

    public abstract View getRootView();

    public abstract boolean isActionTab();

    public abstract void onSelected();

    public boolean shouldShow() {
        return true;
    }

    public void startActivity(Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public CallData getCallData(Context context) {
        return new CallData(context);
    }

    /** The call the screen is shown for. */
    public static class CallData {
        private final Context context;
        private final SharedPreferences prefs;

        CallData(Context context) {
            this.context = context;
            prefs = context.getSharedPreferences(Configs.PREFS, Context.MODE_PRIVATE);
        }

        public boolean isManualSearch() {
            return CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().isManualSearch();
        }

        public String getPhone() {
            return prefs.getString("call_number", "");
        }

        public boolean isIncoming() {
            return prefs.getBoolean("call_incoming", false);
        }

        public int getPhoneState() {
            return prefs.getInt("call_state", TelephonyManager.CALL_STATE_IDLE);
        }

        /** The ISO code of the network's country. */
        public String getCountryZipCode() {
            TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
            return telephony == null ? "" : telephony.getNetworkCountryIso().toUpperCase(Locale.ROOT);
        }
    }
}
