/*
 * Builds the list of selectable languages from the label string array and applies the chosen
 * language's locale to the app's resources. Each LanguageModel's id is its position in that array,
 * and the stored preference holds such an id. setLanguage and LanguageDialog use the same position
 * to pick the locale code from the value array, so the two arrays must list languages in the same
 * order.
 */
package com.norretro.caller.name.announcer.languagedialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.SplashScreenActivity;
import com.norretro.caller.name.announcer.languagedialogs.language.LanguageModel;
import com.norretro.caller.name.announcer.utils.AppPreferences;
import com.norretro.caller.name.announcer.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class AppLanguage {

    public Activity context;
    public ArrayList<LanguageModel> languageModelsList;
    public AppPreferences appPreferences;

    public AppLanguage(Activity context) {
        this.context = context;
        this.appPreferences = AppPreferences.appPreferencesWithContext(context);
        this.languageModelsList = new ArrayList<>();
        // Ids run from 0 to n-1; for example, five labels give ids 0 through 4.
        for (int i = 0; i < context.getResources().getStringArray(R.array.pref_language_options_label).length; i++) {
            languageModelsList.add(new LanguageModel(i, context.getResources().getStringArray(R.array.pref_language_options_label)[i]));
        }
    }

    // Returns the stored language index, or 2 if it doesn't match a known language
    public final int currentLanguage() {
        int languageIndex = appPreferences.getInt(Utils.prefLanguage);

        Iterable<LanguageModel> models = languageModelsList;
        // This is only a size hint; an ArrayList is a Collection, so its size is used.
        Collection<Integer> languageIds = new ArrayList<>(collectionSizeOrDefault(models, 10));

        for (LanguageModel model : models) {
            languageIds.add(model.languageId);
        }

        // With ids 0 to 4, a stored 3 is returned and a stored 7 falls back to 2.
        if (languageIds.contains(languageIndex)) {
            return languageIndex;
        } else {
            return 2;
        }
    }

    public final void setLanguage() {
        // The fallback index 2 needs the value array to have at least three entries.
        String langId = context.getResources().getStringArray(R.array.pref_language_options_value)[currentLanguage()];
        Locale locale = new Locale(langId);
        Locale.setDefault(locale);
        Configuration conf = new Configuration();
        conf.locale = locale;
        context.getResources().updateConfiguration(conf, context.getBaseContext().getResources().getDisplayMetrics());
    }

    public void switchLanguage(Activity activity, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration conf = new Configuration();
        conf.locale = locale;
        activity.getResources().updateConfiguration(conf, activity.getBaseContext().getResources().getDisplayMetrics());
        // The activity stack restarts from the splash screen and the current activity is finished,
        // so screens are rebuilt with the new configuration.
        activity.startActivity(new Intent(activity, SplashScreenActivity.class));
        activity.finish();
    }

    public static <T> int collectionSizeOrDefault(Iterable<? extends T> items, int defaultSize) {

        return items instanceof Collection ? ((Collection) items).size() : defaultSize;
    }
}
