package com.tapdaq.sdk.adnetworks;

import com.tapdaq.sdk.common.TMAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Holds the adapters of the networks that the app carries, as listed for ServiceLoader.
 */
public class TMMediationService {
    private List<TMAdapter> mAdapters = new ArrayList<>();

    public TMMediationService() {
        // Uses the interface's class loader. The order ServiceLoader finds adapters in is the
        // order Tapdaq tries them, so it decides which adapter wins.
        for (TMAdapter adapter : ServiceLoader.load(TMAdapter.class, TMAdapter.class.getClassLoader())) {
            mAdapters.add(adapter);
        }
    }

    /** A new list on each call, so that the caller may add to it. */
    public List<TMAdapter> getAllAdapters() {
        return new ArrayList<>(mAdapters);
    }
}
