/*
 * Feeds strings to a list using the platform's single-text row layout, and can hand back a
 * snapshot of them.
 */
package com.tapdaq.sdk.debug;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The debug screen's log lines.
 */
public class TMDebugAdapater extends ArrayAdapter<String> {

    public TMDebugAdapater(Context context, List<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    public List<String> getItems() {
        // Copies the current items in order, so later adds or clears on the adapter leave the
        // returned list unchanged.
        List<String> items = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            items.add(getItem(i));
        }
        return items;
    }
}
