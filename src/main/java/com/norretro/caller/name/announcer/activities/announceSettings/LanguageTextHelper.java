/*
 * Loads the bundled language_data.json from assets and parses it with Gson into a map of
 * LanguageText objects. For each entry whose key contains the requested language, it stores that
 * entry's five texts, plus a test sentence built from three of them, in AppPreferences.
 */
package com.norretro.caller.name.announcer.activities.announceSettings;

import android.content.Context;
import android.util.Log;

import com.norretro.caller.name.announcer.utils.AppPreferences;
import com.norretro.caller.name.announcer.utils.AppUtility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class LanguageTextHelper {

    private Context context;

    private LanguageTextHelper(Context context){
        this.context =  context;
    }

    /**
     * Static factory that builds a helper bound to the given Context, which is used for asset
     * access, preferences and the toast.
     */
    public static LanguageTextHelper init(Context context){
        return  new LanguageTextHelper(context);
    }

    public void setLanguage(String language){
        // Tags with exactly three underscore-separated parts are cut to their first two. For
        // example, "a_b_c" becomes "a_b", while "a_b" and "a" pass through unchanged.
        String[] speechlangtokenized = language.split("_");
        if(speechlangtokenized.length ==3)
        {
            language = speechlangtokenized[0] +"_" + speechlangtokenized[1];
        }

        // Read json file from assets
        String jsonFileString = null;
        try {
            // If opening or reading fails, the exception is printed and jsonFileString stays null.
            // Gson then returns null for null input, so personMap is null and no preference is
            // written.
            InputStream is = context.getAssets().open("language_data.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            jsonFileString= new String(buffer, StandardCharsets.UTF_8);

        } catch (IOException ex) {
            ex.printStackTrace();

        }

        Log.i("k", "jsonFileString: " + jsonFileString);

        Gson gson = new Gson();

        // The TypeToken subclass carries the full generic type, so Gson builds HashMap<String,
        // LanguageText> values instead of untyped maps.
        HashMap<String, LanguageText> personMap = gson.fromJson(jsonFileString, new TypeLanguageTextHelper(LanguageTextHelper.this).getType());

        if (personMap != null) {
            for (String key : personMap.keySet()) {
                // Matching is by substring, not by equality, so every key containing the language
                // string is applied in turn. When several keys match, the one written last in
                // HashMap iteration order wins.
                if(key.contains(language)) {
                    LanguageText languageText = personMap.get(key);

                    Log.i("k", "changeText: " + languageText);

                    if (languageText != null) {
                        String call_text_after = languageText.textAfterCall();
                        String call_text_before = languageText.textBeforeCall();
                        String sms_text_after = languageText.textAfterSMS();
                        String sms_text_before = languageText.textBeforeSMS();
                        String unknown_number = languageText.unknownNumber();
                        // For example, texts "X", "Y" and "Z" give "X Y Z". Java string
                        // concatenation turns a null part into the word null.
                        String test_voice_speech_text = call_text_before + " " + unknown_number + " " + call_text_after;

                        AppPreferences appPreferences = AppPreferences.appPreferencesWithContext(context);
                        // All seven keys are written between beginBatch and commitBatch. The
                        // unknown-number text goes to both the call key and the SMS key.
                        appPreferences.beginBatch();

                        appPreferences.putString("call_text_after", call_text_after);
                        appPreferences.putString("call_text_before", call_text_before);
                        appPreferences.putString("sms_text_after", sms_text_after);
                        appPreferences.putString("sms_text_before", sms_text_before);
                        appPreferences.putString("voice_testing_text", test_voice_speech_text);
                        appPreferences.putString("call_name_for_unknown_number", unknown_number);
                        appPreferences.putString("sms_name_for_unknown_number", unknown_number);

                        appPreferences.commitBatch();
                    } else {
                        Log.d("k", "Unable to change language texts.");
                        AppUtility.showToastMessage(context, "Unable to change language texts.");
                    }
                }
            }
        }
    }


    /**
     * Exists only to capture the map's generic type for Gson. The constructor argument is accepted
     * but not used.
     */
    static class TypeLanguageTextHelper extends TypeToken<HashMap<String, LanguageText>> {
        TypeLanguageTextHelper(LanguageTextHelper languageTextHelper) {

        }
    }
}
