package com.calldorado.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.calldorado.data.Country;
import com.calldorado.search.Search;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

/**
 * Stand-in for the SDK's telephony helper (com.calldorado.util.TelephonyUtil). A number's country
 * comes from libphonenumber's numbering plan.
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

    /**
     * The number's country and dialling prefix; a number without its prefix is taken as one of the
     * network's country. Null when the number has no country.
     */
    public static Country extractCountryFromNumber(Context context, Search search, String number) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String network = telephony == null ? "" : telephony.getNetworkCountryIso().toUpperCase(Locale.ROOT);
        try {
            Phonenumber.PhoneNumber parsed = PhoneNumberUtil.getInstance().parse(number, network);
            String region = PhoneNumberUtil.getInstance().getRegionCodeForNumber(parsed);
            return region == null ? null : new Country(region, String.valueOf(parsed.getCountryCode()));
        } catch (NumberParseException e) {
            return null;
        }
    }
}
