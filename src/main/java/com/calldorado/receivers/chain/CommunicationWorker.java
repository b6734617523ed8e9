/*
 * Runs as a WorkManager job that takes one server reply stored in default SharedPreferences,
 * decodes and decrypts it, parses it into typed objects and applies each object to the SDK's
 * configuration and state. doWork first checks that the job's senderClidInit input matches this
 * app's clid, so replies tagged for another sender are dropped, then reads and deletes the stored
 * reply named by replyIdx and hands the parsed list to processReply2. processReply2 dispatches on
 * each element's runtime type: server config, search results, ad data, scraper and sync data, XML
 * layouts, package registries and priority lists, after-call content, host app data and string
 * commands. Search results and communication errors coordinate with ChainedReceiver through the
 * monitor of its upgradeLock and its initialized flag, waking threads that wait there. A
 * successful reply ends by scheduling the next sync.
 */
package com.calldorado.receivers.chain;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import ad.ClidEntry;
import ad.ClidRegistry;
import ad.IntentSender;
import ad.Logger;
import ad.PackageEntry;
import ad.PackageInfoSender;
import ad.PackageListStore;
import ad.PackageQueue;
import ad.PackageUpdate;
import ad.PendingPackages;
import ad.SyncScheduler;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.CalldoradoEventsManager;
import com.calldorado.ThirdPartyLibraries;
import com.calldorado.ad.AdInitializer;
import com.calldorado.ad.AdState;
import com.calldorado.ad.data_models.AdConfigData;
import com.calldorado.ad.data_models.AdPlacementData;
import com.calldorado.ad.data_models.AdUnitData;
import com.calldorado.configs.Configs;
import com.calldorado.configs.ServerConfig;
import com.calldorado.configs.in_app.HostAppData;
import com.calldorado.configs.in_app.HostAppDataConfig;
import com.calldorado.data.Country;
import com.calldorado.data.DataResponse;
import com.calldorado.data.SyncData;
import com.calldorado.search.Search;
import com.calldorado.search.manual_search.ManualSearchManager;
import com.calldorado.services.GoogleSyncService;
import com.calldorado.services.scraping.DataUtilityService;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.aftercall.card_list.CardList;
import com.calldorado.ui.aftercall.follow_up_list.FollowUpItem;
import com.calldorado.ui.debug_dialog_items.DebugItem;
import com.calldorado.ui.settings.SettingsHelper;
import com.calldorado.ui.settings.data_models.Setting;
import com.calldorado.ui.settings.data_models.SettingFlag;
import com.calldorado.ui.shared_wic_aftercall.viewpager.ViewPagerItem;
import com.calldorado.util.Base64Util;
import com.calldorado.util.CampaignUtil;
import com.calldorado.util.DeviceUtil;
import com.calldorado.util.EncryptionUtil;
import com.calldorado.util.JsonUtil;
import com.calldorado.util.NotificationUtil;
import com.calldorado.util.PermissionsUtil;
import com.calldorado.util.TelephonyUtil;
import com.calldorado.util.xml.CalldoradoXML;
import com.calldorado.util.xml.XMLAttributes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationWorker extends Worker {
    private static final String logTag = CommunicationWorker.class.getSimpleName();

    /**
     * Context the worker was built with; used for preferences, services, broadcasts, the error
     * dialog or toast, and as the receiver of the reflective call in processReply2.
     */
    final Context appContext;
    /**
     * Application singleton resolved once at construction; its Configs object is the main target
     * of the values applied from a reply.
     */
    private final CalldoradoApplication application;

    public CommunicationWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.appContext = context;
        this.application = CalldoradoApplication.getInstance(appContext);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Logger.debug(logTag, " communication work started ...");
        // Input keys read by this worker are senderClidInit, errorString and replyIdx here, and
        // searchFromWic inside the search branch of processReply2.
        Data data = getInputData();
        String senderPid = null;

        try {
            // A job without this key leaves senderPid null, which falls through to the ignore
            // branch below; the catch only logs if reading itself throws.
            senderPid = data.getString("senderClidInit");
        } catch (Exception e) {
            Logger.debug(logTag, "No senderPid - old client");
        }
        // Only replies tagged with this app's own clid are processed; a null or different sender
        // is logged and dropped, and the stored reply in preferences is left in place.
        if (senderPid != null && senderPid.equals(application.getConfigs().getClientConfig().getClid())) {
            String errorString = data.getString("errorString");

            // replyIdx selects the preference slot, so a replyIdx of "3" reads and later removes
            // the key cdo_server_reply_3.
            String replyIdx = data.getString("replyIdx");

            // The "" default means a missing slot yields an empty string, which the decode step
            // skips, so parsedReply stays empty and processReply2 takes its error path.
            String reply = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getString("cdo_server_reply_" + replyIdx, "");
            // The slot is removed before decoding starts, so each stored reply is consumed by one
            // job even when decoding or parsing later fails.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                    .remove("cdo_server_reply_" + replyIdx).apply();

            Logger.debug(logTag, "processReply()   " +
                    "  errorString = " + errorString);
            List<Object> parsedReply = new ArrayList<>();

            // The Base64 text is decoded, then decrypted. A null decryption or any exception
            // leaves parsedReply empty, which processReply2 treats as a communication error.
            if (errorString == null && reply != null) {
                try {
                    if (!reply.isEmpty()) {
                        // The UTF-8 bytes of the stored text are Base64-decoded; naming the
                        // charset by string is why an IOException (UnsupportedEncodingException)
                        // can arise here.
                        byte[] encryptedReply = Base64Util.decode(reply.getBytes("UTF-8"));
                        String decryptedReply = EncryptionUtil.decrypt(encryptedReply);

                        if (decryptedReply != null) {
                            JSONObject json = null;
                            try {
                                // A JSON syntax error only prints the trace and leaves json null;
                                // parseJsonReply is still called with that value, and its result
                                // alone decides what processReply2 receives.
                                json = new JSONObject(decryptedReply);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (json != null) Logger.debug(logTag + " res", json.toString(4));
                            parsedReply = JsonUtil.parseJsonReply(appContext, json, "");
                            Configs config = CalldoradoApplication.getInstance(appContext).getConfigs();
                            // The full decrypted text is also handed to the configs' Gi2()
                            // section, after the parsed list has been built.
                            config.Gi2().Gi2(decryptedReply);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Called whether decoding succeeded or not; an empty list or a non-null errorString
            // makes processReply2 take its error path.
            processReply2(errorString, parsedReply, data);
        } else {
            Logger.debug(logTag, "SenderGuidInit (" + senderPid + ") != Application bndi ("
                    + application.getConfigs().getClientConfig().getClid() + "). Ignore");
        }


        // Success is reported whether the reply was applied, ignored or unreadable; only an
        // exception escaping processReply2, such as one rethrown from the reflective call, ends
        // the work before this line.
        return Result.success();
    }

    /**
     * The success path needs a null errorString and a non-empty list; elements are then handled in
     * list order, so later elements see state written by earlier ones, and unknown types match no
     * branch and are skipped. Any other input goes to the error path, which wakes threads waiting
     * on upgradeLock and reports a loading error. inputData is read only for searchFromWic.
     */
    private void processReply2(String errorString, List<Object> reply, Data inputData) {
        Logger.debug(logTag, "processReply2");

        if (errorString == null && reply != null && reply.size() != 0) {
            Logger.debug(logTag, "comm ok ");
            // Runs once per successful reply, before any element is applied.
            application.getConfigs().nue().bDG();
            for (Object object : reply) {
                if (object instanceof ServerConfig) {
                    ServerConfig replyRet = (ServerConfig) object;
                    String errorTitle = null;
                    String errorMessage = null;

                    // bDG() is the reply's return code: 0 applies the received configuration, any
                    // other value selects an error message and nothing from this element is
                    // stored.
                    Logger.debug(logTag, "return code: " + replyRet.bDG());
                    // The value is resolved reflectively through names rebuilt from the byte table
                    String reflectedValue;
                    // Any failure in the lookup or the call is rethrown unchecked, preferring its
                    // cause, so an InvocationTargetException surfaces as the exception the invoked
                    // method threw; this stops the whole reply and leaves doWork.
                    try {
                        byte tableByte = keyBytes[38];
                        // The class name and method name are rebuilt at runtime by decode from
                        // keyBytes, so neither appears as a literal here.
                        Class<?> targetClass = Class.forName(decode(tableByte, (byte) (tableByte + 1), keyBytes[38]));
                        // Masking keeps only bits 0 and 2 of seed, so seedByte is always one of 0,
                        // 1, 4 or 5.
                        byte seedByte = (byte) (seed & 5);
                        byte lengthByte = keyBytes[38];
                        String methodName = decode(seedByte, lengthByte, (byte) (lengthByte + 1));
                        // The method is looked up with no parameter types and invoked on
                        // appContext with no arguments; the String result is used only in the log
                        // line below.
                        reflectedValue = (String) targetClass.getMethod(methodName, null).invoke(appContext, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw rethrow(cause);
                        }
                        throw rethrow(e);
                    }
                    Logger.debug(logTag, "package name: " + reflectedValue);
                    if (replyRet.bDG() != 0) {

                        // Codes outside this list leave errorTitle and errorMessage null; the log
                        // call and the user message below still run with those values.
                        switch (replyRet.bDG()) {
                            case 11: //invalid binary id
                                errorTitle = "Calldorado";
                                errorMessage = "Invalid binary id";
                                break;
                            case 13: // Package name already in use by another calldorado account!
                                errorTitle = "Calldorado";
                                errorMessage = "Package name already in use by another calldorado account!";
                                break;
                            case 14: // invalid account id
                                errorTitle = "Calldorado";
                                errorMessage = "Invalid account id";
                                break;
                            case 15:
                                errorTitle = "Calldorado";
                                errorMessage = "Invalid distributor id";
                                break;
                            case 16:
                                errorTitle = "Calldorado";
                                errorMessage = "Tampering detected!";
                                break;
                            // Code 99 takes its message text from the reply itself instead of a
                            // fixed string.
                            case 99:
                                errorTitle = "Calldorado";
                                errorMessage = replyRet.mno();
                                break;
                            default:
                                break;
                        }
                        Logger.error(logTag, errorMessage);

                        // Below Android 6 an alert dialog is built and shown from this worker
                        // thread, and any exception from show() is swallowed; from Android 6 up a
                        // toast is used instead.
                        if (!DeviceUtil.isAndroid6OrAbove()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                            builder.setMessage(errorMessage).setTitle(errorTitle);
                            Dialog dialog = builder.create();
                            // TYPE_SYSTEM_ALERT lets the dialog appear without an activity window;
                            // the type must be set before show() is called.
                            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            try {
                                dialog.show();
                            } catch (Exception ignored) {

                            }
                        } else {
                            final String finalErrorTitle = errorTitle;
                            final String finalError = errorMessage;
                            // Toast needs a thread with a Looper, so the toast is posted to the
                            // main thread; title and message are copied into finals for the
                            // anonymous Runnable.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(appContext, finalErrorTitle + " - " + finalError, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {

                        // Code 0 path: these first two values are stored even when the
                        // debug-dialog guard below rejects the rest of the configuration.
                        Configs config = application.getConfigs();
                        config.dbL().zcy(replyRet.KSa());
                        application.getConfigs().nue().tlT(replyRet.ZlU());

                        //We want to receive conf from server only if the host app developer
                        //didn't set the config in the debug dialog
                        if (!(config.Gi2().ZlU() && !replyRet.fQ())) {

                            // A changed rnq value is stored, and the pending package list is reset
                            // to empty when none exists or when its count equals nue().Sj0() as
                            // read after that store.
                            if (replyRet.rnq() != config.nue().Sj0()) {
                                config.nue().mno(replyRet.rnq());
                                if (config.getClientConfig().getPendingPackages() == null || config.nue().Sj0() == config.getClientConfig().getPendingPackages().getCount()) {
                                    PendingPackages pendingPackages = new PendingPackages();
                                    pendingPackages.setPackageNames(new ArrayList<>());
                                    config.getClientConfig().setPendingPackages(pendingPackages);
                                    // Clearing packageRemovedOrCleared here stops
                                    // processPriorityList from merging the top setting until the
                                    // flag is set again.
                                    SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
                                    defaultPreferences.edit().putBoolean("packageRemovedOrCleared",
                                            false).apply();
                                }
                            }

                            // From here on, values are copied from the reply into config sections;
                            // several setters are called more than once in this method, and for
                            // those the last call in order wins, so reordering lines can change
                            // what is stored.
                            config.nue().KSa(replyRet.Hr3());

                            config.WTq().bDG(replyRet.tlT());

                            config.nue().XBM(replyRet.jH1());

                            config.nue().KSa(replyRet.sE7());

                            config.nue().zcy(replyRet.PDM());

                            config.nue().dbL(replyRet.cvR()); //server also returns host app version

                            config.WTq().WTq(replyRet.frM());

                            config.KSa().PDM(replyRet.G());

                            config.bDG().XBM(replyRet.hBM());

                            config.WTq().PDM(replyRet.GA0());

                            config.WTq().nue(replyRet.Dg());

                            config.mno().bDG(replyRet.Pjr());

                            // The WTq().zcy value is taken from the reply only while the local
                            // WTq().Gi2() value is null or empty and the device language is
                            // English; otherwise the local value is kept.
                            if ((config.WTq().Gi2() == null || config.WTq().Gi2().length() == 0)

                                    && Locale.getDefault().getLanguage().equals("en"))
                            {
                                config.WTq().zcy(replyRet.S());
                            }

                            config.nue().zcy(replyRet.P());

                            config.nue().PDM(replyRet.RDc());

                            config.nue().PDM(replyRet.Txg());

                            config.nue().dbL(replyRet.rkU());

                            config.nue().XBM(replyRet.FIz());

                            config.bDG().bDG(replyRet.Sj0());

                            config.mno().Gi2(replyRet.jG5());

                            config.bDG().KSa(replyRet.Q());

                            config.zcy().zcy(replyRet.sYa());

                            config.nue().Gi2(replyRet.Bqq());

                            config.bDG().KSa(replyRet.sJ());

                            config.bDG().zcy(replyRet.IJ());

                            config.PDM().WTq(replyRet.XKE());

                            config.KSa().WTq(replyRet.gCh());

                            config.mno().Gi2(replyRet.cS6());

                            config.zcy().Gi2(replyRet._n4());

                            config.nue().dbL(replyRet.hcu());

                            config.nue().rnq(replyRet.uRv());

                            config.mno().dbL(replyRet.mPv());

                            config.mno().XBM(replyRet.Dv4());

                            config.mno().KSa(replyRet.t6D());

                            config.WTq().XBM(replyRet.j2F());

                            config.WTq().mno(replyRet.UJa());

                            config.bDG().mno(replyRet.Wvy());

                            config.mno().mno(replyRet.Q5K());

                            config.nue().ZhT(replyRet.QH9());

                            // When Gi2().zcy() is set, the two list strings just copied from j2F()
                            // and UJa() are overwritten with these fixed comma-separated lists.
                            if (config.Gi2().zcy()) {
                                config.WTq().XBM("calendarlauncher,sms,native,reminder,mutemic,muteringtone");
                                config.WTq().mno("native,cards,sms,native,reminder,more");
                            }

                            if (replyRet.gCh() != null) {
                                config.KSa().WTq(replyRet.gCh());
                            }

                            if (replyRet.aXW() != null)
                                config.nue().WTq(replyRet.aXW());

                            // -1 leaves the stored flag untouched; 0 stores false; 1 or any other
                            // value stores true, so a reply value of 7 behaves like 1.
                            if (replyRet.dbL() != -1) {


                                switch (replyRet.dbL()) {
                                    case 1:
                                        config.nue().WTq(true);
                                        break;
                                    case 0:
                                        config.nue().WTq(false);
                                        break;
                                    default:
                                        config.nue().WTq(true);
                                        break;
                                }
                            }


                            // A stored value of 0 is replaced by 1 through sE7; any non-zero value
                            // is left as it is.
                            if (application.getConfigs().nue().rkU() == 0) {
                                application.getConfigs().nue().sE7(1);
                            }

                            config.KSa().dbL(replyRet.nYz());

                            config.KSa().mno(replyRet.roc());

                            config.nue().nue(replyRet.blx());

                            if (replyRet.XBM() != null) {
                                config.dbL().PDM(replyRet.XBM());
                            }

                            config.KSa().mno(replyRet.ost());

                            config.mno().WTq(replyRet.q3r());

                            // Records, in epoch milliseconds, when this configuration was applied.
                            config.nue().jH1(System.currentTimeMillis());

                            Logger.debug(logTag, "procesConfig() serverConfig.getRet() = " + replyRet.bDG() +
                                    ", getCfgSrvHandshake() = " + application.getConfigs().dbL().ost());
                            // Evaluated before dbL().nue(true) is called inside the branch, so it
                            // reflects the state from before this reply.
                            boolean firstHandshake = (replyRet.bDG() == 0 && !application.getConfigs().dbL().ost());

                            if (firstHandshake) {
                                application.getConfigs().dbL().nue(true);
                                config.dbL().PDM(true);
                                CalldoradoEventsManager.getInstance().finishedLoadingSDK(appContext);
                                SharedPreferences sharedPrefs = appContext.getSharedPreferences("conversion_prefs", Context.MODE_PRIVATE);
                                // The firstHandshakeSent flag in conversion_prefs limits these
                                // stats to one send while that file persists; commit() writes
                                // synchronously, so the flag is on disk before the dark-mode check
                                // runs.
                                boolean sent = sharedPrefs.getBoolean("firstHandshakeSent", false);

                                if (!sent) {
                                    if (config.zcy().Hr3()) {
                                        // The campaign stat is sent only for users CampaignUtil
                                        // does not classify as organic; the plain handshake stat
                                        // is sent in both cases.
                                        if (!CampaignUtil.isOrganicUser(appContext)) {
                                            StatsReceiver.broadcastStats(appContext, "sdk_first_handshake_campaign", null);
                                        }
                                        StatsReceiver.broadcastStats(appContext, "sdk_first_handshake", null);
                                        sharedPrefs.edit().putBoolean("firstHandshakeSent", true).commit();

                                        // The dark-mode stat needs Android 10 or later and is sent
                                        // only together with the first-handshake stats; uiMode is
                                        // masked so only the night bits are compared.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            //Dark mode
                                            int nightModeFlags =
                                                    appContext.getResources().getConfiguration().uiMode &
                                                            Configuration.UI_MODE_NIGHT_MASK;
                                            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                                                Calldorado.sendStat(appContext, "dark_mode_enabled");
                                            }
                                        }
                                    }
                                }
                            }

                            config.mno().Gi2(replyRet.EiS());
                            // Ad initialization runs after EiS() is stored, so it sees that value.
                            AdInitializer.init(appContext);

                            config.zcy().dbL(replyRet.zh());
                            config.zcy().nue(replyRet.x7z());
                            config.nue().aXW(replyRet.jB6());
                            config.nue().KSa(replyRet.vmL());

                            // The old value is read before the new one is stored; for example an
                            // old 3 and a new 4 give true, and the stored 4 then starts
                            // INIT_SDK_INTENT.
                            boolean loadTypeHasChanged = config.mno().dbL() != replyRet.h1();
                            config.mno().zcy(replyRet.h1());

                            Logger.debug(logTag, "SDK loadtype="
                                    + config.mno().dbL()
                                    + ", "
                                    + "new loadtype="
                                    + loadTypeHasChanged);
                            if (loadTypeHasChanged) {
                                // Only new values 4 and 3 trigger an action on change; any other
                                // new value is just stored.
                                if (config.mno().dbL() == 4) {
                                    CalldoradoApplication.startAction(appContext, "INIT_SDK_INTENT");
                                } else if (config.mno().dbL() == 3) {
                                    PackageQueue packageQueue = CalldoradoApplication.getInstance(appContext)
                                            .S();
                                    // The queue is passed to its own removeAll, so every entry it
                                    // holds is targeted for removal.
                                    packageQueue.removeAll(packageQueue);
                                }
                            }

                            // Same compare-then-store order as the load type: the package queue is
                            // reloaded with the new configuration only when aM_() differs from the
                            // stored value.
                            boolean storageInDeviceDidChange = replyRet.aM_() != config.mno().mno();
                            config.mno().PDM(replyRet.aM_());
                            if (storageInDeviceDidChange) {
                                application.S().reload(config);
                            }

                            // A second run of copies; as above, repeated setters keep the value of
                            // their last call.
                            config.zcy().KSa(replyRet.ZhT());
                            config.bDG().mno(replyRet.bEu());
                            config.bDG().mno(replyRet.bEu());
                            config.nue().Hr3(replyRet.qy8());
                            config.nue().ZlU(replyRet.LUp());
                            config.nue().jH1(replyRet.AfQ());
                            config.nue().ost(replyRet.bB9());
                            config.nue().aXW(replyRet.XFx());
                            config.bDG().PDM(replyRet.IQ());
                            config.mno().WTq(replyRet.qBg());
                            config.mno().dbL(replyRet.Xip());
                            config.nue().ost(replyRet.bB9());
                            config.nue().aXW(replyRet.XFx());
                            config.bDG().PDM(replyRet.IQ());
                            config.mno().WTq(replyRet.qBg());
                            config.mno().dbL(replyRet.Xip());
                            config.zcy().WTq(replyRet.rYm());
                            config.zcy().WTq(replyRet.Ygu());
                            config.zcy().PDM(replyRet.M8Y());
                            config.zcy().nue(replyRet.JKh());
                            config.zcy().Gi2(replyRet.mPQ());
                            config.KSa().nue(replyRet.qFs());
                            config.KSa().PDM(replyRet.yPY());
                            config.bDG().zcy(replyRet.AZi());
                            config.KSa().zcy(replyRet.mKn());
                            config.bDG().nue(replyRet.Axa());
                            config.bDG().nue(replyRet.RDo());
                            config.PDM().zcy(replyRet.nue());
                            config.PDM().Gi2(replyRet.Gi2());
                            config.PDM().nue(replyRet.CvB());
                            config.dbL().Gi2(replyRet.WTq());
                            config.nue().Pjr(replyRet.fbe());
                            config.nue().Dg(replyRet.KG_());
                            config.nue().roc(replyRet.pqP());
                            config.nue().q3r(replyRet.qyT());
                            config.nue().EiS(replyRet.REc());
                            config.nue().G(replyRet.h());
                            config.nue().hBM(replyRet.aP1());
                            config.nue().h1(replyRet.IYD());
                            config.nue().RDc(replyRet.j7());
                            config.mno().dbL(replyRet.rhs());
                            config.mno().jH1(replyRet.kUC());
                            config.mno().mno(replyRet.xH());
                            config.bDG().Gi2(replyRet.pbU());
                            // These four values are copied only when ThirdPartyLibraries.Gi2
                            // reports true and nue().hcu() is set; nue().S(false) is then cleared
                            // in the same step.
                            if (ThirdPartyLibraries.Gi2(appContext) && config.nue().hcu()) {
                                config.nue().GA0(replyRet.E90());
                                config.nue().bDG(replyRet.pvE());
                                config.nue().ZlU(replyRet.fGG());
                                config.nue().tlT(replyRet.q22());
                                config.nue().S(false);
                            }

                            // nue().XFx() must be non-null here, since equals is called on it;
                            // "install" and "update" are handled, any other value does nothing.
                            if (config.nue().XFx().equals("install")) {
                                if (!PermissionsUtil.isCalldoradoAccepted(appContext)) {
                                    // The dialog activation date is set from zcy().XBM() only
                                    // while the user has not accepted.
                                    PermissionsUtil.setDialogActivationDate(appContext, config.zcy().XBM());
                                }
                            }
                            if (config.nue().XFx().equals("update")) {
                                config.nue().Gi2(false);
                            }


                            // Expected format is key=value pairs split by ';', such as
                            // "default=2;locked=1", which calls KSa().Gi2(2) and KSa().nue(1);
                            // each test uses contains on the whole pair, and pairs matching
                            // neither word are skipped.
                            if (!TextUtils.isEmpty(replyRet.zcy())) {
                                try {
                                    String[] split = replyRet.zcy().split(";");
                                    for (String s : split) {
                                        String[] keyValue = s.split("=");
                                        // A pair without '=' or with a non-integer value throws;
                                        // the catch logs it and stops at that pair, keeping values
                                        // already applied from earlier pairs.
                                        int value = Integer.valueOf(keyValue[1]);
                                        if (s.contains("default")) {
                                            config.KSa().Gi2(value);
                                        } else if (s.contains("locked")) {
                                            config.KSa().nue(value);
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.error(logTag, e.getMessage());
                                }

                            }
                            // With the configuration stored, re-opt-in notifications are
                            // rescheduled and the after-call notification list is rebuilt from it
                            // before the receiver helper is updated.
                            NotificationUtil.scheduleReoptinNotifications(appContext);
                            NotificationUtil.initAftercallNotificationList(config);
                            application.getReceiverHelper().handleUpdate(appContext, "endreceiver config");
                            // nue().mno is reset to an empty string after every applied
                            // configuration.
                            config.nue().mno("");
                            // These two reply flags only ever turn the related settings on here; a
                            // false flag leaves the stored state unchanged.
                            if (replyRet.x1()) {
                                config.dbL().zcy(true);
                            }
                            if (replyRet.xn()) {
                                config.dbL().nue();
                            }
                            config.dbL();
                        } else {
                            Logger.error(logTag, "Debug config is set in the debug dialog and a new conf is received from the server, the new conf is ignored");
                        }
                    }
                } else if (object instanceof Search) {
                    Logger.debug(logTag, "reply = " + reply);
                    Search replySearch = (Search)object;
                    DebugItem.record(appContext, "INVESTIGATION_KEY_SERVER_RESULT");

                    // Absent from the input, the flag defaults to false.
                    boolean wic = inputData.getBoolean("searchFromWic", false);

                    CalldoradoApplication cda = CalldoradoApplication.getInstance(appContext);
                    // Search.Gi2 is called with the number held in Dg().XBM() and the reply, then
                    // Dg().Gi2 receives the reply's aXW() value.
                    Search.Gi2(cda.Dg().XBM(), replySearch);
                    cda.Dg().Gi2(replySearch.aXW());
                    Configs configs = cda.getConfigs();
                    Logger.debug(logTag, "cfg.isManualSearch()=" + configs.getClientConfig().isManualSearch());
                    // Manual searches report to ManualSearchManager and never notify upgradeLock;
                    // other searches run under the upgradeLock monitor so waiting threads can be
                    // woken.
                    if (configs.getClientConfig().isManualSearch()) {

                        // A search with a null or empty XBM() value is passed to Search.Gi2
                        // together with its own aXW() value.
                        if (replySearch != null && (replySearch.XBM() == null
                                || replySearch.XBM().isEmpty())) {
                            Search.Gi2(replySearch.aXW(), replySearch);
                        }

                        // On the manual path results are stored through exactly one section: KSa()
                        // for searches started from the WIC, nue() otherwise.
                        if (wic) {
                            Logger.debug(logTag, "searchFromWic=true");
                            configs.KSa().Gi2(replySearch, logTag + " 1");
                        } else {
                            configs.nue().nue(replySearch, logTag + " 1");
                        }

                        // The flag is cleared here without notifyAll, so manual searches rely on
                        // ManualSearchManager callbacks; a return code of 0 reports a result,
                        // anything else reports ERROR_SERVER_NO_RESULT.
                        ChainedReceiver.initialized = false;

                        if (replySearch.nue() == 0) {
                            Logger.debug(logTag, "search.getRet() == 0");
                            ManualSearchManager.getInstance(appContext).onResult(wic);
                        } else {
                            ManualSearchManager.getInstance(appContext).onError("ERROR_SERVER_NO_RESULT");
                        }

                    } else {

                        // The monitor must be held because notifySearchReady calls notifyAll on
                        // upgradeLock, which throws IllegalMonitorStateException without it.
                        synchronized (ChainedReceiver.upgradeLock) {
                            Logger.debug(logTag, "Lock held by processSearch: " + ChainedReceiver.upgradeLock.isHeldByCurrentThread());

                            if (replySearch.XBM() == null
                                    || replySearch.XBM().isEmpty()) {
                                Search.Gi2(replySearch.aXW(), replySearch);
                            }

                            // On this path the result is always stored through nue(), and also
                            // through KSa() when the search came from the WIC.
                            if (wic) {
                                configs.KSa().Gi2(replySearch, logTag + " 2");
                            }
                            configs.nue().nue(replySearch, logTag + " 2");

                            // Scraping and notification happen only while initialized is true;
                            // when false the result is stored and nothing is woken.
                            if (ChainedReceiver.initialized) {
                                // Scraping starts when zcy() is true and either the return code is
                                // non-zero or the first item's zcy() equals "zx-phone"; for
                                // example code 0 with an empty item list skips it.
                                if (replySearch.zcy() &&
                                        (replySearch.nue() != 0 ||
                                                (replySearch.Gi2().size() > 0 &&
                                                        replySearch.Gi2().get(0).zcy()
                                                                .equals("zx-phone")
                                                )
                                        )
                                ) {
                                    Logger.debug(logTag, "seach = " + replySearch.zcy());
                                    CalldoradoApplication cal =
                                            CalldoradoApplication.getInstance(appContext);
                                    String number = cal.Dg().XBM();
                                    Logger.debug(logTag, "Scrapping number: " + number);
                                    // The country is derived from the reply and the stored number;
                                    // a null country skips the data utility service.
                                    Country country = TelephonyUtil.extractCountryFromNumber(appContext, replySearch, number);
                                    if (country != null) {
                                        Logger.debug(logTag, "Scrapping Country: " + country.toString());
                                        Intent utilityServiceIntent =
                                                new Intent(appContext, DataUtilityService.class);
                                        utilityServiceIntent.putExtra("country", country.nue());
                                        utilityServiceIntent.putExtra("prefix", country.PDM());
                                        utilityServiceIntent.putExtra("number", number);
                                        try {
                                            // Starting a service from the background can throw,
                                            // for example on Android 8 and later; the exception is
                                            // only printed and processing continues.
                                            appContext.startService(utilityServiceIntent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Called while still holding the upgradeLock monitor, which
                                // notifySearchReady requires.
                                notifySearchReady();
                            }
                        }
                    }
                } else if (object instanceof AdConfigData) {
                    AdConfigData adPlacements = (AdConfigData)object;
                    // Ad placement configuration is handed to the application's AdState.
                    application.bDG().zcy(adPlacements);

                } else if (object instanceof AdUnitData) {
                    AdUnitData adUnit = (AdUnitData)object;
                    AdState adState = application.bDG();
                    // An ad unit is stored in AdState and the state's Boolean flag is then set to
                    // TRUE.
                    adState.WTq(adUnit);
                    adState.WTq(Boolean.TRUE);

                } else if (object instanceof AdPlacementData) {
                    AdPlacementData adPlacement = (AdPlacementData)object;
                    application.bDG().WTq(adPlacement);

                } else if (object instanceof DataResponse) {
                    DataResponse scraperResponse = (DataResponse)object;
                    Configs configs = application.getConfigs();
                    // A response with no entries sets nue().PDM(false), and continue moves on to
                    // the next element without storing it.
                    if (scraperResponse == null || scraperResponse.WTq() == null
                            || scraperResponse.WTq().size() == 0) {
                        configs.nue().PDM(false);
                        continue;
                    }

                    // The response is stored and its counter reset to 0 through nue().nue(0).
                    configs.nue().nue(scraperResponse);
                    configs.nue().nue(0);

                } else if (object instanceof SyncData) {
                    SyncData syncData = (SyncData)object;
                    // Sync data is stored in the configuration before GoogleSyncService is
                    // started; a failure to start the service is only printed.
                    application.getConfigs().nue().WTq(syncData);

                    Intent googleSync = new Intent(appContext, GoogleSyncService.class);
                    try {
                        appContext.startService(googleSync);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (object instanceof CalldoradoXML) {
                    CalldoradoXML xmlBase = (CalldoradoXML)object;
                    Logger.debug(logTag, "return code: " + xmlBase.getRet());

                    // Layout XML is applied only when its return code is 0: it is stored with
                    // setXml before parseXML runs on it.
                    if (xmlBase.getRet() == 0) {
                        XMLAttributes xml = XMLAttributes.getInstance(appContext);
                        xml.setXml(appContext, xmlBase);
                        xml.parseXML(xmlBase);
                    }
                } else if (object instanceof ClidRegistry) {
                    processPackageInfo((ClidRegistry)object);
                } else if (object instanceof PackageUpdate) {
                    processPriorityList((PackageUpdate)object);
                } else if (object instanceof FollowUpItem) {
                    FollowUpItem fpi = (FollowUpItem)object;
                    application.getConfigs().bDG().zcy(fpi);
                } else if (object instanceof ViewPagerItem) {
                    ViewPagerItem vpi = (ViewPagerItem)object;
                    application.getConfigs().dbL().zcy(vpi);
                } else if (object instanceof CardList) {
                    CardList acl = (CardList)object;
                    Configs cfg = application.getConfigs();
                    String printGuts = CardList.describe(acl).toString();
                    Logger.debug(logTag, "acList=" + printGuts);
                    cfg.bDG().nue(acl);
                } else if (object instanceof HostAppDataConfig) {
                    processHostAppData((HostAppDataConfig)object);
                } else if (object instanceof String) {
                    String command = (String)object;
                    // Each command string is compared on its own; "referral" and "kill-staging"
                    // ignore case, "dynamic-config-put" must match exactly.
                    if ("referral".equalsIgnoreCase(command)) {
                        application.getConfigs().nue().tlT(true);
                        Logger.debug(logTag, "ReferrerTrack = received by server");
                    }

                    if ("kill-staging".equalsIgnoreCase(command)) {
                        // kill-staging stores the negation of nue().sYa() through nue().jH1.
                        boolean isStagingOff = !application.getConfigs().nue().sYa();
                        application.getConfigs().nue().jH1(isStagingOff);
                    }

                    if ("dynamic-config-put".equals(command)) {
                        processPutHostAppData();
                    }

                }

            }

            // The next sync is scheduled only after every element has been handled, and only on
            // the success path.
            SyncScheduler schedule = new SyncScheduler();

            schedule.scheduleSync(appContext);

        } else {

            // Reached for a non-null errorString, a null list or an empty list; the list state is
            // logged separately from the error text.
            if (reply == null || reply.size() == 0) {

                Logger.debug(logTag, "ERROR!!!!! reply list is empty or null!!");
            }

            Logger.debug(logTag, "ERROR!!!!! COMM_END COMMUNICATION ERROR: " + errorString);


            // Under the monitor: the stored state is reset through nue().XBM(), initialized is
            // cleared, the loading error is reported, and notifyAll wakes every thread waiting on
            // upgradeLock.
            synchronized (ChainedReceiver.upgradeLock) {
                application.getConfigs().nue().XBM();

                ChainedReceiver.initialized = false;

                CalldoradoEventsManager.getInstance().onLoadingError(errorString, appContext);

                ChainedReceiver.upgradeLock.notifyAll();
            }
            return;
        }
    }


    /**
     * Applies a package priority list only when it is newer than the stored one or none is stored;
     * the loop needs pl and its entry list non-null. numberOfInitializedApps stays 1 when pl has
     * no entry list, and otherwise is the entry count.
     */
    private void processPriorityList(PackageUpdate pl) {

        CalldoradoApplication cda = CalldoradoApplication.getInstance(appContext);

        String ownPackage = cda.getConfigs().getClientConfig().getPackageName();
        int numberOfInitializedApps = 1;
        PackageListStore packageListStore = cda.getPackageListStore();

        if (pl != null) {
            if (pl.getEntries() != null) {
                numberOfInitializedApps = pl.getEntries().size();
                Logger.debug(logTag, "numberOfInitializedApps: " + numberOfInitializedApps);
            }
        }

        // The comparison is strict, so a list with the same timestamp as the stored one is not
        // applied.
        if (packageListStore.getPackageUpdate() == null || pl.getTimestamp().after(packageListStore.getPackageUpdate().getTimestamp())) {

            // The previous entries are only logged before being replaced.
            if (packageListStore.getPackageUpdate() != null
                    && packageListStore.getPackageUpdate().getEntries() != null) {
                for (PackageEntry packag : packageListStore.getPackageUpdate().getEntries()) {
                    Logger.debug(logTag, "localScreenPriority getPackageName: " + packag.getPackageName());
                }
            }

            // The new list is stored before its entries are processed.
            cda.getPackageListStore().setPackageUpdate(pl);

            int i = 0;
            for (PackageEntry packag : pl.getEntries()) {
                // Matching against this app's own package name ignores case.
                if (ownPackage.equalsIgnoreCase(packag.getPackageName())) {
                    CalldoradoApplication.getInstance(appContext).getConfigs().PDM().bDG();
                    Setting packagePriority = packag.getSetting();
                    if (packagePriority.isAllEnabled()) {
                        application.getConfigs().dbL().Hr3();
                    }
                    SettingFlag sf;
                    // More than one entry gives SettingFlag(4); a single entry gives
                    // SettingFlag(-1), first resetting SettingsHelper through RDc() when its
                    // current flag is 4. For example three entries give SettingFlag(4).
                    if (numberOfInitializedApps > 1) {

                        sf = new SettingFlag(4);
                    } else {

                        SettingsHelper settingsHelper = SettingsHelper.getInstance(appContext);
                        if (settingsHelper.tlT().PDM() == 4) {
                            settingsHelper.RDc();
                        }

                        sf = new SettingFlag(-1);
                    }
                    cda.getConfigs().getClientConfig().setSetting(packagePriority, sf);
                    Logger.debug(logTag, "Found prio " + packagePriority);

                    final SharedPreferences listenStatePref =
                            PreferenceManager.getDefaultSharedPreferences(appContext);
                    // packageRemovedOrCleared is cleared when the pending package list is reset
                    // during configuration handling.
                    boolean isThereChangesInFile =
                            listenStatePref.getBoolean("packageRemovedOrCleared", false);
                    // The stored top setting is re-applied only when packageRemovedOrCleared is
                    // set and this app is the only entry.
                    if (isThereChangesInFile && numberOfInitializedApps == 1) {
                        cda.getConfigs().PDM().nue(
                                application.getPackageListStore().getTopSetting(),
                                sf
                        );
                    }
                }

                // The first entry is treated as the top package: its name is stored and the
                // receiver helper updated, whether or not it is this app.
                if (i == 0) {
                    cda.getConfigs().nue().nue(packag.getPackageName());
                    cda.getReceiverHelper().handleUpdate(appContext, "endreceiver prio");
                }
                i++;
            }


            // The IntentSender is constructed and the reference is not kept.
            new IntentSender(appContext, logTag);
        }
    }

    /**
     * Callers must hold the upgradeLock monitor. initialized is cleared before waking threads, so
     * a second call for the same search only logs a warning.
     */
    private void notifySearchReady() {

        if (ChainedReceiver.initialized) {
            Logger.debug("ReceiverThread", "Search ready. Notifying threads.");

            // The shared helper threads are only logged here; waking happens through notifyAll
            // below.
            for (Thread t : ChainedReceiver.sharedHelper) {
                Logger.debug("ReceiverThread", "Notifying " + t.getName());
            }

            ChainedReceiver.initialized = false;

            // Search.WTq runs before the waiting threads are woken, so they resume after it has
            // finished.
            Search.WTq(appContext);

            ChainedReceiver.upgradeLock.notifyAll();
        } else {
            Logger.warn("ReceiverThread", "searchActive was already false when the reply arrived...");
        }
    }

    /**
     * The configuration is stored before any broadcast is sent. The same Intent is reused, with
     * its component replaced for each receiver found, so each receives an explicit broadcast; an
     * empty result list sends nothing, and any failure is printed and swallowed.
     */
    private void processHostAppData(HostAppDataConfig hostAppDataConfigArg) {
        if (HostAppDataConfig.toJson(hostAppDataConfigArg) != null)
            Logger.debug(logTag, "processGetHostAppData = " + HostAppDataConfig.toJson(hostAppDataConfigArg).toString());
        //get the config on receive, and send the broadcast to the third party libraries
        //to configure them
        application.getConfigs().PDM().PDM(hostAppDataConfigArg);

        try {
            Intent implicitIntent = new Intent("com.calldorado.thirdparties.configs");

            List<ResolveInfo> resolveInfoList = appContext.getPackageManager().queryBroadcastReceivers(implicitIntent, 0);
            for (ResolveInfo resolveInfo : resolveInfoList) {
                String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                String receiverName = resolveInfo.activityInfo.name;
                implicitIntent.setComponent(new ComponentName(packageName, receiverName));
                appContext.sendBroadcast(implicitIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Merges the config held in PDM().WTq() into the one in PDM().nue() by key: a matching key
     * takes the saved value, a new key is appended. For example current [a=1, b=2] and saved [b=5,
     * c=7] give [a=1, b=5, c=7], which is stored through PDM().PDM before the nue() slot is set to
     * null. A null config or list throws, is logged, and nothing is stored.
     */
    private void processPutHostAppData() {
        Configs config = application.getConfigs();
        try {
            HostAppDataConfig dynamicDataFromServer = config.PDM().nue();

            HostAppDataConfig saveDynamicDataFromServer = config.PDM().WTq();
            for (int i = 0; i < saveDynamicDataFromServer.getList().size(); i++) {

                HostAppData hostAppData = saveDynamicDataFromServer.getList().get(i);
                int index = -1;
                // Linear search for the first entry with an equal key; if the saved list holds a
                // key twice, the later value wins.
                for (int j = 0; j < dynamicDataFromServer.getList().size(); j++) {
                    if (dynamicDataFromServer.getList().get(j).getKey().equals(hostAppData.getKey())) {
                        index = j;
                        break;
                    }
                }
                if (index != -1) {
                    dynamicDataFromServer.getList().get(index).setValue(hostAppData.getValue());
                } else {
                    dynamicDataFromServer.getList().add(hostAppData);
                }
            }
            //update the value in the config
            config.PDM().PDM(dynamicDataFromServer);
            config.PDM().nue((HostAppDataConfig) null);

            Logger.debug(logTag, "processPutHostAppData = " + HostAppDataConfig.toJson(dynamicDataFromServer).toString());
        } catch (Exception e) {
            Logger.error(logTag, e.getMessage());
        }
    }

    /**
     * The registry is saved before its entries are logged and sent; getEntries() must return a
     * non-null list for the loop.
     */
    private void processPackageInfo(ClidRegistry plc) {

        application.getConfigs().getClidConfig().saveClidRegistry(plc);

        Logger.debug(logTag, "processPackageInfo" + plc.getTimestamp());
        List<ClidEntry> list = plc.getEntries();
        for (ClidEntry packag : list) {
            Logger.debug(logTag, "processPackageInfo packag.getId(): " + packag.getId());
            Logger.debug(logTag, "processPackageInfo  packag.getClid(): " + packag.getClid());
            Logger.debug(logTag, "processPackageInfo packag.getApid():" + packag.getApid());
        }

        // The instance is discarded; sending goes through the static send method.
        new PackageInfoSender();
        PackageInfoSender.send(appContext, plc);
    }

    // Rebuilds an obfuscated string from the byte table
    private static String decode(byte valueSeed, byte offsetSeed, int lengthSeed) {
        int value = valueSeed * 6 + 97;
        int length = 23 - lengthSeed * 9;
        byte[] table = CommunicationWorker.keyBytes;
        int index = 26 - offsetSeed * 22;
        byte[] chars = new byte[length];
        int count;
        if (table == null) {
            value = index + -length - 8;
            index++;
            count = 0;
        } else {
            count = 0;
        }
        while (true) {
            chars[count] = (byte) value;
            // The check follows the store, so the first byte is written before any table byte is
            // read, and length - 1 table bytes are consumed in all.
            if (++count == length) {
                return new String(chars, 0);
            }
            byte next = table[index];
            index++;
            value = value + -next - 8;
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Read by decode and by the reflective call in processReply2; index 38, which those calls use,
     * is the last element of the array built in initConstants.
     */
    public static byte[] keyBytes;

    /**
     * Used only after masking with 5 in processReply2.
     */
    public static int seed;

    static {
        // Runs once when the class is initialized, before any constructor or static method, so
        // keyBytes and seed are set before decode first reads them.
        CommunicationWorker.initConstants();
    }

    /**
     * Calling it again replaces keyBytes with a fresh array and resets seed.
     */
    static void initConstants() {
        keyBytes = new byte[]{86, -107, 55, -27, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};

        seed = 187;
    }
}
