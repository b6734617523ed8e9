/*
 * Forwards a dialog button click to MainActivity.onDialogButtonClick, together with the activity
 * and position fixed when the listener was built, so one handler can tell which item's dialog was
 * answered.
 */
package com.norretro.caller.name.announcer.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.norretro.caller.name.announcer.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {

	public final MainActivity mainActivity;
	public final Activity activity;
	public final int        position;

	public DialogClickListener(MainActivity mainActivity, Activity activity, int position) {
		super();
		this.mainActivity = mainActivity;
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.mainActivity.onDialogButtonClick(activity, position, dialog, which);
	}
}
