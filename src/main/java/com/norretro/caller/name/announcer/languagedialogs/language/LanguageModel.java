package com.norretro.caller.name.announcer.languagedialogs.language;

/**
 * A UI language: its index in R.array.pref_language_options_label and its label.
 */
public class LanguageModel {

    public int languageId;
    public String languageName;

    public LanguageModel(int languageId, String languageName) {
        this.languageId = languageId;
        this.languageName = languageName;
    }
}
