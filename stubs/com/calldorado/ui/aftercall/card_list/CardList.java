package com.calldorado.ui.aftercall.card_list;

/**
 * Stand-in for the SDK server's list of after-call cards (com.calldorado.ui.aftercall.card_list.CardList).
 */
public class CardList {

    public static Object describe(CardList cardList) {
        return "CardList";
    }
}
