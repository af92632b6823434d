package jp.co.velbemex.android.stampfriends.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.co.velbemex.android.stampfriends.billing.util.IabHelper;
import jp.co.velbemex.android.stampfriends.billing.util.IabResult;
import jp.co.velbemex.android.stampfriends.billing.util.Inventory;
import jp.co.velbemex.android.stampfriends.billing.util.Purchase;

public class Billing {

    // Debug tag, for logging
    static final String TAG = "TEST";
    public static final boolean DEBUG = false;

    Context context;
    IabHelper mHelper;
    Callback callback;
    private static boolean isProcessing = false;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    public Billing(Context context, Callback callback) {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        this.context = context;
        this.callback = callback;
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(this.context, base64EncodedPublicKey);
        mHelper.enableDebugLogging(DEBUG);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    Billing.this.callback.onSetupFinished(false, result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) {
                    Billing.this.callback.onSetupFinished(false, result);
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we
                // own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                Billing.this.callback.onSetupFinished(true, result);
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    // Listener that's called when we finish querying the items and
    // subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) {
                Billing.this.callback.onQueryFinished(false, result, inventory);
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                Billing.this.callback.onQueryFinished(false, result, inventory);
                return;
            }

            Billing.this.callback.onQueryFinished(true, result, inventory);

            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Verifies the developer payload of a purchase.
     * The payload is not checked; every purchase is accepted.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        return true;
    }

    public void buyItemPurchase(String purchaseName) {
        if (!isProcessing) {
            Log.d(TAG, "launching purchase flow for " + purchaseName);
            String payload = "";
            if (mHelper != null) {
                isProcessing = true;
                mHelper.launchPurchaseFlow((Activity) context, purchaseName,
                        RC_REQUEST, mPurchaseFinishedListener, payload);
            }
        }
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG,
                    "Purchase finished: " + result + ", purchase: "
                            + purchase);
            isProcessing = false;

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                Billing.this.callback.onPurchaseFinished(false, result,
                        purchase);
                return;
            }

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                Billing.this.callback
                        .onPurchaseFinished(false, result, purchase);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                Billing.this.callback
                        .onPurchaseFinished(false, result, purchase);
                return;
            }

            Log.d(TAG, "Purchase successful.");
            Billing.this.callback.onPurchaseFinished(true, result, purchase);
        }
    };

    // We're being destroyed. It's important to dispose of the helper here!
    public void onDestroy() {
        // very important:
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode
                + "," + data);
        if (mHelper == null)
            return;

        // Pass on the activity result to the helper for handling
        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase
                    + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                Billing.this.callback.onConsumeFinished(true, result, purchase);
                return;
            }

            if (!result.isSuccess()) {
                complain("Error while consuming: " + result);
            }
            Log.d(TAG, "End consumption flow.");
            Billing.this.callback.onConsumeFinished(true, result, purchase);
        }
    };
}
