package com.calldorado.ui.views;

/**
 * Stand-in for the SDK's rating holder (com.calldorado.ui.views.PDM): the stars and the feedback text.
 */
public class PDM {
    private int stars;
    private String text;

    public void Gi2(int stars) {
        this.stars = stars;
    }

    public int PDM() {
        return stars;
    }

    public void WTq(String text) {
        this.text = text;
    }

    public String WTq() {
        return text;
    }
}
