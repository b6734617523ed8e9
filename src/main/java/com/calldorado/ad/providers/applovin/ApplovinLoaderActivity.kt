package com.calldorado.ad.providers.applovin

import android.app.Activity
import android.os.Bundle
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Started by ApplovinActivityProvider when it has no Activity: hands itself to the provider's
 * waiting coroutine, which sets AppLovin up with it, and then finishes.
 */
class ApplovinLoaderActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val self = WeakReference<Activity>(this)
        CoroutineScope(Dispatchers.Default).launch {
            ApplovinActivityProvider.getActivityChannel().send(self)
            runOnUiThread { finish() }
        }
    }
}
