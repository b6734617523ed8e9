/*
 * Settings hub: onCreate wires every row and button to onClick, which hands each one to a Utils
 * helper, another activity, the Calldorado settings screen or a LanguageDialog. The caller-theme
 * switch is the one part that keeps state. A change runs a permission chain through
 * PermistionUtils, onRequestPermissionsResult for code 98 and onActivityResult for codes 0 and 3,
 * checking permission grants, overlay drawing and notification access in turn. A failed step calls
 * resetStateCall to flip the switch back, and a completed chain ends in onHasCallPermistion, which
 * stores isCallState through HawkHelper.
 */
package com.norretro.caller.name.announcer.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.utils.AppUtils;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.utils.HawkHelper;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.utils.PermistionCallListener;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.utils.PermistionUtils;
import com.norretro.caller.name.announcer.languagedialogs.LanguageDialog;
import com.norretro.caller.name.announcer.utils.AppPreferences;
import com.norretro.caller.name.announcer.utils.AppUtility;
import com.norretro.caller.name.announcer.utils.Utils;
import com.calldorado.Calldorado;

/**
 * Passed to PermistionUtils.checkPermissionCall as its listener, and onHasCallPermistion is the
 * callback it implements.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PermistionCallListener {

    SwitchCompat switchCallerTheme;
    RelativeLayout rlRateUs, rlReportIssue, rlSuggestions, rlContactUs, rlMoreApps, rlCallerInfo;
    RelativeLayout rlShareApp, rlAppVersion, rlLanguage;
    TextView tvAppVersion, tvLanguageSubtitle;
    Button btnTerms;
    Button btnPrivacyPolicy;
    private AppPreferences appPreferences;


    /**
     * isCallState is the value the user asked for. isResultDenyCallPermission marks that a
     * switch callback comes from resetStateCall and must not start the permission check again.
     */
    private boolean isCallState;
    private boolean isResultDenyCallPermission;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        appPreferences = AppPreferences.appPreferencesWithContext(SettingsActivity.this);
        rlRateUs = findViewById(R.id.rlRateUs);
        rlReportIssue = findViewById(R.id.rlReportIssue);
        rlSuggestions = findViewById(R.id.rlSuggestions);
        rlContactUs = findViewById(R.id.rlContactUs);
        rlMoreApps = findViewById(R.id.rlMoreApps);
        rlAppVersion = findViewById(R.id.rlAppVersion);
        tvAppVersion = findViewById(R.id.tvAppVersion);
        rlShareApp = findViewById(R.id.rlShareApp);
        btnTerms = findViewById(R.id.btnTerms);
        btnPrivacyPolicy = findViewById(R.id.btnPrivacyPolicy);
        rlLanguage = findViewById(R.id.rlLanguage);
        tvLanguageSubtitle = findViewById(R.id.tvLanguageSubtitle);
        switchCallerTheme = findViewById(R.id.switchCallerTheme);
        rlCallerInfo = findViewById(R.id.rlCallerInfo);

        rlLanguage.setOnClickListener(this);
        rlRateUs.setOnClickListener(this);
        rlReportIssue.setOnClickListener(this);
        rlSuggestions.setOnClickListener(this);
        rlContactUs.setOnClickListener(this);
        rlMoreApps.setOnClickListener(this);
        rlAppVersion.setOnClickListener(this);
        rlShareApp.setOnClickListener(this);
        btnPrivacyPolicy.setOnClickListener(this);
        btnTerms.setOnClickListener(this);
        switchCallerTheme.setOnCheckedChangeListener(this);
        rlCallerInfo.setOnClickListener(this);


        // The checked-change listener is already attached, so a setChecked call that changes the
        // switch here runs onCheckedChanged as if the user had toggled it.
        if (HawkHelper.isEnableColorCall()) {
            switchCallerTheme.setChecked(true);
            HawkHelper.setStateColorCall(true);
        } else {
            HawkHelper.setStateColorCall(false);
            switchCallerTheme.setChecked(false);
        }


        // The version name is inserted into the check_app_version format string.
        tvAppVersion.setText(getString(R.string.check_app_version, Utils.getVersionName(this)));


        int language = appPreferences.getInt(Utils.prefLanguage);
        // The stored language int indexes the label array, so it must lie within the array's
        // bounds or this line throws ArrayIndexOutOfBoundsException.
        tvLanguageSubtitle.setText(getResources().getStringArray(R.array.pref_language_options_label)[language]);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rlRateUs:
                Utils.rateApp(this);

                break;
            case R.id.rlReportIssue:

                StringBuilder stringBuilder = new StringBuilder();
                // The report body starts with blank lines for the user's own text, followed by a
                // block between separators that carries Build.BRAND to identify the device maker.
                stringBuilder.append(System.lineSeparator()).append(System.lineSeparator())
                        .append(System.lineSeparator()).append("-----------------------------").append(System.lineSeparator()).append("Do not delete the following information. it will help us to locate the problem.").append(System.lineSeparator()).append("-----------------------------").append(System.lineSeparator())

                        .append("MANUFACTURER - " + Build.BRAND).append(System.lineSeparator()).append(System.lineSeparator())
                        .append(System.lineSeparator()).append("-----------------------------\n").append(System.lineSeparator())
                        .append(System.lineSeparator());

                Utils.sendEmail(this, "Issue -  " + getString(R.string.app_name), String.valueOf(stringBuilder));


                break;

            case R.id.rlSuggestions:

                Utils.sendEmail(this, "Suggestion -  " + getString(R.string.app_name), "");


                break;
            case R.id.rlContactUs:

                Utils.sendEmail(this, "Contact Us -  " + getString(R.string.app_name), "");


                break;

            case R.id.rlMoreApps:

                startActivity(new Intent(SettingsActivity.this, MoreAppsActivity.class));

                break;

            case R.id.rlAppVersion:

                Utils.checkUpdates(this);

                break;


            case R.id.rlShareApp:

                Utils.shareApp(this);
                break;


            case R.id.rlCallerInfo:
                Calldorado.createSettingsActivity(SettingsActivity.this);
                break;


            case R.id.btnPrivacyPolicy:
            // Both buttons fall through to the same Utils.privacyPolicy call.
            case R.id.btnTerms:

                Utils.privacyPolicy(this);
                break;


            case R.id.rlLanguage:

                LanguageDialog languageDialog = new LanguageDialog();
                languageDialog.show(getSupportFragmentManager(), "languageDialog");


                break;


        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {

            case R.id.switchCallerTheme: {

                // Without notification listener access the change is refused: the stored state is
                // set false and the switch is set off. If that setChecked call changes the switch,
                // it comes back here and takes this branch again with no further change.
                if (AppUtility.isNotificationServiceEnabled(SettingsActivity.this)) {
                    // Recorded before the check so resetStateCall and onHasCallPermistion know
                    // which value was asked for.
                    isCallState = isChecked;

                    // resetStateCall flips the switch, which re-enters this method. The flag
                    // swallows that callback, so the permission check is not requested again.
                    if (!isResultDenyCallPermission)
                        PermistionUtils.checkPermissionCall(SettingsActivity.this, this);
                } else {
                    HawkHelper.setStateColorCall(false);
                    switchCallerTheme.setChecked(false);
                }

            }


            break;
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each requirement is checked in order: permission grants, then overlay drawing, then
        // notification access. The first missing one undoes the toggle, and for the last two the
        // screen where it can be granted is opened.
        if (requestCode == 98) {

            // An empty results array counts as denied.
            if (grantResults.length > 0 && AppUtils.checkPermissionGrand(grantResults)) {


                if (AppUtils.canDrawOverlays(this)) {
                    if (!AppUtils.checkNotificationAccessSettings(this)) {
                        resetStateCall();
                        AppUtils.showNotificationAccess(this);
                    } else onHasCallPermistion();
                } else  {
                    resetStateCall();
                    AppUtils.checkDrawOverlayApp(this);
                }

            } else {


                resetStateCall();

            }

        }

    }


    /**
     * This undoes the user's toggle by setting the switch to the opposite of the requested value.
     * The flag is set only around that call, so the resulting callback skips the permission check
     * and a switch already in that state leaves no flag behind.
     */
    public void resetStateCall() {
        isResultDenyCallPermission = true;
        switchCallerTheme.setChecked(!isCallState);
        isResultDenyCallPermission = false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Code 0 rechecks overlay drawing on return. If overlays are allowed but notification
        // access is not, isCallState is forced true so resetStateCall sets the switch off, and
        // then the notification access screen opens.
        if (requestCode == 0) {
            if (AppUtils.canDrawOverlays(this)) {
                if (!AppUtils.checkNotificationAccessSettings(this)) {
                    isCallState = true;
                    resetStateCall();
                    AppUtils.showNotificationAccess(this);
                } else onActivityResult(3, resultCode, data);
            }
        }


        // Code 3 completes the chain only once notification access is granted: the switch is shown
        // on and true is stored through onHasCallPermistion.
        if (requestCode == 3 && AppUtils.checkNotificationAccessSettings(this)) {
            isCallState = true;
            switchCallerTheme.setChecked(true);

            onHasCallPermistion();


        }
    }


    @Override
    public void onHasCallPermistion() {
        // Stores the value the user asked for, which onActivityResult sets to true before calling
        // this.
        HawkHelper.setStateColorCall(isCallState);
    }

}
