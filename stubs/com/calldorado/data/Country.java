package com.calldorado.data;

/**
 * Stand-in for the SDK's country of a number (com.calldorado.data.Country): its ISO code and
 * dialling prefix.
 */
public class Country {
    private final String code;
    private final String prefix;

    public Country(String code, String prefix) {
        this.code = code;
        this.prefix = prefix;
    }

    public String nue() {
        return code;
    }

    public String PDM() {
        return prefix;
    }

    @Override
    public String toString() {
        return code + " +" + prefix;
    }
}
