/*
 * Declares operations to end, answer and silence a ringing call.
 */
package com.norretro.caller.name.announcer.mobileInformation;

public interface ITelephony {

    boolean endCall();

    void answerRingingCall();

    void silenceRinger();
}
