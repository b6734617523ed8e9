/*
 * Checks that awaiting an activity from ApplovinActivityProvider starts ApplovinLoaderActivity and
 * resumes with that activity once it is created. The activity then finishes and stores both
 * privacy flags as true. The suspending call blocks, so it runs inside runBlocking on its own
 * thread while the test thread drives the main looper and builds the activity.
 */
package com.calldorado.ad.providers.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.calldorado.SdkTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

public class ApplovinActivityProviderTest extends SdkTest {

    @Test
    public void awaitActivityGetsTheLoaderActivityWhichThenFinishesAndSetsThePrivacyFlags() throws Exception {
        CompletableFuture<Activity> result = new CompletableFuture<>();
        new Thread(() -> {
            try {
                // runBlocking turns the suspending awaitActivity into a plain blocking call; the
                // lambda passes its continuation straight through.
                result.complete(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> new ApplovinActivityProvider(context).awaitActivity(continuation)));
            } catch (InterruptedException e) {
                result.completeExceptionally(e);
            }
        }).start();

        // Waits until the provider has requested the activity before building it.
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(ApplovinLoaderActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The activity is built on its own, not from the started intent, and the provider must
        // still hand back this same instance.
        Activity loader = Robolectric.buildActivity(ApplovinLoaderActivity.class).setup().get();

        // Fails after 10 s instead of hanging if the activity is never handed over.
        assertSame(loader, result.get(10, TimeUnit.SECONDS));
        runUntil(loader::isFinishing);
        SharedPreferences privacy = context.getSharedPreferences("applovin_privacy", 0);
        assertTrue(privacy.getBoolean("do_not_sell", false));
        assertTrue(privacy.getBoolean("has_user_consent", false));
    }
}
