/*
 * Confirms a finished point exchange in a modal dialog with an optional banner ad, then returns to
 * ItemPurchase. The constructor stores the item index and return flag and reads the application's
 * 'no load ads' flag. Only then does it build the view, because initDialog branches on that flag.
 * Pressing OK starts ItemPurchase with the index and flags as extras and closes the dialog.
 */
package jp.co.velbemex.android.stampfriends.au.interfaces;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.activity.ItemPurchase;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;

public class PointExSuccessDialog extends Dialog implements OnClickListener {
	
	Context context;
	private LinearLayout llAdsView;
	private AdView adViewAdMob;
	private Button btnOk;
	private RelativeLayout rootLayout;
	private int itemIndex;
	private boolean isBackToAvatarActivity = false;
	private GlobalVariable gv;
	private boolean isNoAds = false;

	public PointExSuccessDialog(Context context, int itemIdx, boolean isBackToAvatarAct) {
        super(context);
        this.context = context;
        itemIndex = itemIdx;
        isBackToAvatarActivity = isBackToAvatarAct;
		if (gv == null) {
			// The cast needs the application object to be a GlobalVariable; anything else throws
			// ClassCastException here.
			gv = (GlobalVariable) context.getApplicationContext();
		}
		isNoAds = gv.getBoolean("no load ads");
		initDialog();
	}
	
	public void initDialog() {
		// Must run before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
     	setContentView(R.layout.point_exchange_success_dialog);
     	setCanceledOnTouchOutside(false);
     	// Back key presses and outside taps are both ignored, so the OK button is the only way
     	// out.
     	setCancelable(false);
     	getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
     	
     	int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
     	// At high density or lower, the root is set to a fixed 450 pixels; the cast assumes its
     	// parent is a FrameLayout.
     	if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
    		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
    		FrameLayout.LayoutParams lpRoot = (android.widget.FrameLayout.LayoutParams) rootLayout.getLayoutParams();
    		lpRoot.width = 450;
    		rootLayout.setLayoutParams(lpRoot);
    	}
     	
     	llAdsView = (LinearLayout) findViewById(R.id.llAdsView);
     	
     	btnOk = (Button) findViewById(R.id.btn_ok);
     	btnOk.setOnClickListener(this);
		
     	if (!isNoAds) {
			llAdsView.setVisibility(View.VISIBLE);
			adViewAdMob = (AdView) findViewById(R.id.adView);
			adViewAdMob.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adViewAdMob.loadAd(adRequest);
		} else {
			llAdsView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(context, ItemPurchase.class);
		// With CLEAR_TOP, activities above an existing ItemPurchase in the task are removed, so
		// the flow lands back on it.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("ACTIVE_ITEM", itemIndex);
		i.putExtra("FROM_AVATAR", isBackToAvatarActivity);
		i.putExtra("EXCHANGE_POINT_SUCCESS", true);
		context.startActivity(i);
        dismiss();

	}
}
