/*
 * Holds per-ad analytics fields for a stats event, filled either from plain network, format, tag
 * and version strings or from an ad object plus a frequency count looked up through
 * TMFrequencyTracker.
 */
package com.tapdaq.sdk.model.analytics;

import android.content.Context;

import com.tapdaq.sdk.analytics.TMFrequencyTracker;
import com.tapdaq.sdk.model.TMAdSize;
import com.tapdaq.sdk.model.ads.TMAd;

public class TMStatsData {
    private String network;
    private String advertiser_id;
    private String promotion_id;
    private String creative_id;
    private String version_id;
    private String ad_format;
    private String placement_tag;
    private TMAdSize ad_size;
    private int frequency_count;

    public TMStatsData(String network_name, String format, String tag, String versionid){
        this.network = network_name;
        this.ad_format = format;
        this.placement_tag = tag;
        this.version_id = versionid;
    }

    /**
     * With a null ad, every field except ad_size stays null or zero, including format and tag even
     * when they are passed in.
     */
    public TMStatsData(Context context, TMAd ad, TMAdSize adSize, String format, String tag){

        if(ad != null) {
            this.advertiser_id = ad.getAdvertiserId();
            this.promotion_id = ad.getPromotionId();
            this.creative_id = ad.getCreativeId();
            this.ad_format = format;
            this.placement_tag = tag;
            this.frequency_count = new TMFrequencyTracker(context).getFrequencyCount(ad);
        }

        // A missing size becomes a zero-by-zero TMAdSize, so ad_size is never null after this
        // constructor.
        this.ad_size = adSize != null ? adSize : new TMAdSize(0.0F, 0.0F);
    }
}
