package com.calldorado.search.data_models;

/**
 * Stand-in for a phone number of the SDK's search result (com.calldorado.search.data_models.Phone).
 */
public class Phone {
    private final String number;

    public Phone(String number) {
        this.number = number;
    }

    public String PDM() {
        return number;
    }
}
