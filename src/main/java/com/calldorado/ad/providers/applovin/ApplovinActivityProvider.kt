/*
 * Supplies an Activity for AppLovin SDK setup. A context that is already an Activity is returned
 * at once. Otherwise a loader activity is started in a new task, and a background coroutine waits
 * on the shared companion channel for a weak reference to an activity. Once a live activity
 * arrives, privacy and consent flags are set, the SDK is initialized, and the suspended caller
 * resumes with that activity or with null.
 */
package com.calldorado.ad.providers.applovin

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.calldorado.CalldoradoApplication
import com.facebook.ads.AdSettings
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class ApplovinActivityProvider(val context: Context) {

    companion object {
        /**
         * Shared by every provider instance and created with no capacity, so each send waits for a
         * matching receive, and each pending awaitActivity consumes exactly one reference.
         */
        private val activityChannel = Channel<WeakReference<Activity>>()
        fun getActivityChannel(): Channel<WeakReference<Activity>> {
            return activityChannel
        }
    }

    /**
     * The continuation must resume exactly once, and each branch below resumes it once.
     */
    suspend fun awaitActivity(): Activity? = suspendCoroutine { cont ->
        if (context is Activity) {
            cont.resume(context)
        } else {
            // Launch the activity if it's not found
            val intent = Intent(context, ApplovinLoaderActivity::class.java)
            // Android requires this flag when an activity is started from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)

            // Start a coroutine to wait for the activity to be provided
            CoroutineScope(Dispatchers.Default).launch {
                // Wait for the activity to be provided via the channel
                val activityRef = activityChannel.receive() // Receive the activity reference from the channel
                // This can be null if the activity was garbage-collected before it was received,
                // which leads to resuming with null.
                val receivedActivity = activityRef.get()

                // Resume the continuation with the received activity
                if (receivedActivity != null) {

                    AppLovinSdk.getInstance(receivedActivity).mediationProvider = "max"
                    AppLovinPrivacySettings.setDoNotSell(!CalldoradoApplication.getInstance(context)
                        .getConfigs().getPrivacyConfig().hasSaleConsent(), context)
                    AppLovinPrivacySettings.setHasUserConsent(true, receivedActivity)
                    AppLovinPrivacySettings.setIsAgeRestrictedUser(false, receivedActivity)

                    val data = arrayOfNulls<String>(0)
                    AdSettings.setDataProcessingOptions(data)

                    // The caller resumes only inside this completion callback, so awaitActivity
                    // also waits for SDK initialization to finish.
                    AppLovinSdk.initializeSdk(receivedActivity) {
                        val configs = CalldoradoApplication.getInstance(context).getConfigs()
                        if (configs.getDebugConfig().isTestModeEnabled()) {
                            val sdkSettings = AppLovinSdk.getInstance(context).settings
                            sdkSettings.setTestDeviceAdvertisingIds(arrayListOf(configs.getClientConfig().getAdvertisingId()))
                            sdkSettings.setVerboseLogging(true)
                        }

                        // This re-reads the weak reference, so the result can still be null if the
                        // activity was collected during initialization.
                        cont.resume(activityRef.get())
                    }
                } else {
                    cont.resume(null)
                }
            }
        }
    }
}
