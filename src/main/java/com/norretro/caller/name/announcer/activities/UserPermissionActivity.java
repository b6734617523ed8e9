/*
 * Walks the user through granting runtime permissions, overlay drawing and notification access,
 * then shows a non-cancelable EULA dialog whose OK button hands control to eulaAccepted. Each
 * grant has its own TextView row, which gets a check-box drawable on its right once the grant is
 * seen. Control moves through three callbacks: the permission check started from the button,
 * onRequestPermissionsResult for request code 98, and onActivityResult for codes 0 and 3. Once its
 * grant is confirmed, each callback moves on to the next missing grant or to the EULA dialog.
 */
package com.norretro.caller.name.announcer.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.norretro.caller.name.announcer.MainActivity;
import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.utils.AppUtils;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.utils.PermistionCallListener;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.utils.PermistionUtils;
import com.calldorado.Calldorado;

import java.util.HashMap;

public class UserPermissionActivity extends AppCompatActivity implements PermistionCallListener {

    Button btn_next;

    /**
     * One row per grant. This class only ever adds the check-box drawable to a row and never
     * clears it, so a row shows the last grant it saw.
     */
    TextView tv_contacts_permission, tv_phone_state_permission, tv_overlay_permission,
            tv_notification_permission, tv_camera_permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null and the
        // listener setup fails.
        setContentView(R.layout.activity_user_permission);

