/*
 * Shows the avatar parts the user can buy, one at a time. A row of small indicator icons picks
 * which part's banner, caption and details are shown, and a lock image or point-exchange button
 * buys the selected part. ITEMS (10 or 13) chooses between two parallel sets of drawable and
 * string arrays. listItemsNew holds the database rows of the matching set, indexed by itemIndex.
 * Billing results come back through billCallback, which flags bought names in ImageTypeDB, reloads
 * both lists and turns ads off. MetAps callbacks credit reward points or log offer errors.
 * onCreate must set ITEMS and load the lists before load() builds the views, because every view
 * step indexes arrays by ITEMS and itemIndex.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.ActionBarActivity;
import jp.co.velbemex.android.stampfriends.au.database.ImageTypeDB;
import jp.co.velbemex.android.stampfriends.au.entities.ImageType;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.interfaces.PointExchangeDialog;
import jp.co.velbemex.android.stampfriends.au.util.LoadingIndicator;
import jp.co.velbemex.android.stampfriends.au.util.StampPreference;
import jp.co.velbemex.android.stampfriends.au.util.ViewUtil;
import jp.co.velbemex.android.stampfriends.billing.Billing;
import jp.co.velbemex.android.stampfriends.billing.Callback;
import jp.co.velbemex.android.stampfriends.billing.util.IabResult;
import jp.co.velbemex.android.stampfriends.billing.util.Inventory;
import jp.co.velbemex.android.stampfriends.billing.util.Purchase;
import jp.co.velbemex.android.stampfriends.rewards.PointReward;

import net.metaps.sdk.Factory;
import net.metaps.sdk.Offer;
import net.metaps.sdk.Receiver;

public class ItemPurchase extends ActionBarActivity implements Receiver
                                                                , View.OnClickListener {

    /**
     * Unselected indicator icons for the 13-item set. Index i here matches DRAW_ITEM_BANNER[i],
     * itemCaptions[i] and itemDetails[i], so all 13-item arrays must keep the same order and
     * length.
     */
    private static final int[] DRAW_SMALL_ITEM = {
        R.drawable.pager_btn_deselect_base,
        R.drawable.pager_btn_deselect_hair,
        R.drawable.pager_btn_deselect_eyebrow,
        R.drawable.pager_btn_deselect_eye,
        R.drawable.pager_btn_deselect_nose,
        R.drawable.pager_btn_deselect_mouth, 
        R.drawable.pager_btn_deselect_pose, 
        R.drawable.pager_btn_deselect_accessory, 
        R.drawable.pager_btn_deselect_clothes, 
        R.drawable.pager_btn_deselect_frame, 
        R.drawable.pager_btn_deselect_name, 
        R.drawable.pager_btn_deselect_effect, 
        R.drawable.pager_btn_deselect_font};

    /**
     * Selected versions of DRAW_SMALL_ITEM, in the same order; activeIndicator swaps between the
     * two arrays by index.
     */
    private static final int[] DRAW_SMALL_ITEM_SELECTED = {
        R.drawable.pager_btn_select_base,
        R.drawable.pager_btn_select_hair,
        R.drawable.pager_btn_select_eyebrow,
        R.drawable.pager_btn_select_eye,
        R.drawable.pager_btn_select_nose,
        R.drawable.pager_btn_select_mouth, 
        R.drawable.pager_btn_select_pose, 
        R.drawable.pager_btn_select_accessory, 
        R.drawable.pager_btn_select_clothes, 
        R.drawable.pager_btn_select_frame, 
        R.drawable.pager_btn_select_name, 
        R.drawable.pager_btn_select_effect, 
        R.drawable.pager_btn_select_font};

    /**
     * Indicator icons for the 10-item set, used when ITEMS == 10. It has no frame, name or font
     * entries, so an index here differs from the same index in the 13-item arrays: index 9 is
     * effect here but frame there.
     */
    private static final int[] DRAW_SMALL_ITEM_PT = {
        R.drawable.pager_btn_deselect_base,
        R.drawable.pager_btn_deselect_hair,
        R.drawable.pager_btn_deselect_eyebrow,
        R.drawable.pager_btn_deselect_eye,
        R.drawable.pager_btn_deselect_nose,
        R.drawable.pager_btn_deselect_mouth, 
        R.drawable.pager_btn_deselect_pose, 
        R.drawable.pager_btn_deselect_accessory, 
        R.drawable.pager_btn_deselect_clothes, 
        R.drawable.pager_btn_deselect_effect};

    /**
     * Selected versions of DRAW_SMALL_ITEM_PT, in the same order.
     */
    private static final int[] DRAW_SMALL_ITEM_SELECTED_PT = {
        R.drawable.pager_btn_select_base,
        R.drawable.pager_btn_select_hair,
        R.drawable.pager_btn_select_eyebrow,
        R.drawable.pager_btn_select_eye,
        R.drawable.pager_btn_select_nose,
        R.drawable.pager_btn_select_mouth, 
        R.drawable.pager_btn_select_pose, 
        R.drawable.pager_btn_select_accessory, 
        R.drawable.pager_btn_select_clothes, 
        R.drawable.pager_btn_select_effect};

    /**
     * Large banner for each entry of the 13-item set, drawn by loadItem.
     */
    private static final int[] DRAW_ITEM_BANNER = {
        R.drawable.banner_item_base,
        R.drawable.banner_item_hair,
        R.drawable.banner_item_eyebrow,
        R.drawable.banner_item_eye,
        R.drawable.banner_item_nose, 
        R.drawable.banner_item_mouth,
        R.drawable.banner_item_pose,
        R.drawable.banner_item_accessory,
        R.drawable.banner_item_clothes,
        R.drawable.banner_item_frame,
        R.drawable.banner_item_name,
        R.drawable.banner_item_effect,
        R.drawable.banner_item_font};

    /**
     * Banners for the 10-item set; loadItem pairs them with the itemCaptionsPt and itemDetailsPt
     * string arrays.
     */
    private static final int[] DRAW_ITEM_BANNER_PT = {
        R.drawable.banner_item_base_add,
        R.drawable.banner_item_hair_add,
        R.drawable.banner_item_eyebrow_add,
        R.drawable.banner_item_eye_add, 
        R.drawable.banner_item_nose_add, 
        R.drawable.banner_item_mouth_add, 
        R.drawable.banner_item_pose_add, 
        R.drawable.banner_item_accessory_add, 
        R.drawable.banner_item_clothes_add, 
        R.drawable.banner_item_effect_add};

    private AdView adViewAdMob;
    private LinearLayout llItemLayout;
    private LinearLayout.LayoutParams lParam;
    private ImageView[] imgItem;

    private String[] itemCaptions;
    private String[] itemDetails;
    private ImageView imgBanner;
    private ImageView imgLockPurchase;
    private TextView tvCaptions;
    private TextView tvDetails;
    private ImageTypeDB itemDB;
    private ArrayList<ImageType> listItems;
    private ArrayList<ImageType> listItemsNew;
    /**
     * Either 10 or 13, and every branch of onCreate assigns it before use. It is static, so the
     * value stays shared across instances of this activity until the next onCreate reassigns it.
     */
    private static int ITEMS;

    private GlobalVariable gv;
    /**
     * Selected position, used both in listItemsNew and in the drawable and string arrays of the
     * active set, so it must stay below ITEMS.
     */
    private int itemIndex = 0;

    public static String itemName = null;
    	
    private Button btnPointExchange;
    private TextView txtCurrentPointNumber;
    /**
     * Mirrors the "no load ads" value in GlobalVariable. While it is false, the ad view is loaded,
     * resumed, paused and destroyed with the activity; once true, ads are left alone or hidden.
     */
    private boolean isNoLoadAds = false;

    private Billing billing;
    /**
     * Set only by a successful billing setup. Until then, tapping the lock image shows an info
     * dialog instead of starting a purchase.
     */
    private boolean allowPurchase = false;

    private ImageView imgIsPurchased;

    private Callback billCallback = new Callback() {

        @Override
        public void onSetupFinished(Boolean status, IabResult result) {
            // A failed setup dismisses the loading indicator opened in onCreate. On success the
            // indicator is left up for onQueryFinished to dismiss.
            if(status){
               allowPurchase = true;
            } else {
                LoadingIndicator.dismiss();
            }
        }

        @Override
        public void onQueryFinished(Boolean status, IabResult result,
                Inventory inventory) {
            if(status){
                // Each row of the full list whose name the inventory reports as purchased is
                // flagged with 1 in the database and turns ads off. The lists are then reloaded so
                // listItemsNew sees the flags. Nothing here sets isNoLoadAds back to false, so a
                // true value read from GlobalVariable stays true.
                for(int i = 0; i < listItems.size(); i++) {
                    if(inventory.hasPurchase(listItems.get(i).getName())){
                        itemDB.update(listItems.get(i).getName(), 1);
                        isNoLoadAds = true;
                    }
                }
                gv.setBoolean("no load ads",isNoLoadAds);
                updateListItems();
                updateListItemsNewPart(ITEMS==10?true:false);
            }

            // Runs whether or not the query succeeded, so ads still load when no purchase is
            // known.
            if (!isNoLoadAds) {
                loadAds();
            }
            LoadingIndicator.dismiss();

        }

        @Override
        public void onPurchaseFinished(Boolean status, IabResult result, Purchase purchase) {
            if(status && purchase != null){
            	// The purchase SKU is stored as the row name, the same key that onClick sends to
            	// buyItemPurchase.
            	itemDB.update(purchase.getSku(), 1);
                updateListItems();
                updateListItemsNewPart(ITEMS==10?true:false);
                isNoLoadAds = true;
                gv.setBoolean("no load ads",isNoLoadAds);
                // Checks the reloaded row at itemIndex, so the lock and exchange button are hidden
                // only when the item on screen is now bought.
                if(listItemsNew.get(itemIndex).getIsPurchase()){
                    imgLockPurchase.setVisibility(View.GONE);
                    btnPointExchange.setVisibility(View.GONE);
                    imgIsPurchased.setVisibility(View.VISIBLE);
                }
                // isNoLoadAds was just set to true, so a successful purchase always hides the ad
                // view here.
                if (isNoLoadAds) {
                    hideAds();
                }
            }
        }

        @Override
        public void onConsumeFinished(Boolean status, IabResult result, Purchase purchase) {

        }
    };
    private boolean isFromAvatar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Devices at exactly 420 dpi get a separate layout. Both layouts must hold every view id
        // that initView and onWindowFocusChanged look up.
        if (getResources().getDisplayMetrics().densityDpi ==  DisplayMetrics.DENSITY_420) {
            setContentView(R.layout.item_purchase_420);
        } else {
            setContentView(R.layout.item_purchase);
        }

        //MetAps
        try {
            String metapsGuid = "YOUR_METAPS_GUID";
            int offerwallCurrencyMode = 0;
            // Initialize the MetAps SDK with the app's GUID
            Factory.initialize(this, this, metapsGuid, offerwallCurrencyMode);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // FROM_AVATAR decides what the back button does. ACTIVE_ITEM is the starting index,
        // counted in the 13-item order.
        isFromAvatar = getIntent().getBooleanExtra("FROM_AVATAR", false);
        itemIndex = getIntent().getIntExtra("ACTIVE_ITEM", 0);
        
        Log.e("TEST", "itemIndex "+ itemIndex + ", ITEMS "+ ITEMS + ",AppConstant.MODE_SCREEN "+AppConstant.MODE_SCREEN );
        //xet itemindex dua tren screen;
        if(AppConstant.MODE_SCREEN != 0) {
        	// Trace when MODE_SCREEN is non-zero. Index 11 (effect in the 13-item order) becomes
        	// 9, which is effect in the 10-item set. Indexes 9, 10 and 12 (frame, name and font)
        	// keep the 13-item set, because the 10-item set has no such parts. Any other index
        	// keeps its number in the 10-item set. When MODE_SCREEN is 0, the 13-item set is
        	// always used.
        	if(itemIndex == 11) {
        		itemIndex = 9;
        		ITEMS = 10;
        	} else {
	        	if(itemIndex == 10 || itemIndex == 9 || itemIndex ==12)
	        		ITEMS = 13;
	        	else
	        		ITEMS = 10;
        	}
        } else {
        	count ++;
        	ITEMS = 13;
        }
        Log.d("TEST", "itemIndex "+ itemIndex + ", ITEMS "+ ITEMS + ",AppConstant.MODE_SCREEN "+AppConstant.MODE_SCREEN );
        // The application object holds the shared "no load ads" flag, read here so earlier
        // purchases suppress ads at once.
        if (gv == null) {
            gv = (GlobalVariable) getApplication();
        }
        if (gv != null) {
            isNoLoadAds = gv.getBoolean("no load ads");
        }
        itemCaptions = getResources().getStringArray(R.array.itemCaptions);
        itemDetails = getResources().getStringArray(R.array.itemDetails);

        itemDB = new ImageTypeDB(this);
        // The lists must exist before load(), because loadItem reads listItemsNew at itemIndex.
        updateListItems();
        updateListItemsNewPart(ITEMS==10?true:false);
        billing = new Billing(this, billCallback);
        if(imgItem == null) {
            imgItem = new ImageView[ITEMS];
        }
        // The loading indicator is shown after the views are built; the billing callbacks dismiss
        // it.
        load();
        LoadingIndicator.show(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the billing helper so a purchase started with
        // buyItemPurchase can finish.
        billing.onActivityResult(requestCode, resultCode, data);
    }
    public void updateListItems() {
        // Every row, used to match inventory SKUs. The cast assumes selectAll returns an
        // ArrayList.
        listItems = (ArrayList<ImageType>) itemDB.selectAll();
    }

    public void updateListItemsNewPart(boolean isNewPart) {
        // isNewPart is true exactly when ITEMS == 10, so the returned rows line up with the
        // 10-item arrays; otherwise they line up with the 13-item arrays.
        listItemsNew = (ArrayList<ImageType>) itemDB.selectByNewPart(isNewPart);
    }

    private void loadAds() {
        // The view is looked up only here, so adViewAdMob stays null until ads load. hideAds,
        // onPause, onResume and releaseMemory all check for null.
        adViewAdMob = (AdView) findViewById(R.id.adView);
        if(adViewAdMob != null){
            adViewAdMob.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder().build();

            adViewAdMob.loadAd(adRequest);
        }
    }

    private void hideAds() {
        if(adViewAdMob != null) {
            adViewAdMob.setVisibility(View.GONE);
            // After destroy the ad view stays hidden; only another loadAds call would show it
            // again.
            adViewAdMob.destroy();
        }
    }

    private void load() {
        // Order matters: the views must be found before the indicators are built and the item
        // content is filled.
        initView();
        loadIndicator();
        loadItem(itemIndex);
        activeIndicator(itemIndex);
    }

    public void reloadData() {
        updateListItems();
        updateListItemsNewPart(ITEMS==10?true:false);
        // Refreshes the point total and, unlike loadItem, shows the purchased state for the
        // current item without checking its row.
        txtCurrentPointNumber.setText(String.valueOf(PointReward.getInstance(this).getCurrentPoint()));
        imgLockPurchase.setVisibility(View.GONE);
        btnPointExchange.setVisibility(View.GONE);
        imgIsPurchased.setVisibility(View.VISIBLE);
    }

    private void initView() {
        imgBanner = (ImageView) findViewById(R.id.img_banner);
        imgLockPurchase = (ImageView) findViewById(R.id.imgLockPurchase);
        imgLockPurchase.setOnClickListener(this);
        imgIsPurchased = (ImageView) findViewById(R.id.imgIsPurchased);
        llItemLayout = (LinearLayout)findViewById(R.id.layoutPageIndicator);
        tvCaptions = (TextView) findViewById(R.id.tvCaption);
        tvDetails = (TextView) findViewById(R.id.tvDetails);
        btnPointExchange = (Button)findViewById(R.id.btnPointExchange);
        btnPointExchange.setOnClickListener(this);
    }

    private void loadIndicator() {
        llItemLayout.removeAllViews();
        // Each indicator is 28dp square with 10dp side margins, centred vertically. All indicators
        // share this one LayoutParams object.
        lParam = new LinearLayout.LayoutParams(
                ViewUtil.getPxFromDip(this, 28.0f), ViewUtil.getPxFromDip(this, 28.0f));
        // set horizontal margins for each indicator image
        lParam.setMargins(ViewUtil.getPxFromDip(this, 10.0f), 0,
                ViewUtil.getPxFromDip(this, 10.0f), 0);
        lParam.gravity = Gravity.CENTER_VERTICAL;

        // Rebuilt on every call, replacing the array made in onCreate, so its length always equals
        // the current ITEMS.
        imgItem = new ImageView[ITEMS];
        for (int i = 0; i < ITEMS; i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int pos = i;
            imgItem[i] = new ImageView(this);
            imgItem[i].setLayoutParams(lParam);
            if(ITEMS==10){
                imgItem[i].setBackgroundResource(DRAW_SMALL_ITEM_PT[i]);
            } else {
                imgItem[i].setBackgroundResource(DRAW_SMALL_ITEM[i]);
            }
            llItemLayout.addView(imgItem[i]);

            imgItem[i].setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    itemIndex = pos;
                    loadItem(itemIndex);
                    activeIndicator(itemIndex);
                }
            });
        }
    }
    private void loadItem(int index) {
        setNullImageView(imgBanner);
        // The string arrays are reloaded on every call because which set applies depends on ITEMS.
        if(ITEMS==10){
            imgBanner.setBackgroundResource(DRAW_ITEM_BANNER_PT[index]);
            itemDetails = getResources().getStringArray(R.array.itemDetailsPt);
            itemCaptions = getResources().getStringArray(R.array.itemCaptionsPt);
        }else {
            imgBanner.setBackgroundResource(DRAW_ITEM_BANNER[index]);
            itemDetails = getResources().getStringArray(R.array.itemDetails);
            itemCaptions = getResources().getStringArray(R.array.itemCaptions);
        }

        // Whether the row is purchased decides between the lock plus exchange button and the
        // purchased badge; exactly one of the two states is visible.
        if(listItemsNew.get(itemIndex).getIsPurchase()){
            imgLockPurchase.setVisibility(View.GONE);
            btnPointExchange.setVisibility(View.GONE);
            imgIsPurchased.setVisibility(View.VISIBLE);
        } else {
            imgLockPurchase.setVisibility(View.VISIBLE);
            btnPointExchange.setVisibility(View.VISIBLE);
            imgIsPurchased.setVisibility(View.GONE);
        }

        tvCaptions.setText(itemCaptions[index]);
        tvDetails.setText(itemDetails[index]);
    }
    
    
    private void activeIndicator(int index) {
        // Redraws every indicator so only the one at index uses the selected image. The others
        // revert to their unselected image.
        for(int i = 0 ; i < ITEMS; i++) {
            if(i == index) {
                setNullImageView(imgItem[i]);
                if(ITEMS==10){
                    imgItem[i].setBackgroundResource(DRAW_SMALL_ITEM_SELECTED_PT[i]);
                } else {
                    imgItem[i].setBackgroundResource(DRAW_SMALL_ITEM_SELECTED[i]);
                }
            } else {
                setNullImageView(imgItem[i]);
                if(ITEMS==10){
                    imgItem[i].setBackgroundResource(DRAW_SMALL_ITEM_PT[i]);
                } else {
                    imgItem[i].setBackgroundResource(DRAW_SMALL_ITEM[i]);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Japanese locales get a different exchange-button image, checked again on every resume.
        if(getResources().getConfiguration().locale.getISO3Language().equals("jpn")){
            btnPointExchange.setBackgroundResource(R.drawable.btn_point_exchange_jp);
        }
        if (!isNoLoadAds && adViewAdMob != null) {
            adViewAdMob.resume();
        }
        // Sends an install report to MetAps on every resume; failures only show a toast.
        runInstallReport();
        // txtCurrentPointNumber can still be null here, since it is first looked up in
        // onWindowFocusChanged.
        if(txtCurrentPointNumber != null){
            txtCurrentPointNumber.setText(String.valueOf(PointReward.getInstance(this).getCurrentPoint()));
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (!isNoLoadAds && adViewAdMob != null) {
            adViewAdMob.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A pending once-only flag becomes a persistent show-dialog flag when this screen is
        // destroyed, and the once-only flag is cleared.
        if(StampPreference.getInstance(this).isShowDialogOnce()){
            StampPreference.getInstance(this).setShowDialog(true);
            StampPreference.getInstance(this).setShowDialogOnce(false);
        }
        super.onDestroy();
        // The billing helper is released after super.onDestroy. The null check covers an activity
        // destroyed before onCreate created it.
        if(billing != null) {
            billing.onDestroy();
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The point label is found on the first focus change and filled with the current total.
        // Later focus changes skip it, and onResume and retrieve keep it current.
        if(txtCurrentPointNumber == null){
            txtCurrentPointNumber = (TextView)findViewById(R.id.currentPointNumber);
            txtCurrentPointNumber.setText(String.valueOf(PointReward.getInstance(this).getCurrentPoint()));
        }
        super.onWindowFocusChanged(hasFocus);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.purcharse, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void releaseMemory() {
        // The ad view is destroyed only while ads are in use; hideAds already destroyed it
        // otherwise.
        if(!isNoLoadAds && adViewAdMob != null) {
            adViewAdMob.destroy();
        }
        Log.d("info", "destroy");
        unbindReferences(this, R.id.bg_purchase);
        // The indicator views and layout references are dropped after unbinding the background
        // layout so they can be collected.
        this.llItemLayout = null;
        this.lParam = null;
        this.imgItem = null;
        super.releaseMemory();
    }

    public void showInfor() {
        // A modal info dialog with centred black text and a single OK button. Cancelling is
        // disabled, so OK is the only way to close it.
        AlertDialog.Builder builderInfo = new AlertDialog.Builder(this);
        builderInfo.setTitle(R.string.billing_alert_title);
        RelativeLayout layout = new RelativeLayout(this);
        TextView txtView = new TextView(this);
        txtView.setText(R.string.billing_alert_content);
        txtView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams lpTextView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpTextView.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        lpTextView.setMargins(10, 10, 10, 10);
        layout.addView(txtView, lpTextView);
        builderInfo.setView(layout);
        builderInfo.setCancelable(false);
        builderInfo.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builderInfo.create().show();
    }

    private void showPointExchangeDialog() {
        // Passes itemIndex and whether the 10-item set is active, so the dialog can resolve the
        // index in the right set.
        PointExchangeDialog pointEchangeDialog = new PointExchangeDialog(this,getItemIndex(),isFromAvatar, ITEMS==10?true:false);
        pointEchangeDialog.show();
    }
    
    @Override
    public void onBackPressed() {
    	// Coming from the avatar screen, this screen just finishes. Otherwise it counts the return
    	// in COUNT_BACK_HOME and opens HomeActivity before finishing.
    	if(isFromAvatar) {
            finish();
    	} else {
    		AppConstant.COUNT_BACK_HOME++;
    		Intent intent = new Intent(ItemPurchase.this, HomeActivity.class);
    		startActivity(intent);
    		finish();
    	}
    }
    int count =0;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPointExchange :
                showPointExchangeDialog();
                break;
            case R.id.imgLockPurchase :
                // Before billing setup succeeds, a tap only explains that purchasing is
                // unavailable.
                if(!allowPurchase) {
                    showInfor();
                }else{
                    // The row name is the product id sent to billing. Tapping an item that is
                    // already purchased does nothing.
                    if(!listItemsNew.get(itemIndex).getIsPurchase()){
                        String item = listItemsNew.get(itemIndex).getName();
                        billing.buyItemPurchase(item);
                    }
                }
                break;
            default:
                break;
        }
    }
    
    public int getItemIndex(){
        return itemIndex;
    }

    @Override
    public boolean finalizeOnError(Offer offer) {
        StringBuffer buf = new StringBuffer();
        // Each null offer field becomes an empty string. The fields are joined one per line into a
        // single log entry.
        String appName = (offer.getAppName() == null)?"":offer.getAppName().trim();
        String appId = (offer.getAppId() == null)?"":offer.getAppId().trim();
        String campaignId = (offer.getCampaignId() == null)?"":offer.getCampaignId().trim();
        String status = String.valueOf(offer.getStatus());
        String errorCode = (offer.getErrorCode() == null)?"":offer.getErrorCode().trim();
        buf.append(appId).append("\n").append(campaignId).append("\n").append(appName).append("\n").append(status).append("\n").append(errorCode);
        Log.e("PointReward", "Offer error from MetAps: " + buf);
        return true;
    }

    @Override
    public boolean retrieve(int currencyAmount, Offer offer) {
        Log.d("PointReward", "Point get from MetAps-AAA: "+currencyAmount);
        // Only positive amounts are credited to PointReward. The label is then refreshed from the
        // stored total, not from currencyAmount.
        if(currencyAmount > 0){
            PointReward.getInstance(gv.getApplicationContext()).updatePointFromMetaps(currencyAmount);//(metaps)
            txtCurrentPointNumber.setText(String.valueOf(PointReward.getInstance(this).getCurrentPoint()));
        }
        return true;
    }

    public void runInstallReport() {
        try {
            Factory.runInstallReport();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void goMetapsOfferWall(){
        try {
            // Opens the MetAps offer wall. Any exception is printed and shown as a toast instead
            // of being propagated.
            String offerwallId = "YOUR_OFFERWALL_ID";
            // Display MetAps offerwall
            Factory.launchOfferWall(this, null, offerwallId);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
