// Stand-in for the Play Store's in-app billing service (a billing service): answers unpaid, for running
// the app under Robolectric.
package com.android.vending.billing;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play Store's in-app billing service. It answers as the store does for a user
 * who never pays: billing is supported, only the items a test made owned are owned, and a buy
 * request ends with the user cancelling. setOwned and reset are for tests only.
 */
public final class InAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;

    // sku -> developer payload of each owned item
    private static final Map<String, String> owned = new LinkedHashMap<>();

    private InAppBillingService() {
    }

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
     * A buy request for one item; it never makes the item owned.
     */
    public static synchronized int buy(String sku, String developerPayload) {
        return owned.containsKey(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_USER_CANCELED;
    }

    /**
     * Tests only: makes an item owned, as if bought earlier with this developer payload.
     */
    public static synchronized void setOwned(String sku, String developerPayload) {
        owned.put(sku, developerPayload);
    }

    /**
     * Tests only: no item owned.
     */
    public static synchronized void reset() {
        owned.clear();
    }
}
