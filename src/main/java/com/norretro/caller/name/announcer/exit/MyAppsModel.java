/*
 * Immutable value object of four strings, set once in the constructor and read back through
 * getters; no field is checked or parsed.
 */
package com.norretro.caller.name.announcer.exit;

/**
 * One entry of the "more apps" list.
 */
public class MyAppsModel {

    private final String image;
    private final String link;
    private final String name;
    /**
     * Kept as a string, not parsed to a boolean here.
     */
    private final String isAd;

    public MyAppsModel(String image, String link, String name, String isAd) {
        this.image = image;
        this.link = link;
        this.name = name;
        this.isAd = isAd;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getIsAd() {
        return isAd;
    }
}
