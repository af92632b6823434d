/*
 * Stand-in for a Google Play purchase (Google Play billing sample code). The stand-in store makes
 * none; a test in this package may build one.
 */
package jp.co.velbemex.android.stampfriends.billing.util;

/**
 * One owned item: its SKU and the developer payload sent with the purchase.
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
