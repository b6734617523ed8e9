/*
 * Binds and releases the view fields of CallActivity. The constructor looks up seven views by
 * resource id inside a root view and assigns them to the activity's fields. unbind sets those
 * fields back to null. A binding can be unbound once; a second call throws.
 */
package com.norretro.caller.name.announcer.com.colorcall.callerscreen.call;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.custom.CustomVideoView;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.utils.DynamicImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class CallActivity_ViewBinding implements Unbinder {
    private CallActivity target;

    public CallActivity_ViewBinding(CallActivity callActivity) {
        // Uses the window's decor view as the root, so the activity's content must already be set
        // or the required lookups below fail.
        this(callActivity, callActivity.getWindow().getDecorView());
    }

    public CallActivity_ViewBinding(CallActivity callActivity, View view) {
        this.target = callActivity;
        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the quoted field name goes into that error message.
        callActivity.imgAvatar = Utils.findRequiredViewAsType(view, R.id.profile_image, "field 'imgAvatar'", CircleImageView.class);
        callActivity.txtName = Utils.findRequiredViewAsType(view, R.id.txtName, "field 'txtName'", TextView.class);
        callActivity.txtPhoneNumber = Utils.findRequiredViewAsType(view, R.id.txtPhone, "field 'txtPhoneNumber'", TextView.class);
        callActivity.imgBgCall = Utils.findRequiredViewAsType(view, R.id.img_background_call, "field 'imgBgCall'", DynamicImageView.class);
        callActivity.imgAccept = Utils.findRequiredViewAsType(view, R.id.btnAccept, "field 'imgAccept'", ImageView.class);
        callActivity.imgReject = Utils.findRequiredViewAsType(view, R.id.btnReject, "field 'imgReject'", ImageView.class);
        callActivity.vdoBgCall = Utils.findRequiredViewAsType(view, R.id.vdo_background_call, "field 'vdoBgCall'", CustomVideoView.class);
    }

    @Override
    public void unbind() {
        CallActivity callActivity = this.target;
        if (callActivity != null) {
            // Clearing target first means any later unbind call falls through to the exception
            // below.
            this.target = null;
            callActivity.imgAvatar = null;
            callActivity.txtName = null;
            callActivity.txtPhoneNumber = null;
            callActivity.imgBgCall = null;
            callActivity.imgAccept = null;
            callActivity.imgReject = null;
            callActivity.vdoBgCall = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
