/*
 * Stand-in for the Google Play inventory (Google Play billing sample code).
 */
package jp.co.velbemex.android.stampfriends.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases a user owns, by SKU. It starts empty, and nothing in the app adds one.
 */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }
}
