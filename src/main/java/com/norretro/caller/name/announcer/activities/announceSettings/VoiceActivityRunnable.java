/*
 * Lets the listener's btnText call be scheduled as a Runnable, with the button text fixed when the
 * object is built.
 */
package com.norretro.caller.name.announcer.activities.announceSettings;

import com.norretro.caller.name.announcer.activities.AnnounceActivity;

public final  class VoiceActivityRunnable implements java.lang.Runnable{

    public final  AnnounceActivity.UtteranceProgress_Listener listener ;
    public final  String buttonText;

        @Override
        public final  void run() {
            listener.btnText(buttonText);
    }

    public VoiceActivityRunnable(AnnounceActivity.UtteranceProgress_Listener listener ,String buttonText) {
        super();
        this.listener = listener ;
        this.buttonText = buttonText;
    }

}
