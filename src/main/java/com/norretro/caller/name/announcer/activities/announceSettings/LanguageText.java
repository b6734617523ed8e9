/*
 * Gson model for one language's entry in the JSON data. Each SerializedName maps a JSON key to a
 * private field. The getters return the raw values, which are null when Gson found no such key.
 */
package com.norretro.caller.name.announcer.activities.announceSettings;

import com.google.gson.annotations.SerializedName;

public class LanguageText {

    @SerializedName("text_after_call")
    private String  text_after_call;

    @SerializedName("text_before_call")
    private String  text_before_call;

    @SerializedName("text_after_SMS")
    private String  text_after_SMS;

    @SerializedName("text_before_SMS")
    private String  text_before_SMS;

    @SerializedName("unknown_number")
    private String  unknown_number;


    public String textAfterCall(){
        return text_after_call;
    }

    public String textBeforeCall(){
        return text_before_call;
    }

    public String textAfterSMS(){
        return text_after_SMS;
    }

    public String textBeforeSMS(){
        return text_before_SMS;
    }

    public String unknownNumber(){
        return unknown_number;
    }

}
