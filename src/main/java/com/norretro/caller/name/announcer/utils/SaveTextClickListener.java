/*
 * Dialog button handler that keeps an input field, a text view, preferences and a string, and on
 * any click passes them with the dialog and button id to AppDialogs.setAndSaveText, which does the
 * actual work.
 */
package com.norretro.caller.name.announcer.utils;

import android.content.DialogInterface;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

final public class SaveTextClickListener implements DialogInterface.OnClickListener {
    public final TextInputEditText inputEditText;

    public final AppPreferences appPreferences;

    public final TextView textView;

    public final String string;

    public SaveTextClickListener(TextInputEditText editText, TextView textView, AppPreferences appPreferences, String text) {
        this.inputEditText = editText;
        this.appPreferences = appPreferences;
        this.textView = textView;
        this.string = text;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which identifies the pressed button; what happens for each is decided by setAndSaveText.
        AppDialogs.setAndSaveText(inputEditText, textView, appPreferences, string, dialog, which);
    }
}
