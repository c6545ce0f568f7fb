/*
 * Builds a debug screen entirely in code that lists every mediation network adapter and lets a
 * tester load and show interstitial, video, rewarded, banner and native ads, either through one
 * chosen adapter or through the mediating SDK singleton. onCreate builds the view tree, wires the
 * click handlers, fills the adapter list and the spinners, and then restores saved state. The
 * screen has three layers: the adapter list, an adapter control panel, and a native ads panel.
 * showAdapterView and showNativeAds switch between them, and onBackPressed switches back. Each ad
 * callback lands in AdListener, which posts a line to the on-screen log, newest first.
 * onSaveInstanceState and restoreActivity carry the visible panel, the chosen adapter and the log
 * across recreation.
 */
package com.tapdaq.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tapdaq.sdk.adnetworks.TMMediationNetworks;
import com.tapdaq.sdk.ads.TapdaqPlacement;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.common.TMAdapter;
import com.tapdaq.sdk.common.TMBannerAdSizes;
import com.tapdaq.sdk.common.TMEmptyService;
import com.tapdaq.sdk.debug.TMDebugAdapater;
import com.tapdaq.sdk.debug.TMNativeAdsAdapter;
import com.tapdaq.sdk.debug.TMServiceAdapter;
import com.tapdaq.sdk.helpers.TLog;
import com.tapdaq.sdk.helpers.Utils;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.model.TMAdSize;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class TMTestActivity extends TMLifecycleActivity {

    private ListView mServiceListView;
    private ListView mDebugListView;
    private ListView mNativeListView;
    /**
     * Holds one entry per row of mServiceListView, in the same order. OnClickAdapter reads it by
     * row position, and restoreActivity searches it by adapter name.
     */
    private List<TMAdapter> mAdapters;
    private TMServiceAdapter mServiceAdapter;
    private TMNativeAdsAdapter mNativeAdapter;
    private TMDebugAdapater mDebugAdapter;
    private RelativeLayout mAdapterLayout;
    private Spinner mSpinner;
    private Spinner mStaticInterstitialSpinner;
    private Spinner mVideoInterstitialSpinner;
    private Spinner mRewardedInterstitialSpinner;
    private Spinner mBannerSpinner;
    /**
     * A null value means the panel is in "All" mode, where loads and shows go through the
     * mediating singleton with spinner placements. Every load, show and banner handler branches on
     * this field.
     */
    private TMAdapter mSelectedAdapter;
    private TMBannerAdView mBanner;
    private RelativeLayout mNativeLayout;
    private Button mShowBannerBtn;
    private Button mClearBannerBtn;
    private Button mShowInterstitialBtn;
    private Button mShowVideoBtn;
    private Button mShowRewardedVideoBtn;
    private Button mLoadInterstitialBtn;
    private Button mLoadVideoBtn;
    private Button mLoadRewardedVideoBtn;
    private Button mMediateBtn;
    private Button mNativeBtn;

    /**
     * Order matters here: the theme is set before super.onCreate, the views are built before their
     * listeners are attached, and the adapter and log lists exist before restoreActivity runs,
     * because it reads mAdapters and fills mDebugAdapter.
     */
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the window and
        // every view built in createLayout pick it up. The light theme family is chosen by API
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setTheme(android.R.style.Theme_Material_Light);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            this.setTheme(android.R.style.Theme_Holo_Light);
        } else {
            this.setTheme(android.R.style.Theme_Light);
        }
        super.onCreate(savedInstanceState);
        // createLayout assigns every view field, so it has to run before the listener wiring
        // below, which would otherwise dereference null buttons.
        setContentView(createLayout());

        // The Locale is fixed to English so the title does not change with the device locale. The
        // white span colours the whole string against the black action bar background that is set
        // below.
        String title = String.format(Locale.ENGLISH, "Debug (%s)", "android-sdk_4.2.0");
        SpannableString s = new SpannableString(title);
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // From Lollipop on, the action bar is hidden. The next check also passes on those
        // versions, so the bar is still styled and titled, but it stays hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getActionBar() != null) {
                getActionBar().hide();
            }
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            if (getActionBar() != null) {
                getActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                getActionBar().setTitle(s);
            }
        }
        mMediateBtn.setOnClickListener(new OnClickMediate());
        mNativeBtn.setOnClickListener(new OnClickNativeAds());
        mLoadInterstitialBtn.setOnClickListener(new OnClickLoadInterstitial());
        mLoadVideoBtn.setOnClickListener(new OnClickLoadVideoInterstitial());
        mLoadRewardedVideoBtn.setOnClickListener(new OnClickLoadRewardedInterstitial());
        mShowInterstitialBtn.setOnClickListener(new OnClickShowInterstitial());
        mShowVideoBtn.setOnClickListener(new OnClickShowVideoInterstitial());
        mShowRewardedVideoBtn.setOnClickListener(new OnClickShowRewardInterstitial());
        mShowBannerBtn.setOnClickListener(new OnClickShowBanner());
        mClearBannerBtn.setOnClickListener(new OnClickClearBanner());

        // The order of these names defines the spinner positions that OnClickShowBanner maps back
        // to sizes with its switch, so both lists must change together.
        String[] spinnerItems = new String[] {
                TMBannerAdSizes.STANDARD.name,
                TMBannerAdSizes.LARGE.name,
                TMBannerAdSizes.MEDIUM_RECT.name,
                TMBannerAdSizes.LEADERBOARD.name,
                TMBannerAdSizes.FULL.name,
                TMBannerAdSizes.SMART.name
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);

        // The adapters are collected so that each network ID from 0 up to getTotalNetworks() - 1
        // has at least one row. IDs with no registered adapter get a placeholder row.
        mAdapters = new ArrayList<>();
        List<TMAdapter> adapters = Tapdaq.getInstance().getMediationService().getAllAdapters();
        // As an example, with 3 networks and registered adapters for IDs 0 and 2, the inner scan
        // finds no adapter for ID 1. One placeholder is appended, and the resulting row order is
        // 0, 2, 1.
        for (int i=0; i<TMMediationNetworks.getTotalNetworks(); i++) {
            boolean found = false;
            for (TMAdapter sa: adapters) {
                if (sa.getID() == i) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // The placeholder wraps a TMEmptyService built with the missing ID. It is added to
                // the list being scanned, and later IDs never match it because each placeholder
                // carries only its own ID.
                adapters.add(new com.tapdaq.sdk.common.TMServiceAdapter(new TMEmptyService(i)));
            }
        }
        // mAdapters is copied from the combined list, so the service list rows and the positions
        // that OnClickAdapter uses follow this order.
        mAdapters.addAll(adapters);
        mServiceAdapter = new TMServiceAdapter(this, mAdapters, new OnClickAdapter());
        mServiceListView.setAdapter(mServiceAdapter);

        // The log list starts empty. restoreActivity may refill it from saved state, and log()
        // prepends new lines to it.
        mDebugAdapter = new TMDebugAdapater(this, new ArrayList<String>());
        mDebugListView.setAdapter(mDebugAdapter);

        // The type codes 1, 2 and 3 select static interstitial, video and rewarded placements in
        // getPlacements. These spinners supply the placement for the "All" mode load and show
        // handlers.
        ArrayAdapter<String> staticAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getPlacements(this, 1));
        staticAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStaticInterstitialSpinner.setAdapter(staticAdapter);
        ArrayAdapter<String> videoAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getPlacements(this, 2));
        videoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mVideoInterstitialSpinner.setAdapter(videoAdapter);
        ArrayAdapter<String> rewardedAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getPlacements(this, 3));
        rewardedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mRewardedInterstitialSpinner.setAdapter(rewardedAdapter);

        // Other code restores this same title when the adapter panel is closed in onBackPressed.
        setTitle("Debug View");

        // This call runs last so that the panels it may reopen and the log it refills are already
        // built.
        restoreActivity(savedInstanceState);
    }

    /**
     * Builds a root RelativeLayout holding three layers, in this order: a button row with the
     * adapter list below it, the adapter control panel, and the native panel. The last two start
     * GONE and match the parent, and later children are drawn over earlier ones, so whichever
     * panel is made visible covers the list. Views that other views position against get generated
     * IDs, because RelativeLayout rules refer to views by ID.
     */
    private View createLayout() {
        RelativeLayout layout = new RelativeLayout(this);

        LinearLayout testBtnLayout = new LinearLayout(this);
        testBtnLayout.setId(Utils.generateViewId());
        testBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams testBtnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both buttons share these params. With equal weights, any extra row width is split evenly
        // between Mediate and Native.
        buttonParams.weight = 0.5f;
        mMediateBtn = new Button(this);
        mMediateBtn.setText("Mediate");
        testBtnLayout.addView(mMediateBtn, buttonParams);

        mNativeBtn = new Button(this);
        mNativeBtn.setText("Native");
        testBtnLayout.addView(mNativeBtn, buttonParams);

        layout.addView(testBtnLayout, testBtnParams);

        // The list fills the space below the button row, which is why the row needs its generated
        // ID.
        mServiceListView = new ListView(this);
        RelativeLayout.LayoutParams serviceListViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        serviceListViewParams.addRule(RelativeLayout.BELOW, testBtnLayout.getId());
        layout.addView(mServiceListView, serviceListViewParams);

        mAdapterLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams controlLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The white background keeps the list underneath from showing through while the panel
        // covers it.
        mAdapterLayout.setVisibility(View.GONE);
        mAdapterLayout.setBackgroundColor(Color.WHITE);
        layout.addView(mAdapterLayout, controlLayoutParams);


        // This first Load button carries no positioning rules, so it sits at the panel's top-left
        // corner. The other controls are placed relative to it in a grid: one row each for
        // interstitial, video and rewarded, then the banner row.
        RelativeLayout.LayoutParams loadInterstitialParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mLoadInterstitialBtn = new Button(this);
        mLoadInterstitialBtn.setId(Utils.generateViewId());
        mLoadInterstitialBtn.setText("Load");
        mAdapterLayout.addView(mLoadInterstitialBtn, loadInterstitialParams);

        mLoadVideoBtn = new Button(this);
        mLoadVideoBtn.setId(Utils.generateViewId());
        mLoadVideoBtn.setText("Load");
        RelativeLayout.LayoutParams loadVideoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The three Load buttons stack vertically in interstitial, video and rewarded order, and
        // each Show button below lines up with its row.
        loadVideoParams.addRule(RelativeLayout.BELOW, mLoadInterstitialBtn.getId());
        mAdapterLayout.addView(mLoadVideoBtn, loadVideoParams);

        mLoadRewardedVideoBtn = new Button(this);
        mLoadRewardedVideoBtn.setId(Utils.generateViewId());
        mLoadRewardedVideoBtn.setText("Load");
        RelativeLayout.LayoutParams loadRewardedVideoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadRewardedVideoParams.addRule(RelativeLayout.BELOW, mLoadVideoBtn.getId());
        mAdapterLayout.addView(mLoadRewardedVideoBtn, loadRewardedVideoParams);

        mShowInterstitialBtn = new Button(this);
        mShowInterstitialBtn.setId(Utils.generateViewId());
        mShowInterstitialBtn.setText("Show Interstitial");
        RelativeLayout.LayoutParams showInterstitialParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each Show button sits right of its row's Load button. The later rows also use ALIGN_TOP
        // on their Load button so both buttons share a baseline row.
        showInterstitialParams.addRule(RelativeLayout.RIGHT_OF, mLoadInterstitialBtn.getId());
        mAdapterLayout.addView(mShowInterstitialBtn, showInterstitialParams);

        mShowVideoBtn = new Button(this);
        mShowVideoBtn.setId(Utils.generateViewId());
        mShowVideoBtn.setText("Show Video Interstitial");
        RelativeLayout.LayoutParams showVideoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        showVideoParams.addRule(RelativeLayout.ALIGN_TOP, mLoadVideoBtn.getId());
        showVideoParams.addRule(RelativeLayout.BELOW, mShowInterstitialBtn.getId());
        showVideoParams.addRule(RelativeLayout.RIGHT_OF, mLoadVideoBtn.getId());
        mAdapterLayout.addView(mShowVideoBtn, showVideoParams);


        mShowRewardedVideoBtn = new Button(this);
        mShowRewardedVideoBtn.setId(Utils.generateViewId());
        mShowRewardedVideoBtn.setText("Show Rewarded");
        RelativeLayout.LayoutParams showRewardedVideoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        showRewardedVideoParams.addRule(RelativeLayout.ALIGN_TOP, mLoadRewardedVideoBtn.getId());
        showRewardedVideoParams.addRule(RelativeLayout.BELOW, mShowVideoBtn.getId());
        showRewardedVideoParams.addRule(RelativeLayout.RIGHT_OF, mLoadRewardedVideoBtn.getId());
        mAdapterLayout.addView(mShowRewardedVideoBtn, showRewardedVideoParams);

        mShowBannerBtn = new Button(this);
        mShowBannerBtn.setId(Utils.generateViewId());
        mShowBannerBtn.setText("Banner");
        RelativeLayout.LayoutParams showBannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        showBannerParams.addRule(RelativeLayout.BELOW, mShowRewardedVideoBtn.getId());
        mAdapterLayout.addView(mShowBannerBtn, showBannerParams);


        // This spinner selects the banner size. Its ID is needed because the Clear button is
        // positioned to its right.
        mSpinner = new Spinner(this);
        mSpinner.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        spinnerParams.addRule(RelativeLayout.BELOW, mShowBannerBtn.getId());
        spinnerParams.addRule(RelativeLayout.ALIGN_TOP, mShowBannerBtn.getId());
        spinnerParams.addRule(RelativeLayout.ALIGN_BOTTOM, mShowBannerBtn.getId());
        spinnerParams.addRule(RelativeLayout.RIGHT_OF, mShowBannerBtn.getId());
        mAdapterLayout.addView(mSpinner, spinnerParams);

        // The Clear button has no ID because no other view is positioned against it.
        mClearBannerBtn = new Button(this);
        mClearBannerBtn.setText("Clear");
        RelativeLayout.LayoutParams clearBannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        clearBannerParams.addRule(RelativeLayout.RIGHT_OF, mSpinner.getId());
        clearBannerParams.addRule(RelativeLayout.ALIGN_TOP, mShowBannerBtn.getId());
        clearBannerParams.addRule(RelativeLayout.ALIGN_BOTTOM, mShowBannerBtn.getId());
        clearBannerParams.addRule(RelativeLayout.RIGHT_OF, mSpinner.getId());
        mAdapterLayout.addView(mClearBannerBtn, clearBannerParams);

        // The banner view goes under the banner button row. The log header and the log list chain
        // below it, so a taller banner pushes the log down.
        mBanner = new TMBannerAdView(this);
        mBanner.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerParams.addRule(RelativeLayout.BELOW, mShowBannerBtn.getId());
        mAdapterLayout.addView(mBanner, bannerParams);

        TextView logHeader = new TextView(this);
        logHeader.setId(Utils.generateViewId());
        logHeader.setText("Logs");
        logHeader.setTextSize(16);
        RelativeLayout.LayoutParams logHeaderParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logHeaderParams.addRule(RelativeLayout.BELOW, mBanner.getId());
        mAdapterLayout.addView(logHeader, logHeaderParams);

        mDebugListView = new ListView(this);
        mDebugListView.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams debugListViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        debugListViewParams.addRule(RelativeLayout.BELOW, logHeader.getId());
        mAdapterLayout.addView(mDebugListView, debugListViewParams);


        // Each placement spinner is MATCH_PARENT wide and sits right of its Show button, so it
        // takes the rest of that row. Its top and bottom are aligned with the button.
        mStaticInterstitialSpinner = new Spinner(this);
        RelativeLayout.LayoutParams staticInterstitialSpinnerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        staticInterstitialSpinnerParams.addRule(RelativeLayout.ALIGN_TOP, mShowInterstitialBtn.getId());
        staticInterstitialSpinnerParams.addRule(RelativeLayout.ALIGN_BOTTOM, mShowInterstitialBtn.getId());
        staticInterstitialSpinnerParams.addRule(RelativeLayout.RIGHT_OF, mShowInterstitialBtn.getId());
        mAdapterLayout.addView(mStaticInterstitialSpinner, staticInterstitialSpinnerParams);

        mVideoInterstitialSpinner = new Spinner(this);
        RelativeLayout.LayoutParams videoInterstitialSpinnerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoInterstitialSpinnerParams.addRule(RelativeLayout.ALIGN_TOP, mShowVideoBtn.getId());
        videoInterstitialSpinnerParams.addRule(RelativeLayout.ALIGN_BOTTOM, mShowVideoBtn.getId());
        videoInterstitialSpinnerParams.addRule(RelativeLayout.RIGHT_OF, mShowVideoBtn.getId());
        mAdapterLayout.addView(mVideoInterstitialSpinner, videoInterstitialSpinnerParams);

        mRewardedInterstitialSpinner = new Spinner(this);
        RelativeLayout.LayoutParams rewardedInterstitialSpinnerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rewardedInterstitialSpinnerParams.addRule(RelativeLayout.ALIGN_TOP, mShowRewardedVideoBtn.getId());
        rewardedInterstitialSpinnerParams.addRule(RelativeLayout.ALIGN_BOTTOM, mShowRewardedVideoBtn.getId());
        rewardedInterstitialSpinnerParams.addRule(RelativeLayout.RIGHT_OF, mShowRewardedVideoBtn.getId());
        mAdapterLayout.addView(mRewardedInterstitialSpinner, rewardedInterstitialSpinnerParams);

        // mBannerSpinner gets no adapter anywhere in this class. Its position rules match those of
        // mSpinner.
        mBannerSpinner = new Spinner(this);
        RelativeLayout.LayoutParams bannerSpinnerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bannerSpinnerParams.addRule(RelativeLayout.ALIGN_TOP, mShowBannerBtn.getId());
        bannerSpinnerParams.addRule(RelativeLayout.ALIGN_BOTTOM, mShowBannerBtn.getId());
        bannerSpinnerParams.addRule(RelativeLayout.RIGHT_OF, mShowBannerBtn.getId());
        mAdapterLayout.addView(mBannerSpinner, bannerSpinnerParams);

        // Native Ads controls
        mNativeLayout = new RelativeLayout(this);
        // The native panel is added after the adapter panel, so when both are visible it is drawn
        // on top.
        mNativeLayout.setVisibility(View.GONE);
        mNativeLayout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams nativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(mNativeLayout, nativeLayoutParams);

        // The list fills the native panel. showNativeAds installs its adapter each time the panel
        // is opened.
        mNativeListView = new ListView(this);
        RelativeLayout.LayoutParams nativeListViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mNativeLayout.addView(mNativeListView, nativeListViewParams);
        return layout;
    }

    /**
     * Adds a single "Refresh" item with ID 0. The ID is what onOptionsItemSelected switches on.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem item = menu.add(0, 0, 0, "Refresh");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    /**
     * Handles the "Refresh" item by redrawing the adapter rows, so any status those rows show is
     * read again from the adapters. Other item IDs fall through to the superclass call only.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId())
        {
            case 0:
                TLog.debug("Refresh");
                mServiceAdapter.notifyDataSetChanged();
                break;

        }
        return false;
    }

    /**
     * Ad callbacks and click handlers can call this. Because an ArrayAdapter backing a ListView
     * must be changed on the main thread, the insert is posted to a Handler on the main looper.
     * Inserting at index 0 keeps the newest entry at the top of the log.
     */
    private void log(final String log) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mDebugAdapter.insert(log, 0);
            }
        });
    }

    /**
     * Reverses onSaveInstanceState using the same keys: "Layout" chooses the panel, "Adapter"
     * chooses the adapter by name, and "DebugData" holds the log as a JSON string array. A null
     * Bundle, meaning a fresh start, leaves the list view showing.
     */
    private void restoreActivity(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("Layout")) {
                String layout = savedInstanceState.getString("Layout");
                if (layout != null) {
                    // Layout values are compared ignoring case, so "Adapter" and "Native" match
                    // what onSaveInstanceState writes. Any other value opens no panel.
                    if (layout.equalsIgnoreCase("Adapter")) {
                        if (savedInstanceState.containsKey("Adapter")) {
                            String adapterName = savedInstanceState.getString("Adapter");
                            for (TMAdapter adapt: mAdapters) {
                                // The name match ignores case, and the first match wins. If no
                                // adapter matches the saved name, no panel is opened.
                                if (adapt.getName().equalsIgnoreCase(adapterName)) {
                                    showAdapterView(adapt);
                                    break;
                                }
                            }
                        } else {
                            // A saved "Adapter" layout without an adapter name means the "All"
                            // mode was open, which is shown by passing null.
                            showAdapterView(null);
                        }
                    } else if (layout.equalsIgnoreCase("Native")) {
                        showNativeAds();
                    }
                }
            }

            // The saved JSON array is parsed back into a List<String> through a TypeToken, because
            // the generic element type is not available at runtime. The strings are appended in
            // saved order, which is already newest first.
            if (savedInstanceState.containsKey("DebugData")) {
                String data = savedInstanceState.getString("DebugData");
                Type listType = new TypeToken<List<String>>() {}.getType();
                List<String> list = new Gson().fromJson(data, listType);
                mDebugAdapter.addAll(list);
            }
        }
    }

    /**
     * Back first closes the adapter panel and shows the list again with the list title. Otherwise
     * it closes the native panel. Only when neither panel is visible does the activity handle back
     * normally.
     */
    @Override
    public void onBackPressed() {
        if (mAdapterLayout.getVisibility() == View.VISIBLE) {
            mAdapterLayout.setVisibility(View.GONE);
            mServiceListView.setVisibility(View.VISIBLE);
            setTitle("Debug View");
        } else if (mNativeLayout.getVisibility() == View.VISIBLE) {
            mNativeLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The panels' visibility is the only record of which screen is open, so it is turned into
     * string keys that restoreActivity reads. The adapter panel is checked first. The adapter name
     * is stored only when one adapter is selected, which is how "All" mode is told apart on
     * restore.
     */
    protected void onSaveInstanceState(Bundle outState) {
        if (mAdapterLayout.getVisibility() == View.VISIBLE) {
            outState.putString("Layout", "Adapter");
            if (mSelectedAdapter != null) {
                outState.putString("Adapter", mSelectedAdapter.getName());
            }
        } else if (mNativeLayout.getVisibility() == View.VISIBLE) {
            outState.putString("Layout", "Native");
        }
        if (mDebugAdapter != null) {
            // The log entries are stored as one JSON string so the whole list fits in a single
            // Bundle value.
            outState.putString("DebugData", new Gson().toJson(mDebugAdapter.getItems()));
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Collects the placement names of every adapter that can show the requested type: 1 for static
     * interstitial, 2 for video, 3 for rewarded. The HashSet removes duplicates, so two adapters
     * that both list "default" produce one entry. The array order follows the set's iteration
     * order, not adapter order. If no adapter qualifies, an empty array is returned and the
     * spinner is empty.
     */
    private String[] getPlacements(Context context, int adType) {
        List<TMAdapter> adapters = Tapdaq.getInstance().getMediationService().getAllAdapters();
        Set<String> placements = new HashSet<>();
        for (TMAdapter adapter: adapters) {
            // For any adType other than 1, the first test is false, so evaluation falls through to
            // the video check. Likewise, adType 3 falls through to the rewarded check.
            if (adapter.canDisplayInterstitial(context) && adType == 1) {
                placements.addAll(Arrays.asList(adapter.getPlacements()));
            } else if (adapter.canDisplayVideo(context) && adType == 2) {
                placements.addAll(Arrays.asList(adapter.getPlacements()));
            } else if (adapter.canDisplayRewardedVideo(context) && adType == 3) {
                placements.addAll(Arrays.asList(adapter.getPlacements()));
            }
        }
        return placements.toArray(new String[placements.size()]);
    }

    /**
     * Opens the control panel over the list, either for one adapter or, when adapter is null, for
     * the "All" mode. In single-adapter mode each load/show pair is shown only if that adapter
     * reports it can display that format.
     */
    private void showAdapterView(TMAdapter adapter) {
        mSelectedAdapter = adapter;
        mAdapterLayout.setVisibility(View.VISIBLE);
        mServiceListView.setVisibility(View.GONE);
        if (mSelectedAdapter != null) {
            setTitle(mSelectedAdapter.getName());
            // Banner support is tested only with the STANDARD size. The other sizes in the spinner
            // stay selectable whenever STANDARD is available.
            if (mSelectedAdapter.isBannerAvailable(TMBannerAdSizes.STANDARD)) {
                mShowBannerBtn.setVisibility(View.VISIBLE);
                mSpinner.setVisibility(View.VISIBLE);
                mClearBannerBtn.setVisibility(View.VISIBLE);
            } else {
                mShowBannerBtn.setVisibility(View.GONE);
                mSpinner.setVisibility(View.GONE);
                mClearBannerBtn.setVisibility(View.GONE);
            }
            if (mSelectedAdapter.canDisplayInterstitial(this)) {
                mShowInterstitialBtn.setVisibility(View.VISIBLE);
                mLoadInterstitialBtn.setVisibility(View.VISIBLE);
            } else {
                mShowInterstitialBtn.setVisibility(View.GONE);
                mLoadInterstitialBtn.setVisibility(View.GONE);
            }
            if (mSelectedAdapter.canDisplayVideo(this)) {
                mShowVideoBtn.setVisibility(View.VISIBLE);
                mLoadVideoBtn.setVisibility(View.VISIBLE);
            } else {
                mShowVideoBtn.setVisibility(View.GONE);
                mLoadVideoBtn.setVisibility(View.GONE);
            }
            if (mSelectedAdapter.canDisplayRewardedVideo(this)) {
                mShowRewardedVideoBtn.setVisibility(View.VISIBLE);
                mLoadRewardedVideoBtn.setVisibility(View.VISIBLE);
            } else {
                mShowRewardedVideoBtn.setVisibility(View.GONE);
                mLoadRewardedVideoBtn.setVisibility(View.GONE);
            }
            // In single-adapter mode the static placement spinner is hidden, because the adapter
            // handlers always use the "default" placement rather than a spinner value.
            mStaticInterstitialSpinner.setVisibility(View.GONE);
        } else {
            // In "All" mode every button is shown, whatever any single adapter supports, because
            // the mediating singleton chooses the network.
            setTitle("All");
            mShowBannerBtn.setVisibility(View.VISIBLE);
            mSpinner.setVisibility(View.VISIBLE);
            mClearBannerBtn.setVisibility(View.VISIBLE);
            mShowInterstitialBtn.setVisibility(View.VISIBLE);
            mShowVideoBtn.setVisibility(View.VISIBLE);
            mShowRewardedVideoBtn.setVisibility(View.VISIBLE);
            mLoadInterstitialBtn.setVisibility(View.VISIBLE);
            mLoadVideoBtn.setVisibility(View.VISIBLE);
            mLoadRewardedVideoBtn.setVisibility(View.VISIBLE);
            mStaticInterstitialSpinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new adapter is built on each call from the registered placements and the supported
     * creative types in the current config. Its rows call OnClickShowNativeAd.
     */
    private void showNativeAds() {
        mNativeLayout.setVisibility(View.VISIBLE);
        List<TapdaqPlacement> placements = Tapdaq.getInstance().config(this).getRegisteredPlacements();
        List<CreativeType> creativeTypes = Tapdaq.getInstance().config(this).getSupportedCreativeTypes();
        mNativeAdapter = new TMNativeAdsAdapter(this, creativeTypes, placements, new OnClickShowNativeAd());
        mNativeListView.setAdapter(mNativeAdapter);
    }

    /**
     * "Mediate" opens the control panel in "All" mode.
     */
    private class OnClickMediate implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showAdapterView(null);
        }
    }

    private class OnClickNativeAds implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showNativeAds();
        }
    }

    /**
     * Each row button's text names a creative type. Clicking it shows the ready ad in a separate
     * activity, or requests a load when no ad is ready yet.
     */
    private class OnClickShowNativeAd implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The handler depends on the clicked view being a Button whose text equals a
            // CreativeType's toString(), compared ignoring case.
            Button button = (Button)v;
            String name = button.getText().toString();
            List<CreativeType> creativeTypes = Tapdaq.getInstance().config(TMTestActivity.this).getSupportedCreativeTypes();
            CreativeType ct = null;
            // The loop does not stop at the first match, so if several types match the text, the
            // last one wins. If none match, ct stays null and the click does nothing.
            for (CreativeType type: creativeTypes) {
                if (type.toString().equalsIgnoreCase(name)) {
                    ct = type;
                }
            }

            if (ct != null) {
                String placement = mNativeAdapter.getPlacement(ct.toString());
                // The placement for the type comes from the native adapter, so showNativeAds must
                // have run first. A load started below finishes in AdListener.didLoad, which
                // redraws this list so the next click can find the ad ready.
                if (Tapdaq.getInstance().isNativeAdvertReady(TMTestActivity.this, ct, placement)) {
                    TMNativeAd ad = Tapdaq.getInstance().getNativeAdvert(TMTestActivity.this, ct, placement, new AdListener());
                    if (ad != null) {
                        Intent intent = new Intent(TMTestActivity.this, TMTestNativeActivity.class);
                        // The ad object is passed as a Gson JSON string under the "Ad" key,
                        // because an Intent extra cannot carry it directly.
                        intent.putExtra("Ad", new Gson().toJson(ad));

                        startActivity(intent);
                        TLog.debug("Native Ad Received");
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(TMTestActivity.this);
                        builder.setTitle("No ad available");
                        builder.setPositiveButton("OK", null);
                        builder.setCancelable(true);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                } else {
                    Tapdaq.getInstance().loadNativeAdvert(TMTestActivity.this, ct, placement, new AdListener());
                }
            }
        }
    }

    /**
     * The row's adapter position, not its index among the visible child views, is used as an
     * index into mAdapters. getPositionForView returns -1 when the view is not in the list, and
     * then nothing happens.
     */
    private class OnClickAdapter implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int i = mServiceListView.getPositionForView(v);

            if (i >= 0) {
                TMAdapter adt = mAdapters.get(i);
                if (adt != null) {
                    TLog.debug("Click " + adt.getName());
                }
                // A null entry still reaches showAdapterView, which then opens the "All" mode.
                showAdapterView(adt);
            }
        }
    }

    /**
     * In single-adapter mode the adapter loads the "default" placement with auto retry turned off
     * on the listener. In "All" mode the singleton loads the placement chosen in the static
     * spinner. getSelectedItem returns null when that spinner is empty.
     */
    private class OnClickLoadInterstitial implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mSelectedAdapter != null) {
                log("Load Interstitial with: " + mSelectedAdapter.getName());
                AdListener listener = new AdListener();
                // Auto retry is turned off only for single-adapter calls. The "All" mode calls use
                // a listener left at its default setting.
                listener.setAutoRetry(false);
                mSelectedAdapter.loadInterstitial(TMTestActivity.this, "default", listener);
            } else {
                String placement = (String)mStaticInterstitialSpinner.getSelectedItem();
                Tapdaq.getInstance().loadInterstitial(TMTestActivity.this, placement, new AdListener());
            }
        }
    }

    /**
     * Follows the same two paths as the interstitial load handler, using the video loader and the
     * video placement spinner.
     */
    private class OnClickLoadVideoInterstitial implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mSelectedAdapter != null) {
                log("Load Video Interstitial with: " + mSelectedAdapter.getName());
                AdListener listener = new AdListener();
                listener.setAutoRetry(false);
                mSelectedAdapter.loadVideo(TMTestActivity.this, "default", listener);
            } else {
                String placement = (String)mVideoInterstitialSpinner.getSelectedItem();
                Tapdaq.getInstance().loadVideo(TMTestActivity.this, placement, new AdListener());
            }
        }
    }

    /**
     * Follows the same two paths as the interstitial load handler, using the rewarded loader and
     * the rewarded placement spinner.
     */
    private class OnClickLoadRewardedInterstitial implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mSelectedAdapter != null) {
                log("Load Rewarded Interstitial with: " + mSelectedAdapter.getName());
                AdListener listener = new AdListener();
                listener.setAutoRetry(false);
                mSelectedAdapter.loadRewardedVideo(TMTestActivity.this, "default", listener);
            } else {
                String placement = (String)mRewardedInterstitialSpinner.getSelectedItem();
                Tapdaq.getInstance().loadRewardedVideo(TMTestActivity.this, placement, new AdListener());
            }
        }
    }

    /**
     * A show call in either mode should come after the matching load. The outcome is reported
     * through AdListener callbacks such as didDisplay or didFail, which appear in the log.
     */
    private class OnClickShowInterstitial implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mSelectedAdapter != null) {
                log("Show Interstitial with: " + mSelectedAdapter.getName());
                AdListener listener = new AdListener();
                listener.setAutoRetry(false);
                mSelectedAdapter.showInterstitial(TMTestActivity.this, "default", listener);
            } else {
                log("Show Interstitial");
                String placement = (String)mStaticInterstitialSpinner.getSelectedItem();
                Tapdaq.getInstance().showInterstitial(TMTestActivity.this, placement, new AdListener());
            }
        }
    }

    /**
     * Follows the same two paths as the interstitial show handler, using video showing and the
     * video placement spinner.
     */
    private class OnClickShowVideoInterstitial implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mSelectedAdapter != null) {
                log("Show Video Interstitial with: " + mSelectedAdapter.getName());
                AdListener listener = new AdListener();
                listener.setAutoRetry(false);
                mSelectedAdapter.showVideo(TMTestActivity.this, "default", listener);
            } else {
                log("Show Video Interstitial");
                String placement = (String)mVideoInterstitialSpinner.getSelectedItem();
                Tapdaq.getInstance().showVideo(TMTestActivity.this, placement, new AdListener());
            }
        }
    }

    /**
     * Follows the same two paths as the interstitial show handler, using rewarded showing and the
     * rewarded placement spinner.
     */
    private class OnClickShowRewardInterstitial implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mSelectedAdapter != null) {
                log("Show Reward Interstitial with: " + mSelectedAdapter.getName());
                AdListener listener = new AdListener();
                listener.setAutoRetry(false);
                mSelectedAdapter.showRewardedVideo(TMTestActivity.this, "default", listener);
            } else {
                log("Show Reward Interstitial");
                String placement = (String)mRewardedInterstitialSpinner.getSelectedItem();
                Tapdaq.getInstance().showRewardedVideo(TMTestActivity.this, placement, new AdListener());
            }
        }
    }

    /**
     * Turns the size spinner's position back into a banner size, then loads through the chosen
     * adapter or, in "All" mode, through mediation.
     */
    private class OnClickShowBanner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            TMAdSize size = null;
            // Positions 0 to 5 follow the spinnerItems order in onCreate. For example, position 2
            // gives MEDIUM_RECT. Any other position, such as the no-selection value -1, leaves
            // size null and passes it on to the load.
            switch (mSpinner.getSelectedItemPosition()) {
                case 0:
                    size = TMBannerAdSizes.STANDARD;
                    break;
                case 1:
                    size = TMBannerAdSizes.LARGE;
                    break;
                case 2:
                    size = TMBannerAdSizes.MEDIUM_RECT;
                    break;
                case 3:
                    size = TMBannerAdSizes.LEADERBOARD;
                    break;
                case 4:
                    size = TMBannerAdSizes.FULL;
                    break;
                case 5:
                    size = TMBannerAdSizes.SMART;
                    break;
            }
            if (mSelectedAdapter != null) {
                log("Load Banner with: " + mSelectedAdapter.getName());
                mBanner.load(TMTestActivity.this, size, mSelectedAdapter, new AdListener());
            } else {
                log("Load Banner");
                mBanner.load(TMTestActivity.this, size, new AdListener());
            }
        }
    }

    private class OnClickClearBanner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            log("Clear Banner");
            // destroy is called whether or not a banner has been loaded.
            mBanner.destroy(TMTestActivity.this);
        }
    }

    /**
     * Every callback writes its event to the on-screen log through log(), which hands the work
     * to the main thread; didLoad also redraws the native list there.
     */
    private class AdListener extends TMAdListener {

        @Override
        public void onUserDeclined() {
            TMTestActivity.this.log("onUserDeclined");
        }

        @Override
        public void didLoad() {
            // A native load finishing can change which items are ready, so the native list is
            // redrawn on the main thread if it has been created.
            TMTestActivity.this.log("didLoad");
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mNativeAdapter != null) {
                        mNativeAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void willDisplay() {
            TMTestActivity.this.log("willDisplay");
        }

        @Override
        public void didDisplay() {
            TMTestActivity.this.log("didDisplay");
        }

        @Override
        public void didFailToLoad(TMAdError error) {
            // The error code and message are both written to the log, so a failed load can be read
            // from the screen.
            TMTestActivity.this.log("didFailToLoad. Errorcode: " + error.getErrorCode() + " Message: " + error.getErrorMessage());
        }

        @Override
        public void didClose() {
            TMTestActivity.this.log("didClose");
        }

        @Override
        public void didFail(TMAdError error) {
            TMTestActivity.this.log("didFail. Errorcode: " + error.getErrorCode() + " Message: " + error.getErrorMessage());
        }

        @Override
        public void didClick() {
            TMTestActivity.this.log("didClick");
        }

        /**
         * The reward callback logs the location, the value and the reward name together, for
         * example "Value: 10.0 coins".
         */
        @Override
        public void didVerify(String location, String reward, Double value) {
            TMTestActivity.this.log("didVerify. Location: " + location + " - Value: " + value + " " + reward);
        }

        @Override
        public void didReachLimit() {
            TMTestActivity.this.log("didReachLimit");
        }

        @Override
        public void onRejected() {
            TMTestActivity.this.log("onRejected");
        }

        @Override
        public void didComplete() {
            TMTestActivity.this.log("didComplete");
        }

        @Override
        public void didEngagement() {
            TMTestActivity.this.log("didEngagement");
        }
    }
}
