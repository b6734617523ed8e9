/*
 * Wraps one speechText call, with text and utterance id fixed at construction, as a Runnable. It
 * can then be passed to anything that accepts a Runnable; run does nothing else.
 */
package com.norretro.caller.name.announcer.activities.announceSettings;

import com.norretro.caller.name.announcer.activities.AnnounceActivity;

public final  class  AsyncRunnable  implements Runnable{
    public final  AnnounceActivity announceActivity;
    public final  String  text ;
    public final  String  utteranceId ;


    public AsyncRunnable(AnnounceActivity announceActivity,String text,String  utteranceId) {
        super();
        this.announceActivity = announceActivity;
        this.text = text;
        this.utteranceId = utteranceId;
    }

    @Override
    public final  void  run() {
        announceActivity.speechText(text,utteranceId);
    }

}
