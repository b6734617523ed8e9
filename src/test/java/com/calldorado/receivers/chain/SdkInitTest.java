package com.calldorado.receivers.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkManager;

import com.calldorado.Calldorado;
import com.calldorado.SdkTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

public class SdkInitTest extends SdkTest {

    @Test
    public void startInitsTheSdkAndAppliesTheServersConfiguration() throws Exception {
        Calldorado.start(context);
        runWork();

        assertTrue(serverRequests().contains("type=init"));
        assertEquals("norretro-announcer", configs().getString("account_id", null));
        assertEquals("caller-name-announcer", configs().getString("app_id", null));
        assertEquals("2", configs().getString("KSa.Gi2_int", null));
        assertEquals("install", configs().getString("nue.aXW_String", null));
        assertTrue(String.join("\n", receivedStats()).contains("event=sdk_first_handshake;"));
        assertFalse(WorkManager.getInstance(context).getWorkInfosForUniqueWork("cdo_sync").get().isEmpty());
    }

    @Test
    public void aReplyWithAnErrorCodeShowsItsMessage() throws Exception {
        Files.writeString(commDir.resolve("config.json"), "{\"bDG\": 14}");
        Calldorado.start(context);
        runWork();

        assertEquals("Calldorado - Invalid account id", ShadowToast.getTextOfLatestToast());
        assertEquals(null, configs().getString("KSa.Gi2_int", null));
    }
}
