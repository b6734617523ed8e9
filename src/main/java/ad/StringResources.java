/*
 * Reads five SDK strings from the context's resources once, at construction. getInstance builds a
 * new instance each time, so the texts follow the locale in effect at that call.
 */
package ad;

import android.content.Context;

import com.calldorado.android.R;

/**
 * The SDK's texts, in the device's language.
 */
public final class StringResources {
    public final String submitConfirmation;
    public final String shareSubject;
    /** "###" stands for the number. */
    public final String shareMessage;
    public final String mutedToastText;
    public final String unmutedToastText;

    /**
     * If any of these resources is missing, getString throws Resources.NotFoundException.
     */
    private StringResources(Context context) {
        submitConfirmation = context.getString(R.string.cdo_submit_confirmation);
        shareSubject = context.getString(R.string.cdo_share_subject);
        shareMessage = context.getString(R.string.cdo_share_message);
        mutedToastText = context.getString(R.string.cdo_ringtone_muted);
        unmutedToastText = context.getString(R.string.cdo_ringtone_unmuted);
    }

    public static StringResources getInstance(Context context) {
        return new StringResources(context);
    }
}
