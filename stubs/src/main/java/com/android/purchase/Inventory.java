// Stand-in: part of the billing stand-in (see IabHelper); the items owned in its store.
package com.android.purchase;

import java.util.Set;

public class Inventory {
    private Set<String> mOwned;

    Inventory(Set<String> owned) {
        mOwned = owned;
    }

    public Purchase getPurchase(String sku) {
        // Makes a new Purchase each call, unlike the real stored one.
        return hasPurchase(sku) ? new Purchase(sku) : null;
    }

    public boolean hasPurchase(String sku) {
        return mOwned.contains(sku);
    }
}
