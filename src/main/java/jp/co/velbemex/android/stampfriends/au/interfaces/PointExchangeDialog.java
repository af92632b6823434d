/*
 * Offers to spend 100 points on one item from the list that ImageTypeDB returns for the isNewPart
 * flag. The constructor loads that list. initDialog then reads the current balance into the static
 * mCurrentPoint and shows it with the balance left after the exchange. Exchange spends the points,
 * updates the item's database row, has ItemPurchase reload and opens PointExSuccessDialog; with
 * fewer than 100 points it opens PointExWarningDialog instead. OK opens the offer wall when
 * online, as in PointExWarningDialog.
 */
package jp.co.velbemex.android.stampfriends.au.interfaces;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.activity.ItemPurchase;
import jp.co.velbemex.android.stampfriends.au.database.ImageTypeDB;
import jp.co.velbemex.android.stampfriends.au.entities.ImageType;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.util.NetWorkUtil;
import jp.co.velbemex.android.stampfriends.rewards.PointReward;

public class PointExchangeDialog extends Dialog implements OnClickListener {
	private TextView tvNecessaryPoint;
	private TextView tvPointNumBeforeExchange;
	private TextView tvPointNumAfterExchange;
	private ImageView ivNecessaryPoint;
	private Button btnOk;
	private Button btnEchange;
	private Button btnCancel;
	private RelativeLayout rootLayout;
	/**
	 * Static, so every instance shares it. Each initDialog overwrites it, and the Exchange check
	 * uses that snapshot, not a balance read at click time.
	 */
	private static int mCurrentPoint = 0;
	Context mActivityContext;
	private boolean isBackToAavatarActivity = false;
	private boolean isNewPart = false;
	private GlobalVariable gv;

	private ImageTypeDB itemDB;
	private ArrayList<ImageType> listItem;
	/**
	 * Index into listItem; it must be below the list's size, or listItem.get throws when Exchange
	 * succeeds.
	 */
	private int itemIndex;

	public PointExchangeDialog(Activity context, int itemIdx, boolean isBackToAvatarAct, boolean isNewPart) {
        super(context);
        mActivityContext = context;
        itemIndex = itemIdx;
        isBackToAavatarActivity = isBackToAvatarAct;
        this.isNewPart = isNewPart;
        if (gv == null) {
			gv = (GlobalVariable) context.getApplication();
		}
		itemDB = new ImageTypeDB(mActivityContext);
		// Loaded before initDialog and kept for the dialog's life; the cast holds only if
		// selectByNewPart returns an ArrayList.
		listItem = (ArrayList<ImageType>) itemDB.selectByNewPart(isNewPart);
		initDialog();
	}

	public void initDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
     	setContentView(R.layout.point_echange_info_dialog);
     	setCanceledOnTouchOutside(false);
     	setCancelable(false);
     	getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
     	
     	tvNecessaryPoint = (TextView) findViewById(R.id.tvNecessaryPoint);
     	ivNecessaryPoint = (ImageView) findViewById(R.id.iv_point_exchange);
     	
     	int densityDpi = mActivityContext.getResources().getDisplayMetrics().densityDpi;
     	// Same density rules as PointExWarningDialog: exactly xhigh, or high and below, get
     	// adjusted, and other densities keep the layout.
     	if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
     		FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) tvNecessaryPoint.getLayoutParams();
     		lp.setMargins(0, 25, 0, 0);
     		tvNecessaryPoint.setLayoutParams(lp);
     		tvNecessaryPoint.setTextSize(85);
     	} else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
    		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
    		FrameLayout.LayoutParams lpRoot = (android.widget.FrameLayout.LayoutParams) rootLayout.getLayoutParams();
    		lpRoot.width = 450;
    		rootLayout.setLayoutParams(lpRoot);
    		
     		FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) tvNecessaryPoint.getLayoutParams();
     		lp.setMargins(0, 5, 0, 0);
     		tvNecessaryPoint.setLayoutParams(lp);
     		tvNecessaryPoint.setTextSize(85);
    	}
     	
     	tvNecessaryPoint.setText(String.valueOf(100));
     	
     	mCurrentPoint = PointReward.getInstance(mActivityContext).getCurrentPoint();
		
		tvPointNumBeforeExchange = (TextView) findViewById(R.id.tvPointNumBeforeExchange);
		tvPointNumBeforeExchange.setText(String.format(mActivityContext.getString(R.string.str_current_points), mCurrentPoint));
		
		tvPointNumAfterExchange = (TextView) findViewById(R.id.tvPointNumAfterExchange);
		// Shows the balance minus 100 with no floor, so a balance of 40 shows -60 even though
		// Exchange will refuse.
		tvPointNumAfterExchange.setText(String.format(mActivityContext.getString(R.string.str_point_after), mCurrentPoint-100));
     	
     	if (Locale.getDefault().getISO3Language().equals("jpn")) {
     		ivNecessaryPoint.setImageResource(R.drawable.point_bigbanner_jp);
     	}
     	
     	btnCancel = (Button) findViewById(R.id.btnCancel);
     	btnCancel.setOnClickListener(this);
     	
     	btnOk = (Button) findViewById(R.id.btnOk);
     	btnOk.setOnClickListener(this);

     	btnEchange = (Button) findViewById(R.id.btnExchange);
     	btnEchange.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			if (NetWorkUtil.isConnected(mActivityContext)) {
				// opening offer wall.
				((ItemPurchase)mActivityContext).goMetapsOfferWall();
				dismiss();
            } else {
        		String errorsString = mActivityContext.getString(R.string.str_no_internet_connection);
        		Toast toast = Toast.makeText(mActivityContext, errorsString, Toast.LENGTH_LONG);
        		toast.setGravity(Gravity.CENTER, 0, 0);
        		toast.show();
            }
			break;
			
		case R.id.btnCancel:
			dismiss();
			break;
		case R.id.btnExchange:
			// With 130 points, usePoint(100) leaves 30 and the update runs; with 99 the else
			// branch runs.
			if (mCurrentPoint >= 100) {
				PointReward.getInstance(mActivityContext).usePoint(100);
				// The row is updated before reloadData so the reloaded screen already reflects the
				// change; the cast requires an ItemPurchase context.
				itemDB.update(listItem.get(itemIndex).getName(), 1);
				((ItemPurchase)mActivityContext).reloadData();
				
				// This dialog is closed before the success dialog is shown, so the two never
				// stack.
				dismiss();
				// ItemPurchase reads ACTIVE_ITEM as a 13-set index: effect, 9 in the 10 set, is 11 there.
				PointExSuccessDialog pointExSuccessDialog = new PointExSuccessDialog(mActivityContext, isNewPart && itemIndex == 9 ? 11 : itemIndex, isBackToAavatarActivity);
				pointExSuccessDialog.show();

            } else {
				// The warning dialog uses the single-argument constructor, so no AvatarActivity
				// cast applies.
				dismiss();
				PointExWarningDialog pointWarningDialog = new PointExWarningDialog(mActivityContext);
				pointWarningDialog.show();
            }
			break;
		default:
			break;
		}
	}
}
