/*
 * Pairs an owned item's sku with its developer payload; the package-private constructor keeps
 * creation inside the billing classes.
 */
package com.jaltavio.show.payutil;

/**
 * An owned in-app item.
 */
public class Purchase {
    String mSku;
    String mDeveloperPayload;

    Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
