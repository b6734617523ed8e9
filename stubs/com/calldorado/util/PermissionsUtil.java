package com.calldorado.util;

import android.content.Context;

import com.calldorado.Calldorado;
import com.calldorado.configs.Configs;

/**
 * Stand-in for the SDK's consent helper (com.calldorado.util.PermissionsUtil).
 */
public class PermissionsUtil {

    public static boolean isCalldoradoAccepted(Context context) {
        return Boolean.TRUE.equals(Calldorado.getAcceptedConditions(context).get(Calldorado.Condition.EULA));
    }

    /** Remembers from when the consent dialog may be shown. */
    public static void setDialogActivationDate(Context context, String date) {
        context.getSharedPreferences(Configs.PREFS, Context.MODE_PRIVATE).edit().putString("dialog_activation_date", date).apply();
    }
}
