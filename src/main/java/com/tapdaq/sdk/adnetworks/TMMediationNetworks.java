package com.tapdaq.sdk.adnetworks;

/**
 * The networks the SDK mediates; a network's id is its index here. Id 0 is the SDK's own house
 * network.
 */
public class TMMediationNetworks {
    private static final String[] NAMES = {"Tapdaq", "AdMob", "Facebook", "AppLovin", "Chartboost", "UnityAds"};

    public static int getTotalNetworks() {
        return NAMES.length;
    }

    /**
     * There is no bounds check: an id outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    public static String getName(int id) {
        return NAMES[id];
    }
}
