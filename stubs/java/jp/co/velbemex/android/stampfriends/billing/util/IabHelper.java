/*
 * Stand-in for the in-app billing helper (Google Play billing sample code). There is no store:
 * setup succeeds, the inventory holds no purchase and every purchase flow fails, so nothing is
 * ever paid. A test in this package may add purchases to the helper's inventory.
 */
package jp.co.velbemex.android.stampfriends.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Answers like the Play store would for a user who owns nothing. Setup and inventory results
 * arrive later on the main thread, as they do from the store service, so callers have finished
 * their own setup by then.
 */
public class IabHelper {
    // Billing response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    Handler mHandler = new Handler(Looper.getMainLooper());

    // What the store account owns, the same for every helper: nothing, unless a test adds to it
    static final Inventory mInventory = new Inventory();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), mInventory);
            }
        });
    }

    /**
     * The store sells nothing: the flow ends at once with a failure and no purchase. The store's
     * own purchase screen would tell the user so; a toast does that here.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        Toast.makeText(act, "Google Play: this item is not available.", Toast.LENGTH_LONG).show();
        listener.onIabPurchaseFinished(
                new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Unable to buy item"), null);
    }

    /**
     * No purchase screen is ever started, so no activity result belongs to this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
