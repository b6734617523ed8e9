/*
 * Turns a dialog item click into a call to onChoose. It passes a choice index and the engine-name
 * array given at construction, along with the dialog and the clicked index.
 */
package com.norretro.caller.name.announcer.activities.announceSettings;

import android.content.DialogInterface;

import com.norretro.caller.name.announcer.activities.AnnounceActivity;

public final  class TTSEngineChoiceItem  implements  DialogInterface.OnClickListener {
    public final  AnnounceActivity announceActivity;
    public final  int  choiceIndex ;
    /**
     * The array reference itself is kept, not copied, so any change to its elements is seen when
     * onChoose runs.
     */
    public final  String[]  engineNames ;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        announceActivity.onChoose(choiceIndex,engineNames,dialog,which);
    }

    public TTSEngineChoiceItem(AnnounceActivity announceActivity,int  choiceIndex,
                        String[]  engineNames)
    {
        super();
        this.announceActivity = announceActivity;
        this.choiceIndex = choiceIndex;
        this.engineNames = engineNames;
    }

}
