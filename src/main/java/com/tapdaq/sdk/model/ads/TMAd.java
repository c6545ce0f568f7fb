/*
 * Base holding an ad's three ids. Under Gson the snake_case field names become JSON keys, and
 * TMFrequencyTracker keys its counts by the creative id.
 */
package com.tapdaq.sdk.model.ads;

public class TMAd {
    private String advertiser_id;
    private String promotion_id;
    private String creative_id;

    public TMAd(String advertiserId, String promotionId, String creativeId) {
        advertiser_id = advertiserId;
        promotion_id = promotionId;
        creative_id = creativeId;
    }

    public String getAdvertiserId() {
        return advertiser_id;
    }

    public String getPromotionId() {
        return promotion_id;
    }

    public String getCreativeId() {
        return creative_id;
    }
}
