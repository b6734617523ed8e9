package com.norretro.caller.name.announcer.activities.announceSettings;

import com.norretro.caller.name.announcer.activities.AnnounceActivity;

/**
 * Runnable that calls speechText with the two strings given at construction, in the same order,
 * each time it runs.
 */
public final  class  AsyncRunnable  implements Runnable{
    public final  AnnounceActivity announceActivity;
    public final  String  string ;
    public final  String  string1 ;


    public AsyncRunnable(AnnounceActivity announceActivity,String string,String  string1) {
        super();
        this.announceActivity = announceActivity;
        this.string = string;
        this.string1 = string1;
    }

    @Override
    public final  void  run() {
        announceActivity.speechText(string,string1);
    }

}
