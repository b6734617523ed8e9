package com.calldorado.ui.aftercall.card_list;

/**
 * Stand-in for the SDK's after-call card (com.calldorado.ui.aftercall.card_list.WTq): its type
 * (300 call info, 320 map, ...), one payload value, and for a link card its address and title.
 */
public class WTq {
    private int type;
    private Object payload;
    private String link;
    private String title;

    public int KSa() {
        return type;
    }

    public void PDM(int type) {
        this.type = type;
    }

    public Object nue() {
        return payload;
    }

    public void nue(Object payload) {
        this.payload = payload;
    }

    public String dbL() {
        return link;
    }

    public void dbL(String link) {
        this.link = link;
    }

    public String XBM() {
        return title;
    }

    public void XBM(String title) {
        this.title = title;
    }

    /** The card list's callbacks: a tap on a card, a tap on a link card. */
    public interface Gi2 {
        void PDM(WTq card);

        void zcy(WTq card);
    }
}
