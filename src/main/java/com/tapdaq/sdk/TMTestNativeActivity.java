/*
 * Rebuilds a native ad from the intent's JSON and lays out its title, text and call to action in
 * one vertical column.
 */
package com.tapdaq.sdk;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

/**
 * Shows the texts of the native ad that TMTestActivity passes as JSON under "Ad".
 */
public class TMTestNativeActivity extends TMLifecycleActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gson returns null for a missing extra, so whoever starts this activity must put the ad's
        // JSON under "Ad".
        TMNativeAd ad = new Gson().fromJson(getIntent().getStringExtra("Ad"), TMNativeAd.class);
        // The title reads, for example, "BANNER - default" for a banner creative on the default
        // placement.
        setTitle(ad.getCreativeType() + " - " + ad.getPlacementTag());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(ad.getTitle());
        title.setTextSize(20);
        layout.addView(title);
        TextView text = new TextView(this);
        text.setText(ad.getText());
        layout.addView(text);
        Button callToAction = new Button(this);
        callToAction.setText(ad.getCallToAction());
        layout.addView(callToAction);
        setContentView(layout);
    }
}
