package com.calldorado.util;

import android.content.Context;

import com.calldorado.data.Country;
import com.calldorado.search.Search;

/**
 * Stand-in for the SDK's telephony helper (com.calldorado.util.TelephonyUtil): no numbering plan is
 * kept, so no number's country is known.
 */
public class TelephonyUtil {

    public static Country extractCountryFromNumber(Context context, Search search, String number) {
        return null;
    }
}
