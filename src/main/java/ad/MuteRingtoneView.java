/*
 * Action tab in a call-screen feature pager that toggles ringtone muting during an incoming call.
 * shouldShow limits it to incoming calls that are still ringing. Each onSelected flips the muted
 * flag, swaps the icon, shows a toast, records a stats event, and pushes the new state to the
 * application object and RingtoneMuter. getIcon returns whichever icon matches the current state.
 */
package ad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.util.ViewUtil;

public final class MuteRingtoneView extends CalldoradoFeatureView {
    private Drawable icon;
    private boolean muted = false;
    private Context appContext;

    public MuteRingtoneView(Context context) {
        super(context);
        appContext = context.getApplicationContext();
        icon = AppCompatResources.getDrawable(context, R.drawable.cdo_ic_mute);
    }

    @Override
    public final boolean shouldShow() {
        Logger.debug("MuteRingtoneViewPage", "shouldShow: " + getCallData(appContext).getPhoneState());
        // Both the incoming flag and the ringing state must hold, so once the call is answered or
        // ended the tab is not shown.
        return getCallData(appContext).isIncoming() && getCallData(appContext).getPhoneState
                () == TelephonyManager.CALL_STATE_RINGING;
    }

    @Override
    public final boolean isActionTab() {
        return true;
    }

    @Override
    public final void onSelected() {
        // The first selection mutes, and the icon switches to the unmute graphic tinted white.
        if (!muted) {
            muted = true;
            icon = AppCompatResources.getDrawable(appContext, R.drawable.cdo_ic_unmute);
            ViewUtil.changeDrawableColor(icon, Color.WHITE);
            Toast toast = Toast.makeText(appContext.getApplicationContext(),
                    StringResources.getInstance(appContext).mutedToastText, Toast.LENGTH_SHORT);
            // Both toasts sit at the top centre, 50 px from the top edge.
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 50);
            toast.show();
            StatsReceiver.broadCastWicClickEvent(appContext, "wic_ringtone_muted");
        } else {
            muted = false;
            // Unmuting reloads the mute graphic and clears any colour filter, removing the white
            // tint.
            if (icon != null) {
                icon = AppCompatResources.getDrawable(appContext, R.drawable.cdo_ic_mute);
                icon.clearColorFilter();
            }
            Toast toast = Toast.makeText(appContext.getApplicationContext(),
                    StringResources.getInstance(appContext).unmutedToastText, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 50);
            toast.show();
            StatsReceiver.broadCastWicClickEvent(appContext, "wic_ringtone_unmuted");
        }

        // Both receivers get the value just toggled, after the toast and stats event.
        CalldoradoApplication.getInstance(appContext).Dg().nue(muted);
        RingtoneMuter.getInstance(appContext).setMuted(muted);
    }

    @Override
    public final Drawable getIcon() {
        return icon;
    }

    @Override
    public final View getRootView() {
        return null;
    }
}
