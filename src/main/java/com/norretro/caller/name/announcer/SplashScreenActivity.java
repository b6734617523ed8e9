/*
 * Entry screen that either forwards straight to a feature screen or runs the launch sequence
 * ending in the main or permission screen. A boolean extra on the launching intent picks the
 * feature screen. Otherwise a first-run flag decides the path. On the first launch the get-started
 * panel waits for the continue button, which calls openAfterAd directly. On later launches
 * moveToMainActivity runs a store version check when online, then goToMain loads an app-open ad
 * whose callbacks all end in openAfterAd. openAfterAd checks permissions, overlay, notification
 * access and the Calldorado EULA before starting the next screen and finishing.
 */
package com.norretro.caller.name.announcer;

import android.Manifest;
import android.app.NotificationManager;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telecom.TelecomManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.norretro.caller.name.announcer.activities.AnnounceActivity;
import com.norretro.caller.name.announcer.activities.CallAnnouncerActivity;
import com.norretro.caller.name.announcer.activities.FlashLightAlertsActivity;
import com.norretro.caller.name.announcer.activities.ManageContactsActivity;
import com.norretro.caller.name.announcer.activities.SMSAnnouncerActivity;
import com.norretro.caller.name.announcer.activities.UpdateActivity;
import com.norretro.caller.name.announcer.activities.UserPermissionActivity;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.utils.AppUtils;
import com.norretro.caller.name.announcer.languagedialogs.AppLanguage;
import com.norretro.caller.name.announcer.utils.AppUtility;
import com.norretro.caller.name.announcer.utils.Utils;
import com.calldorado.Calldorado;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * currentVersion is set on the main thread before GetLatestVersion starts; latestVersion is
     * written by its background step and stays null if scraping fails. onPostExecute compares the
     * two.
     */
    String currentVersion, latestVersion;
    /**
     * Stays false when the Calldorado conditions map has no EULA entry at all, not only when the
     * EULA is refused.
     */
    boolean isEULAAllowed = false;
    Button btn_continue;
    LinearLayout ll_get_started;
    TextView text_view;
    /**
     * Attached to a loaded app-open ad; its dismiss and show-failure hooks both continue to
     * openAfterAd.
     */
    FullScreenContentCallback fullScreenContentCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppLanguage(this).setLanguage();
        setContentView(R.layout.activity_splash_screen);

        // Extras are tested in this order and the first true one wins. Each branch finishes and
        // returns before ads, views or the first-run flag are touched, so these shortcuts never
        // show an ad or change preferences.
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("call_announce", false)) {
                startActivity(new Intent(SplashScreenActivity.this, CallAnnouncerActivity.class));
                finish();
                return;
            } else if (getIntent().getBooleanExtra("sms_announce", false)) {
                startActivity(new Intent(SplashScreenActivity.this, SMSAnnouncerActivity.class));
                finish();
                return;
            } else if (getIntent().getBooleanExtra("caller_theme", false)) {
                startActivity(new Intent(SplashScreenActivity.this, com.norretro.caller.name.announcer.com.colorcall.callerscreen.main.MainActivity.class));
                finish();
                return;
            } else if (getIntent().getBooleanExtra("announce_settings", false)) {
                startActivity(new Intent(SplashScreenActivity.this, AnnounceActivity.class));
                finish();
                return;
            } else if (getIntent().getBooleanExtra("flashlight_alert", false)) {
                startActivity(new Intent(SplashScreenActivity.this, FlashLightAlertsActivity.class));
                finish();
                return;
            } else if (getIntent().getBooleanExtra("manage_contacts", false)) {
                startActivity(new Intent(SplashScreenActivity.this, ManageContactsActivity.class));
                finish();
                return;
            }
        }

        // Must run before moveToMainActivity below, because goToMain falls back to openAfterAd
        // without an ad when loadCallback is still null.
        initAdOpener();
        btn_continue = findViewById(R.id.btn_continue);
        ll_get_started = findViewById(R.id.ll_get_started);
        text_view = findViewById(R.id.tv_terms_condition);

        Map<Calldorado.Condition, Boolean> conditions = Calldorado.getAcceptedConditions(SplashScreenActivity.this);
        if (conditions.containsKey(Calldorado.Condition.EULA)) {
            if (conditions.get(Calldorado.Condition.EULA)) {
                isEULAAllowed = true;
            } else {
                isEULAAllowed = false;
            }
        }
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is read before it is written below. On the first launch it is false, so the
        // get-started panel stays visible. On every later launch it is true, so the panel is
        // hidden and the automatic path below starts.
        if (sharedPref.getBoolean("firstTime", false) == true) {
            ll_get_started.setVisibility(View.GONE);
        }

        // Committed synchronously so the next launch sees the flag even if this one is killed soon
        // after.
        if (sharedPref.getBoolean("firstTime", false) == false) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("firstTime", true);
            editor.commit();
        }

        // Turns the two anchors into tappable links through setTextViewHTML.
        setTextViewHTML(text_view, "By using this application, you agree to our <br> <a href=\"https://policies.example/privacy-policy.html\"> Privacy Policy </a> and <a href=\"https://policies.example/terms-conditions.html\"> Terms of use.</a>");

        Utils.hideStatusBar(this);

        // The first-run path skips the version check and the ad and goes straight to the
        // permission/EULA routing.
        btn_continue.setOnClickListener(view -> {
            openAfterAd();
        });


        // Only true when the first-run flag was already set, so returning users proceed without
        // tapping.
        if (ll_get_started.getVisibility() == View.GONE) {
            moveToMainActivity();
        }

        ImageView logo = findViewById(R.id.image_company_logo);
        Animation anim_in = AnimationUtils.loadAnimation(this, R.anim.fade_in_splash);
        // All three hooks are empty; the animation only fades the logo in.
        anim_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Swaps the static image for the logo view so the fade-in animation is what the user sees.
        findViewById(R.id.imageView).setVisibility(View.GONE);
        ImageView splashLogo = findViewById(R.id.Logo);
        splashLogo.setVisibility(View.VISIBLE);
        splashLogo.setAnimation(anim_in);
    }

    /**
     * Compares the system's default dialer package name with this app's package name.
     */
    private boolean isDefault() {
        TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
        Log.d("TAG", "isDefault: " + telecomManager.getDefaultDialerPackage());
        return telecomManager.getDefaultDialerPackage().equals(getPackageName());
    }

    private void offerReplacingDefaultDialer() {
        TelecomManager telecomManager = getSystemService(TelecomManager.class);
        // The change-dialer screen is only requested when another package is the default; its
        // result arrives with code 100, which onActivityResult answers with getPermissions.
        if (null != telecomManager && !telecomManager.getDefaultDialerPackage().equals(getPackageName())) {
            startActivityForResult(
                    new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                            .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                                    getPackageName()),

                    100);
        }
    }

    /**
     * Replaces a URLSpan with a ClickableSpan over the same start, end and flags, so a tap opens
     * the span's URL with an ACTION_VIEW intent. The original span is removed so only the new one
     * handles the link.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                String url = span.getURL();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    protected void setTextViewHTML(TextView text, String html) {
        // Html.fromHtml returns spans that cannot be swapped in place, so the text is copied into
        // a SpannableStringBuilder first. Each URLSpan found over the whole length is replaced by
        // makeLinkClickable.
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // Without LinkMovementMethod the TextView never sends taps to the ClickableSpans.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void moveToMainActivity() {

        // When online, the version check runs first and reaches goToMain only when no update is
        // needed. When offline, goToMain runs at once, and its own connectivity check then skips
        // the ad.
        if (AppUtility.isConnected(this)) {
            getCurrentVersion();
        } else {
            goToMain();
        }
    }

    /**
     * True only when contacts, phone state and call log are all granted; one denial makes it
     * false.
     */
    public boolean checkPermissions() {
        int result = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS);
        int result1 = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        int result2 = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CALL_LOG);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks only contacts and camera. If either is missing, it requests the whole
     * Utils.PERMISSIONS_LIST with code 112, and onRequestPermissionsResult continues from there.
     */
    public boolean getPermissions() {
        int result = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS);
        int result2 = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        if (result2 == PackageManager.PERMISSION_GRANTED &&
                result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this, Utils.PERMISSIONS_LIST, 112);
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 502 follows the notification-policy access screen: if access was granted, the
        // launch sequence restarts; otherwise only a toast is shown.
        if (requestCode == 502) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null && nm.isNotificationPolicyAccessGranted()) {
                moveToMainActivity();
            } else {
                AppUtility.toastMessage(SplashScreenActivity.this, getString(R.string.permission_denied));
            }
        } else if (requestCode == 100) {
            getPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // openAfterAd runs whatever the user chose; it re-checks the permissions itself and sends
        // the user to the permission screen if any are still missing.
        if (requestCode == 112) {
            openAfterAd();
        }
    }

    private void getCurrentVersion() {
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;

        // Flag 0 asks for the basic package info only, which is enough for versionName.
        try {
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        currentVersion = pInfo.versionName;

        // currentVersion must already be set here, because onPostExecute compares against it.
        new GetLatestVersion().execute();
    }

    private void goToMain() {
        if (AppUtility.isConnected(this)) {
            // loadCallback is built in onCreate through initAdOpener. The ad request's outcome
            // comes back through it: a loaded ad is shown, and a failed load goes to openAfterAd.
            if (loadCallback != null) {
                AdRequest request = new AdRequest.Builder()
                        .build();
                AppOpenAd.load(this, getString(R.string.ad_opener_ad_unit_id), request,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
            } else {
                openAfterAd();
            }
        } else {
            openAfterAd();
        }
    }

    /**
     * Sends the launcher's install-shortcut broadcast. The shortcut starts MainActivity with
     * ACTION_MAIN under a fixed label and the call icon, and a toast is shown once the broadcast
     * is sent.
     */
    public void createShortCut() {
        Intent shortcutIntent = new Intent(getApplicationContext(),
                MainActivity.class);

        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent addIntent = new Intent();
        addIntent
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Exception Bound");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(
                        getApplicationContext(), R.drawable.ic_call));
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);
        Toast.makeText(this, "shortcut created!!", Toast.LENGTH_SHORT).show();
    }

    private void launchSetDefaultDialerIntent() {
        Intent intent;
        // From Android Q the dialer is requested as a role. Nothing happens when the role is
        // unavailable or already held, so no result with code 100 arrives in those cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = (RoleManager) getSystemService(ROLE_SERVICE);
            if (roleManager.isRoleAvailable(RoleManager.ROLE_DIALER)) {
                if (roleManager.isRoleHeld(RoleManager.ROLE_DIALER)) {

                } else {
                    intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
                    startActivityForResult(intent, 100);
                }
            }
        } else {
            // Before Q, the telecom change-dialer intent is used, but only if some activity
            // resolves it; otherwise a toast is shown.
            intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                    .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                            getPackageName());
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 100);
            } else {
                Toast.makeText(SplashScreenActivity.this, R.string.no_app_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initAdOpener() {
        // The completion listener is empty, and initAppOpenAds runs straight away without waiting
        // for initialization to finish.
        MobileAds.initialize(SplashScreenActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        initAppOpenAds();
    }

    /**
     * Null until initAppOpenAds runs; goToMain treats null as "skip the ad".
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Every ad outcome ends in openAfterAd. A failed load goes there directly. A loaded ad is
     * shown, and then either its dismissal or its failure to show goes there through
     * fullScreenContentCallback.
     */
    private void initAppOpenAds() {
        fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                openAfterAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                openAfterAd();
            }
        };
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd appOpenAd) {
                        super.onAdLoaded(appOpenAd);
                        appOpenAd.show(SplashScreenActivity.this);
                        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        openAfterAd();
                    }
                };
    }

    private void openAfterAd() {
        // The list depends on the SDK level. Below O it has four permissions, since
        // ANSWER_PHONE_CALLS exists only from API 26. From O onward it has five; the O and
        // P-and-above branches build the same array.
        String[] PHONE_PERMISSIONS_LIST = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            PHONE_PERMISSIONS_LIST = new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            PHONE_PERMISSIONS_LIST = new String[]{Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PHONE_PERMISSIONS_LIST = new String[]{Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA};
        }
        // Each gate sends the user to UserPermissionActivity when it fails, in this order: runtime
        // permissions, overlay permission (M and later), notification access, then the EULA. For
        // example, on API 28 with all five permissions granted, overlays allowed, notification
        // access on and the EULA accepted, MainActivity starts.
        if (AppUtils.checkPermission(SplashScreenActivity.this, PHONE_PERMISSIONS_LIST)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!AppUtils.canDrawOverlays(SplashScreenActivity.this)) {
                    startActivity(new Intent(SplashScreenActivity.this, UserPermissionActivity.class));
                } else {
                    if (AppUtils.checkNotificationAccessSettings(this)) {
                        Map<Calldorado.Condition, Boolean> conditions = Calldorado.getAcceptedConditions(SplashScreenActivity.this);
                        // If the conditions map has no EULA entry, neither activity is started,
                        // and only the finish() below runs.
                        if (conditions.containsKey(Calldorado.Condition.EULA)) {
                            if (conditions.get(Calldorado.Condition.EULA)) {
                                startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                            } else {
                                startActivity(new Intent(SplashScreenActivity.this, UserPermissionActivity.class));
                            }
                        }
                    } else {
                        startActivity(new Intent(SplashScreenActivity.this, UserPermissionActivity.class));
                    }
                }
            } else {
                // Below M the overlay and notification-access checks are skipped and only the EULA
                // decides the target.
                Map<Calldorado.Condition, Boolean> conditions = Calldorado.getAcceptedConditions(SplashScreenActivity.this);
                if (conditions.containsKey(Calldorado.Condition.EULA)) {
                    if (conditions.get(Calldorado.Condition.EULA)) {
                        startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(SplashScreenActivity.this, UserPermissionActivity.class));
                    }
                }
            }
        } else {
            startActivity(new Intent(SplashScreenActivity.this, UserPermissionActivity.class));
        }

        // Runs on every path, so this screen never stays in the back stack after routing.
        finish();
    }

    /**
     * The dialog cannot be cancelled, and its only button accepts the EULA through eulaAccepted.
     */
    private void showEULADialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SplashScreenActivity.this);
        alertDialog.setMessage(getString(R.string.eula_str)).setNegativeButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            eulaAccepted();
        });
        alertDialog.setCancelable(false);
        alertDialog.create().show();
    }

    /**
     * Starts Calldorado, marks both the EULA and the privacy policy as accepted, then opens
     * MainActivity without finishing this screen.
     */
    private void eulaAccepted() {
        Calldorado.start(SplashScreenActivity.this);
        HashMap<Calldorado.Condition, Boolean> conditionsMap = new HashMap<>();
        conditionsMap.put(Calldorado.Condition.EULA, true);
        conditionsMap.put(Calldorado.Condition.PRIVACY_POLICY, true);
        Calldorado.acceptConditions(SplashScreenActivity.this, conditionsMap);
        startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the store page off the main thread and decides in onPostExecute between the update
     * screen and the ad path.
     */
    private class GetLatestVersion extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                //It retrieves the latest version by scraping the content of current version from play store at runtime
                Document doc = Jsoup.connect(Utils.storePage(SplashScreenActivity.this)).get();
                // Takes the text of the seventh element with that class (index 6). Any failure,
                // including a page with fewer than seven matches, is caught below and leaves
                // latestVersion null.
                latestVersion = doc.getElementsByClass("htlgb").get(6).text();

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ErrorCheckingUpdate", String.valueOf(e.getMessage()));
            }

            // The returned object is always empty; results travel through the latestVersion field
            // instead.
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // A null latestVersion means the check failed, so launch continues normally rather
            // than blocking.
            if (latestVersion != null) {
                // This is a case-insensitive string comparison, not a version ordering. For
                // example, "1.2" against "1.3" opens UpdateActivity, as would any other difference
                // in either direction. Equal strings continue to goToMain.
                if (!currentVersion.equalsIgnoreCase(latestVersion)) {
                    // Skips the navigation when this activity is already finishing, for example
                    // after the user left during the fetch.
                    if (!isFinishing()) {
                        startActivity(new Intent(SplashScreenActivity.this, UpdateActivity.class));
                        finish();
                    }
                } else {
                    goToMain();
                }
            } else {
                goToMain();
            }
            super.onPostExecute(jsonObject);
        }
    }
}
