package com.calldorado.ui.debug_dialog_items;

/**
 * Stand-in for a row of the SDK's debug dialog (com.calldorado.ui.debug_dialog_items.EventCountItem):
 * a stat name and how often it is stored.
 */
public class EventCountItem {
    private final String eventName;
    private final String count;

    public EventCountItem(String eventName, String count) {
        this.eventName = eventName;
        this.count = count;
    }
}
