package com.tapdaq.sdk.common;

import com.tapdaq.sdk.adnetworks.TMMediationNetworks;

/**
 * A mediated network whose adapter is not in the app.
 */
public class TMEmptyService {
    private int mId;

    public TMEmptyService(int id) {
        mId = id;
    }

    /**
     * The id indexes TMMediationNetworks, so getName throws for an id outside it.
     */
    public int getID() {
        return mId;
    }

    public String getName() {
        return TMMediationNetworks.getName(mId);
    }
}
