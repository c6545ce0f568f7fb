/*
 * Renders each mediated adapter as a padded vertical row with its name in larger text, followed by
 * the formats it can display now. Availability is asked of the adapter on every bind, using the
 * list's context. Banners are probed only at STANDARD size, so an adapter that offers other sizes
 * alone shows no Banner. An adapter that answers false everywhere, such as the common
 * TMServiceAdapter, reads "Not available".
 */
package com.tapdaq.sdk.debug;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapdaq.sdk.common.TMAdapter;
import com.tapdaq.sdk.common.TMBannerAdSizes;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per network: its name and the formats it can display. The click listener is set on
 * the row itself.
 */
public class TMServiceAdapter extends ArrayAdapter<TMAdapter> {
    private View.OnClickListener mListener;

    public TMServiceAdapter(Context context, List<TMAdapter> adapters, View.OnClickListener listener) {
        super(context, 0, adapters);
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TMAdapter adapter = getItem(position);
        Context context = getContext();
        List<String> formats = new ArrayList<>();
        // Checks run in a fixed order, so an adapter with interstitial and rewarded video only
        // reads "Interstitial, Rewarded".
        if (adapter.canDisplayInterstitial(context)) {
            formats.add("Interstitial");
        }
        if (adapter.canDisplayVideo(context)) {
            formats.add("Video");
        }
        if (adapter.canDisplayRewardedVideo(context)) {
            formats.add("Rewarded");
        }
        if (adapter.isBannerAvailable(TMBannerAdSizes.STANDARD)) {
            formats.add("Banner");
        }

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(20, 20, 20, 20);
        TextView name = new TextView(context);
        name.setText(adapter.getName());
        name.setTextSize(18);
        row.addView(name);
        TextView available = new TextView(context);
        available.setText(formats.isEmpty() ? "Not available" : TextUtils.join(", ", formats));
        row.addView(available);
        row.setOnClickListener(mListener);
        return row;
    }
}
