/*
 * Pairs a placement tag with the creative types it serves; the native debug list uses it to map a
 * type back to a tag.
 */
package com.tapdaq.sdk.ads;

import com.tapdaq.sdk.CreativeType;

import java.util.List;

public class TapdaqPlacement {
    private String mTag;
    private List<CreativeType> mCreativeTypes;

    public TapdaqPlacement(String tag, List<CreativeType> creativeTypes) {
        mTag = tag;
        mCreativeTypes = creativeTypes;
    }

    public String getTag() {
        return mTag;
    }

    public List<CreativeType> getCreativeTypes() {
        return mCreativeTypes;
    }
}
