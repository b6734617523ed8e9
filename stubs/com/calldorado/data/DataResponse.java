package com.calldorado.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SDK server's scraper data (com.calldorado.data.DataResponse).
 */
public class DataResponse {
    private final List<String> items = new ArrayList<>();

    public List<String> WTq() {
        return items;
    }
}
