package jp.co.velbemex.android.stampfriends.billing;

import jp.co.velbemex.android.stampfriends.billing.util.IabResult;
import jp.co.velbemex.android.stampfriends.billing.util.Inventory;
import jp.co.velbemex.android.stampfriends.billing.util.Purchase;

public interface Callback {

    /**
     * onSetupFinished
     * 
     * @param success
     * @param result
     */
    void onSetupFinished(Boolean success, IabResult result);

    /**
     * onQueryFinished
     * 
     * @param success
     * @param result
     * @param inventory
     */
    void onQueryFinished(Boolean success, IabResult result, Inventory inventory);
    
    /**
     * onPurchaseFinished
     * 
     * @param success
     * @param result
     * @param purchase
     */
    void onPurchaseFinished(Boolean success, IabResult result, Purchase purchase);

    /**
     * onConsumeFinished
     * 
     * @param success
     * @param result
     * @param purchase
     */
    void onConsumeFinished(Boolean success, IabResult result, Purchase purchase);
}
