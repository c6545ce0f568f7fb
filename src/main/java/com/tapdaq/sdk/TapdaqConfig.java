/*
 * Fixed configuration: every creative type is supported, and a single placement tagged "default"
 * carries all of them.
 */
package com.tapdaq.sdk;

import com.tapdaq.sdk.ads.TapdaqPlacement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TapdaqConfig {

    public List<CreativeType> getSupportedCreativeTypes() {
        return Arrays.asList(CreativeType.values());
    }

    public List<TapdaqPlacement> getRegisteredPlacements() {
        List<TapdaqPlacement> placements = new ArrayList<>();
        // The placement list is built afresh on each call.
        placements.add(new TapdaqPlacement("default", getSupportedCreativeTypes()));
        return placements;
    }
}
