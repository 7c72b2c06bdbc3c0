package com.jaltavio.show.payutil;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the user owns, by sku.
 */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    Inventory() {
    }

    /**
     * The purchase of this sku, or null when it is not owned.
     */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase p) {
        // A second purchase of the same sku replaces the first.
        mPurchaseMap.put(p.getSku(), p);
    }
}
