/*
 * Shows a single-choice dialog of language labels with the current language checked. Picking one
 * dismisses the dialog, saves that entry's id to preferences, and restarts the app in that
 * language through AppLanguage.switchLanguage. The next currentLanguage call then returns the same
 * choice.
 */
package com.norretro.caller.name.announcer.languagedialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.languagedialogs.language.LanguageModel;
import com.norretro.caller.name.announcer.utils.AppPreferences;
import com.norretro.caller.name.announcer.utils.Utils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LanguageDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        super.onCreateDialog(bundle);

        final AppPreferences appPreferences = AppPreferences.appPreferencesWithContext(getContext());
        final AppLanguage appLanguage = new AppLanguage(requireActivity());

        ArrayList<LanguageModel> models = appLanguage.languageModelsList;
        // Names are added in list order, so the dialog's item position equals the LanguageModel's
        // index and, because ids equal positions, its id.
        List<String> names = new ArrayList<>(AppLanguage.collectionSizeOrDefault(models, 10));
        Iterator<LanguageModel> iterator = models.iterator();

        while (iterator.hasNext()) {
            LanguageModel model = iterator.next();
            names.add(model.languageName);
        }

        String[] languageNames = names.toArray(new String[0]);
        // When the stored value is unknown, the fallback 2 from currentLanguage is the item shown
        // as checked.
        int checked = appLanguage.currentLanguage();

        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
        builder.setTitle(this.getString(R.string.select_language));
        DialogClickListener dialogClickListener = new DialogClickListener(appPreferences, models, appLanguage);
        builder.setSingleChoiceItems(languageNames, checked, dialogClickListener);
        builder.setCancelable(true);

        return builder.create();
    }

    public final class DialogClickListener implements DialogInterface.OnClickListener {

        public final AppPreferences appPreferences;
        public final ArrayList<LanguageModel> languageModels;
        public final AppLanguage appLanguage;

        public DialogClickListener(AppPreferences appPreferences, ArrayList<LanguageModel> languageModels, AppLanguage appLanguage) {
            this.appPreferences = appPreferences;
            this.languageModels = languageModels;
            this.appLanguage = appLanguage;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {

            // The dialog is dismissed before switchLanguage finishes the activity that hosts it.
            dialog.dismiss();
            // Saved before the switch so that a later currentLanguage call returns this id.
            this.appPreferences.putInt(Utils.prefLanguage, this.languageModels.get(which).languageId);
            // The locale code comes from the value array at the tapped position, matching the
            // label shown there.
            appLanguage.switchLanguage(LanguageDialog.this.requireActivity(), LanguageDialog.this.getResources().getStringArray(R.array.pref_language_options_value)[which]);
        }
    }
}
