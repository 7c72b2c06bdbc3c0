// Stand-in for the Play Store's in-app billing service (a billing service): answers unpaid, for running
// the app under Robolectric.
package com.android.vending.billing;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play Store's in-app billing service. It answers as the store does for a user
 * who never pays: billing is supported, only the items a test made owned are owned, and a buy
 * request ends with the user cancelling unless a test let the next buy be paid. setOwned,
 * payNextBuy and reset are for tests only: nothing outside src/test calls them.
 */
public final class InAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;

    // sku -> developer payload of each owned item
    private static final Map<String, String> owned = new LinkedHashMap<>();
    // set by a test's payNextBuy: the next buy is paid
    private static boolean nextBuyPaid;

    private InAppBillingService() {
    }

    /**
     * Always RESULT_OK here; the store's service can answer that billing is not available.
     */
    public static int isBillingSupported() {
        return RESULT_OK;
    }

    /**
     * The owned items, sku to developer payload.
     */
    public static synchronized Map<String, String> getPurchases() {
        return new LinkedHashMap<>(owned);
    }

    /**
     * A buy request for one item; only a buy that a test let be paid makes the item owned.
     */
    public static synchronized int buy(String sku, String developerPayload) {
        if (owned.containsKey(sku)) return RESULT_ITEM_ALREADY_OWNED;
        if (!nextBuyPaid) return RESULT_USER_CANCELED;
        nextBuyPaid = false;
        owned.put(sku, developerPayload);
        return RESULT_OK;
    }

    /**
     * Tests only: makes an item owned, as if bought earlier with this developer payload.
     */
    public static synchronized void setOwned(String sku, String developerPayload) {
        owned.put(sku, developerPayload);
    }

    /**
     * Tests only, called from src/test alone: the next buy request is paid.
     */
    public static synchronized void payNextBuy() {
        nextBuyPaid = true;
    }

    /**
     * Tests only: no item owned, and no buy paid.
     */
    public static synchronized void reset() {
        owned.clear();
        nextBuyPaid = false;
    }
}
