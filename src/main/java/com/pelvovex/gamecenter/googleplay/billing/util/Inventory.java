/*
 * Collects owned purchases and sku details as IabHelper's query fills the package-private lists.
 * The getters return those same lists, not copies.
 */
package com.pelvovex.gamecenter.googleplay.billing.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    List<SkuDetails> mSkuDetails = new ArrayList<SkuDetails>();
    List<Purchase> mPurchases = new ArrayList<Purchase>();

    public List<Purchase> getAllPurchases() {
        return mPurchases;
    }

    public List<SkuDetails> getAllSkuDetails() {
        return mSkuDetails;
    }
}
