/*
 * Handles pacemaker broadcasts that carry encrypted package data and forwards any other action to
 * the next receiver. It reads two byte payloads and a sender clid from the extras, drops
 * broadcasts sent by its own clid and stamps the sender's registry entry. It then decrypts and
 * parses the payload as JSON. The package update and the clid registry in the response are each
 * applied only when their timestamp is newer than the stored one.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import ad.ClidEntry;
import ad.ClidRegistry;
import ad.Logger;
import ad.PackageEntry;
import ad.PackageListStore;
import ad.PackageResponse;
import ad.PackageUpdate;
import ad.SharedState;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.ui.settings.data_models.SettingFlag;
import com.calldorado.util.crypt.DecryptionPool;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageSyncReceiver extends ChainedReceiver
{
    private static final String TAG = PackageSyncReceiver.class.getSimpleName();
    private static final int CIPHER_OFFSET = 81;

    public PackageSyncReceiver(Context c)
    {
        super(c);
    }

    @Override
    public final void handleIntent(Intent intent) {
        // The full action name and the bare "PACEMAKER" both count, and any other action goes down
        // the chain unchanged.
        if(!intent.getAction().equals("com.calldorado.android.intent.PACEMAKER") && !intent.getAction().equals("PACEMAKER"))
        {
            if (nextReceiver != null) {
                nextReceiver.handleIntent(intent);
            }
            return;
        }

        Logger.debug(TAG, " processing intent ...");
        // The intent is kept on the instance because processPackages reads its extras from this
        // field, not from a parameter.
        this.intent = intent;
        processPackages();
    }

    private void processPackages()
    {

        // Each extra is read under its prefixed key first and under the unprefixed key only when
        // the first is missing, so packages stays null if both are absent.
        byte[] packages = intent.getExtras().getByteArray("CALLDORADO_PACKAGES_EXTRA");
        if (packages == null) {
            packages = intent.getExtras().getByteArray("PACKAGES_EXTRA");
        }

        byte[] packages2 = intent.getExtras().getByteArray("CALLDORADO_PACKAGES_EXTRA_2");
        if (packages2 == null) {
            packages2 = intent.getExtras().getByteArray("PACKAGES_EXTRA_2");
        }

        final String broadcastSrc = intent.getStringExtra("CALLDORADO_PACKAGES_EXTRA_3") != null ? intent.getStringExtra("CALLDORADO_PACKAGES_EXTRA_3") : intent.getStringExtra("PACKAGES_EXTRA_3");

        final Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        Logger.info(TAG, "Broadcast received from clid: " + broadcastSrc);

        // Ignore if the receiver received from itself
        if (broadcastSrc != null) {
            // A null sender skips this self-check and continues.
            if (broadcastSrc.equals(configs.getClientConfig().getClid())) {
                Logger.info(TAG, "Broadcast received from self...returning");
                return;
            }
        }

        // The sender's last-seen time is saved before decryption, so contact is recorded even if
        // the payload later fails to decrypt or parse.
        final ClidRegistry clidRegistry = configs.getClidConfig().getClidRegistry();
        if (clidRegistry != null) {
            ClidEntry entry = clidRegistry.findEntry(broadcastSrc);
            if (entry != null) {
                entry.setLastSeen(System.currentTimeMillis());
                configs.getClidConfig().saveClidRegistry(clidRegistry);
            }
        }

        String rawJsonStr = null;

        // An encoding failure or a null decryption result leaves rawJsonStr null, and the method
        // then returns quietly, as it does below on a JSON parse failure.
        try {
            rawJsonStr = decryptPayload(packages, packages2);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if(rawJsonStr == null) {
            return;
        }

        Logger.debug(TAG, "rawJsonStr" + rawJsonStr);

        JSONObject json = null;
        try {
            json = new JSONObject(rawJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(json == null) {
            return;
        }

        final CalldoradoApplication app = CalldoradoApplication.getInstance(context);

        PackageResponse res =  PackageResponse.fromJson(json);

        // The package update and the registry are handled independently, and each is gated by its
        // own timestamp.
        applyPackageFlags(app, res.getPackageUpdate());

        saveIfNewer(app, res.getClidRegistry());
    }

    /**
     * A registry is stored only when none exists yet or its timestamp is strictly after the stored
     * one, so an equal timestamp keeps the existing registry.
     */
    private static void saveIfNewer(final CalldoradoApplication app, final ClidRegistry newRegistry) {
        if (newRegistry == null) {
            return;
        }

        final ClidRegistry existingRegistry = app.getConfigs().getClidConfig().getClidRegistry();

        boolean save = false;
        if (existingRegistry == null) {
            save = true;
        } else {
            save = newRegistry.getTimestamp().after(existingRegistry.getTimestamp());
        }

        if (save) {
            app.getConfigs().getClidConfig().saveClidRegistry(newRegistry);
        }
    }

    private void applyPackageFlags(final CalldoradoApplication app, final PackageUpdate update) {
        if (update == null) {
            return;
        }

        PackageListStore packageListStore = app.getPackageListStore();
        final String packageId = app.getConfigs().getClientConfig().getPackageName();

        int index = 0;
        // An update that is older than or equal to the stored one changes nothing, and a newer
        // update or the first one replaces it.
        if (packageListStore.getPackageUpdate() == null || update.getTimestamp().after(packageListStore.getPackageUpdate().getTimestamp())) {
            app.getPackageListStore().setPackageUpdate(update);

            // Every entry naming this app's package (case-insensitive) sets that entry's setting
            // to SettingFlag(4). The first entry's package name is stored and triggers
            // handleUpdate whatever package it names. For example, with entries [other, this], the
            // setting of "this" is flagged and "other" becomes the stored package name.
            for (PackageEntry entry : update.getEntries()) {
                if (packageId.equalsIgnoreCase(entry.getPackageName())) {
                    app.getConfigs().getClientConfig().setSettingFlag(entry.getSettingName(),
                            new SettingFlag(4));
                }
                // Only the first entry of the list is passed on
                if (index == 0) {
                    app.getConfigs().getPackageConfig().setPackageName(entry.getPackageName());
                    app.getReceiverHelper().handleUpdate(context, "inforeceiver");
                }
                index++;
            }
        }
    }


    private static String decryptPayload(byte[] payload, byte[] payload2) throws UnsupportedEncodingException {
        // Two decoded strings, the second as bytes, are passed with payload2 to obtain a
        // decryptor, which then runs on payload. A null result yields null, and otherwise the
        // bytes are read as UTF-8.
        final byte[] decryptedBytes = DecryptionPool.getDecryption(decode(24, true, 2, 174, "").intern(), decode(24, false, 6, 168, "").intern().getBytes(), payload2, null).execute(payload);
        return decryptedBytes != null ? new String(decryptedBytes, 0, decryptedBytes.length, "UTF-8") : null;
    }

    // Decodes an obfuscated string by shifting, rotating and optionally reversing its characters
    private static String decode(int length, boolean reverse, int rotation, int offset, String encoded) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        String result;
        // The counters live in static fields of SharedState, so the whole routine runs under its
        // lock to keep concurrent callers from overwriting each other's indexes.
        synchronized (SharedState.lock) {
            char[] chars = new char[length];
            SharedState.indexValue = 0;
            while (SharedState.indexValue < length) {
                SharedState.initialChar = source[SharedState.indexValue];
                // Each output char is the source char plus offset minus CIPHER_OFFSET, computed
                // over the first length characters of source. With offset 174, for example, the
                // net shift is +93.
                chars[SharedState.indexValue] = (char) (SharedState.initialChar + offset);
                chars[SharedState.indexValue] -= CIPHER_OFFSET;
                SharedState.indexValue++;
            }
            if (rotation > 0) {
                SharedState.offsetValue = rotation;
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                // These copies rotate left by rotation: chars from index rotation onward move to
                // the front and the first rotation chars go to the end. With length 4 and rotation
                // 1, "abcd" becomes "bcda".
                System.arraycopy(copy, 0, chars, length - SharedState.offsetValue, SharedState.offsetValue);
                System.arraycopy(copy, SharedState.offsetValue, chars, 0, length - SharedState.offsetValue);
            }
            // Reversal is applied after the rotation, so the order of the two steps matters.
            if (reverse) {
                char[] reversed = new char[length];
                SharedState.indexValue = 0;
                while (SharedState.indexValue < length) {
                    reversed[SharedState.indexValue] = chars[length - SharedState.indexValue - 1];
                    SharedState.indexValue++;
                }
                chars = reversed;
            }
            result = new String(chars);
        }
        return result;
    }

}
