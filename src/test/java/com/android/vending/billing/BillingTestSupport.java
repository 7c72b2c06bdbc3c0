package com.android.vending.billing;

/**
 * Puts the billing stand-in back to its start state (nothing owned) between tests.
 */
public final class BillingTestSupport {

    private BillingTestSupport() {
    }

    public static void reset() {
        InAppBillingService.reset();
    }
}
