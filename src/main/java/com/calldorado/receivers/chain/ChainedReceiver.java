/*
 * Base for a chain of intent handlers in which each subclass's handleIntent either processes an
 * intent or passes it to the receiver set with setNextReceiver. The constructor binds the
 * application-context CalldoradoApplication, and the static lock, helper and flag are shared by
 * every subclass.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import ad.SharedHelper;

import com.calldorado.CalldoradoApplication;
import com.calldorado.util.UpgradeUtil;

import java.util.concurrent.locks.ReentrantLock;

public abstract class ChainedReceiver
{
    private static final String TAG = ChainedReceiver.class.getSimpleName();
    public static final ReentrantLock upgradeLock = new ReentrantLock();
    protected static final SharedHelper sharedHelper = new SharedHelper();
    public static volatile boolean initialized;

    protected CalldoradoApplication app;
    protected Context context;
    protected Intent intent;

    protected ChainedReceiver nextReceiver;

    public abstract void handleIntent(Intent intent);

    /**
     * Links are set after construction, and a receiver whose nextReceiver is null ends the chain.
     */
    public final void setNextReceiver(ChainedReceiver next) {
        this.nextReceiver = next;
    }

    public ChainedReceiver(Context c) {
        context = c;
        app = CalldoradoApplication.getInstance(c.getApplicationContext());
    }

    protected final void resumeUpgrade() {
        UpgradeUtil.resumeUpgrade(context);
    }
}
