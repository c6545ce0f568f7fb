/*
 * Builds each row of a creative-type list. It maps the type to a placement tag through the
 * placements it was given, asks Tapdaq whether a native ad is ready for that pair, and shows the
 * type as a button beside the tag and state. Readiness is read each time a row is bound, so a row
 * changes only when the list redraws it.
 */
package com.tapdaq.sdk.debug;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapdaq.sdk.CreativeType;
import com.tapdaq.sdk.Tapdaq;
import com.tapdaq.sdk.ads.TapdaqPlacement;

import java.util.List;

/**
 * One row per creative type: a button named after the type, and whether an ad is ready for it.
 */
public class TMNativeAdsAdapter extends ArrayAdapter<CreativeType> {
    private List<TapdaqPlacement> mPlacements;
    private View.OnClickListener mListener;

    public TMNativeAdsAdapter(Context context, List<CreativeType> creativeTypes, List<TapdaqPlacement> placements,
                              View.OnClickListener listener) {
        super(context, 0, creativeTypes);
        mPlacements = placements;
        mListener = listener;
    }

    /**
     * The tag of the first placement that holds the type of that name, or null.
     */
    public String getPlacement(String typeName) {
        for (TapdaqPlacement placement : mPlacements) {
            for (CreativeType type : placement.getCreativeTypes()) {
                // Matching is by enum name, so "BANNER" finds the first placement listing BANNER.
                // With TapdaqConfig's single "default" placement, every type maps to "default".
                if (type.toString().equals(typeName)) {
                    return placement.getTag();
                }
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CreativeType type = getItem(position);
        String placement = getPlacement(type.toString());
        boolean ready = Tapdaq.getInstance().isNativeAdvertReady(getContext(), type, placement);

        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        Button button = new Button(getContext());
        button.setText(type.toString());
        // Every row's button shares one listener, and each button's text is the type's name.
        button.setOnClickListener(mListener);
        row.addView(button);
        TextView state = new TextView(getContext());
        // When no placement matches, the tag is null and the label starts with "null: ".
        state.setText(placement + (ready ? ": ready" : ": not loaded"));
        row.addView(state);
        return row;
    }
}