        tv_contacts_permission = findViewById(R.id.tv_contacts_permission);
        tv_phone_state_permission = findViewById(R.id.tv_phone_state_permission);
        tv_overlay_permission = findViewById(R.id.tv_overlay_permission);
        tv_notification_permission = findViewById(R.id.tv_notification_permission);
        tv_camera_permission = findViewById(R.id.tv_camera_permission);
        btn_next = findViewById(R.id.btn_next);


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the button's label equals the next_str resource, the permission step is
                // skipped and the EULA dialog opens at once. Any other label starts the permission
                // check, with this activity as its listener; onHasCallPermistion is how this class
                // reacts when that check reports success.
                if (btn_next.getText().equals(getString(R.string.next_str))){
                    showEULADialog();
                }else {
                    PermistionUtils.checkPermissionCall(UserPermissionActivity.this, UserPermissionActivity.this);
                }
            }
        });

        // Marks grants that already exist, so a returning user sees them ticked before pressing
        // anything. It runs only here, in onCreate; later changes reach the rows through the
        // result callbacks.
        checkAlreadyPermission();

    }

    // Shows the EULA dialog; accepting it starts Calldorado and opens the main screen
    private void showEULADialog() {
        final Dialog dialog = new Dialog(UserPermissionActivity.this, R.style.AdsDialog);
        // Window features must be requested before setContentView; calling it afterwards makes the
        // framework throw.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_eula_dialog_layout);
        // With cancel disabled, Back and outside taps do not close the dialog, so tv_ok is the
        // only shown way out.
        dialog.setCancelable(false);
        dialog.show();

        TextView textview = dialog.findViewById(R.id.tv_eula);
        // The two anchors become tappable links in setTextViewHTML, and the <br> becomes a line
        // break between the sentence and the links.
        String currentString = "By using this application, you agree to our <br> <a href=\"https://app-policies.example/privacy-policy.html/\"> EULA </a> and <a href=\"https://app-policies.example/terms-conditions.html/\"> Terms of use.</a>";
        setTextViewHTML(textview, currentString);

        TextView tv_ok = dialog.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before eulaAccepted calls finish(), so it is not left
                // attached to a finishing activity's window.
                dialog.dismiss();
                UserPermissionActivity.this.eulaAccepted();

            }
        });

    }

    /**
     * Swaps one URLSpan for a ClickableSpan that covers the same text and, when tapped, opens the
     * span's URL through an ACTION_VIEW intent.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // Start, end and flags are read first, because once the span is removed the builder
        // reports -1 for its position.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url = span.getURL();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        };
        // Reusing the original flags keeps the new span's behaviour at its edges the same as the
        // old one's.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Parses the HTML into spans, replaces every URLSpan through makeLinkClickable, and puts the
     * result on the TextView. For the EULA text, two anchors give two URLSpans and so two
     * clickable ranges.
     */
    protected void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // The range covers the whole parsed text, so every link is collected. The array is a
        // snapshot, which is why the loop can remove spans while iterating it.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans, so the
        // links would be drawn but do nothing.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The three runtime permissions are read with checkSelfPermission; overlay drawing and
     * notification access go through AppUtils helpers. Rows whose grant is missing keep the
     * drawable from the layout.
     */
    private void checkAlreadyPermission() {
        if (ContextCompat.checkSelfPermission(UserPermissionActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            tv_phone_state_permission.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_box_24, 0);
        }

        if (ContextCompat.checkSelfPermission(UserPermissionActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            tv_contacts_permission.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_box_24, 0);
        }

        if (ContextCompat.checkSelfPermission(UserPermissionActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            tv_camera_permission.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_box_24, 0);
        }

        if (AppUtils.canDrawOverlays(UserPermissionActivity.this)) {
            tv_overlay_permission.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_box_24, 0);
        }

        if (AppUtils.checkNotificationAccessSettings(UserPermissionActivity.this)) {
            tv_notification_permission.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_box_24, 0);
        }
    }

    /**
     * Callback from PermistionUtils.checkPermissionCall; this class responds by going straight to
     * the EULA dialog.
     */
    @Override
    public void onHasCallPermistion() {
        showEULADialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 98 is handled; results for any other code pass through the super call
        // and nothing else.
        if (requestCode == 98) {
            // An empty results array, as Android delivers when the request is interrupted, skips
            // everything below. So does a result that AppUtils.checkPermissionGrand rejects.
            if (grantResults.length > 0 && AppUtils.checkPermissionGrand(grantResults)) {
                if (ContextCompat.checkSelfPermission(UserPermissionActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    tv_phone_state_permission.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_box_24, 0);
                }

                if (ContextCompat.checkSelfPermission(UserPermissionActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    tv_contacts_permission.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_box_24, 0);
                }

                if (ContextCompat.checkSelfPermission(UserPermissionActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    tv_camera_permission.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_box_24, 0);
                }

                // Chain order: overlay first, then notification access, then the EULA dialog. Each
                // stage only runs once the one before it is granted.
                if (AppUtils.canDrawOverlays(UserPermissionActivity.this)) {
                    if (!AppUtils.checkNotificationAccessSettings(UserPermissionActivity.this))
                        AppUtils.showNotificationAccess(UserPermissionActivity.this);
                    else showEULADialog();
                } else {
                    AppUtils.checkDrawOverlayApp(UserPermissionActivity.this);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If overlay is now allowed, its row is ticked and the chain moves on to notification
        // access, or to the EULA dialog when that is already granted. If it is not allowed, nothing
        // further happens until the button is pressed again.
        if (requestCode == 0) {  //permistion display over for phone call screen
            if (AppUtils.canDrawOverlays(UserPermissionActivity.this)) {
                tv_overlay_permission.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_box_24, 0);

                if (!AppUtils.checkNotificationAccessSettings(UserPermissionActivity.this))
                    AppUtils.showNotificationAccess(UserPermissionActivity.this);
                else showEULADialog();
            }

        } else if (requestCode == 3) { //notification access

            // Only when access is now present is the row ticked and the EULA dialog opened;
            // otherwise the screen stays as it was.
            if (AppUtils.checkNotificationAccessSettings(UserPermissionActivity.this)) {

                tv_notification_permission.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_box_24, 0);

                showEULADialog();
            }
        }

    }

    /**
     * Reached only from the EULA dialog's OK button. It starts the Calldorado SDK, marks both of
     * its conditions accepted, then replaces this screen with MainActivity.
     */
    private void eulaAccepted() {

        Calldorado.start(this);

        HashMap<Calldorado.Condition, Boolean> hm = new HashMap<>();

        // EULA and PRIVACY_POLICY are each set to true in one map, which is passed to
        // acceptConditions in a single call.
        hm.put(Calldorado.Condition.EULA,true);
        hm.put(Calldorado.Condition.PRIVACY_POLICY, true);
        Calldorado.acceptConditions(this,hm);

        startActivity(new Intent(UserPermissionActivity.this, MainActivity.class));
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // return to the permission list.
        finish();
    }
}
