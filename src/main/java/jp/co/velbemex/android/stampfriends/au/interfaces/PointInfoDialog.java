/*
 * Shows a non-cancelable dialog with the user's current reward point total and three buttons. The
 * constructors run initDialog, which inflates the layout, adjusts the point text by screen
 * density, fills in the total from PointReward and routes every button to onClick. onClick
 * branches on the view id: OK calls goMetapsOfferWall on the host when online or shows a centered
 * toast when offline, cancel closes, and the exchange button opens ItemPurchase and then closes.
 */
package jp.co.velbemex.android.stampfriends.au.interfaces;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.activity.AvatarActivity;
import jp.co.velbemex.android.stampfriends.au.activity.HomeActivity;
import jp.co.velbemex.android.stampfriends.au.activity.ItemPurchase;
import jp.co.velbemex.android.stampfriends.au.util.NetWorkUtil;
import jp.co.velbemex.android.stampfriends.rewards.PointReward;

public class PointInfoDialog extends Dialog implements OnClickListener{
	private Button btnCancel, btnOk, btnPartEchange;
	private ImageView ivCurrentPointNumber;
	private RelativeLayout rootLayout;
	/**
	 * Used for resources, the point store, the network check and starting activities.
	 */
	Context context;
	private TextView tvCurrentPointNumber;
	public PointInfoDialog(Context context) {
		super(context);
		this.context = context;
		initDialog();
	}
	
	public PointInfoDialog(Context context, int theme) {
		super(context, theme);
		this.context = (AvatarActivity)context;
		initDialog();
	}
	
	public void initDialog()
	{
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.point_reward_info_dialog);
		// Together with setCancelable(false), neither an outside touch nor the back key closes the
		// dialog, so it ends only through its buttons.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		getWindow().setLayout(android.view.WindowManager.LayoutParams.WRAP_CONTENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		ivCurrentPointNumber = (ImageView)findViewById(R.id.iv_point_reward);
		tvCurrentPointNumber = (TextView)findViewById(R.id.tvCurentPointNumber);
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi;
		// XHIGH (320 dpi) only moves the point text down 25 px. HIGH and lower (240, 160, 120)
		// also fix the root width at 450 px and use a 5 px top margin. Densities above HIGH other
		// than XHIGH keep the layout's values. Margins are in pixels and the text size of 85 is in
		// sp.
		if(densityDpi == DisplayMetrics.DENSITY_XHIGH){
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tvCurrentPointNumber.getLayoutParams();
			lp.setMargins(0, 25, 0, 0);
			tvCurrentPointNumber.setLayoutParams(lp);
			tvCurrentPointNumber.setTextSize(85);
		}else if(densityDpi <= DisplayMetrics.DENSITY_HIGH){
			rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
			FrameLayout.LayoutParams lpRoot = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
			lpRoot.width = 450;
			rootLayout.setLayoutParams(lpRoot);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tvCurrentPointNumber.getLayoutParams();
			lp.setMargins(0, 5, 0, 0);
			tvCurrentPointNumber.setLayoutParams(lp);
			tvCurrentPointNumber.setTextSize(85);
		}
		
		// The total is read once at construction, so it does not update while the dialog is open.
		tvCurrentPointNumber.setText(String.valueOf(PointReward.getInstance(context).getCurrentPoint()));
		// "jpn" is the ISO 639-2 code for Japanese. Other languages keep the banner image set in
		// the layout.
		if (Locale.getDefault().getISO3Language().equals("jpn") == true)
		{
			ivCurrentPointNumber.setImageResource(R.drawable.point_bigbanner_current_jp);	
		}
		
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		
		btnOk = (Button)findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		
		btnPartEchange = (Button)findViewById(R.id.btnPartExchange);
		btnPartEchange.setOnClickListener(this);
	}
	
	private void showItemPurchaseScreen(){
		Intent i = new Intent(context, ItemPurchase.class);
		// CLEAR_TOP finishes the activities above an ItemPurchase that is already in the task
		// instead of stacking a second copy.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			// When offline, the dialog stays open after the toast so the user can try again. When
			// online, the context must be a HomeActivity for the cast.
			if(NetWorkUtil.isConnected(context)){
				((HomeActivity)context).goMetapsOfferWall();
				this.dismiss();
			}else{
				final String errorsString = context.getString(R.string.str_no_internet_connection);
				Toast toast = Toast.makeText(context, errorsString, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			
			break;
		case R.id.btnCancel:
			this.dismiss();
			
			break;
		case R.id.btnPartExchange:
			this.showItemPurchaseScreen();
			this.dismiss();
			break;
		}
	}
}
