/*
 * Adds a native ad's creative type, placement tag and three texts to TMAd's ids.
 * TMTestNativeActivity rebuilds one from JSON with Gson, which matches these fields by their
 * names.
 */
package com.tapdaq.sdk;

import com.tapdaq.sdk.model.ads.TMAd;

/**
 * A native ad's texts; plain fields, so that it travels between activities as JSON.
 */
public class TMNativeAd extends TMAd {
    /**
     * The snake_case field names are the JSON keys, so renaming one stops an ad serialized under
     * the old name from filling that field.
     */
    private CreativeType creative_type;
    private String placement_tag;
    private String title;
    private String text;
    private String call_to_action;

    public TMNativeAd(String advertiserId, String promotionId, String creativeId, CreativeType creativeType,
                      String placementTag, String title, String text, String callToAction) {
        super(advertiserId, promotionId, creativeId);
        this.creative_type = creativeType;
        this.placement_tag = placementTag;
        this.title = title;
        this.text = text;
        this.call_to_action = callToAction;
    }

    public CreativeType getCreativeType() {
        return creative_type;
    }

    public String getPlacementTag() {
        return placement_tag;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCallToAction() {
        return call_to_action;
    }
}
