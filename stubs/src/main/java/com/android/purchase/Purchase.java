// Stand-in: part of the billing stand-in (see IabHelper); an item bought in its store.
package com.android.purchase;

public class Purchase {
    private String mSku;

    /**
     * Takes only the sku; the real one parses purchase JSON.
     */
    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    public String toString() {
        return "Purchase: " + mSku;
    }
}
