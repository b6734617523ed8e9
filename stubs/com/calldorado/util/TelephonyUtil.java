package com.calldorado.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calldorado.data.Country;
import com.calldorado.search.Search;

import java.util.Locale;

/**
 * Stand-in for the SDK's telephony helper (com.calldorado.util.TelephonyUtil). No numbering plan is
 * kept, so no number's country is known.
 */
public class TelephonyUtil {

    /** The country's name in the device's language, from its ISO code. */
    public static String getCountryLocaleTranslated(Context context, String countryCode, boolean translated) {
        return new Locale("", countryCode).getDisplayCountry();
    }

    /** Calls the number. */
    public static void handleCallClick(Activity activity, String number) {
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    public static Country extractCountryFromNumber(Context context, Search search, String number) {
        return null;
    }
}
