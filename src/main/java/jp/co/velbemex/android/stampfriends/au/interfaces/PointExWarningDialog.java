/*
 * Tells the user their points fall short of the fixed 100 needed and offers to open the offer wall
 * through ItemPurchase. initDialog sets up a non-cancelable, untitled window, adjusts sizes for
 * two density ranges and picks a Japanese banner for Japanese locales. OK checks the network
 * first: when connected it calls ItemPurchase and closes; otherwise a centered toast appears and
 * the dialog stays open. Cancel only closes it.
 */
package jp.co.velbemex.android.stampfriends.au.interfaces;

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

import java.util.Locale;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.activity.AvatarActivity;
import jp.co.velbemex.android.stampfriends.au.activity.ItemPurchase;
import jp.co.velbemex.android.stampfriends.au.util.NetWorkUtil;

public class PointExWarningDialog extends Dialog implements OnClickListener {
	private TextView tvNecessaryPoint;
	private ImageView ivNecessaryPoint;
	private Button btnOk;
	private Button btnCancel;
	private RelativeLayout rootLayout;

	Context context;

	public PointExWarningDialog(Context context) {
        super(context);
        this.context = context;
		initDialog();
	}

	public PointExWarningDialog(Context context, int theme) {
        super(context, theme);
        // Throws ClassCastException unless the context is an AvatarActivity.
        this.context = (AvatarActivity) context;
		initDialog();
	}

	public void initDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
     	setContentView(R.layout.point_not_enough_dialog);
     	setCanceledOnTouchOutside(false);
     	setCancelable(false);
     	getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
     	
     	tvNecessaryPoint = (TextView) findViewById(R.id.tvNecessaryPoint);
     	ivNecessaryPoint = (ImageView) findViewById(R.id.iv_point_enough);
     	
     	// Exactly xhigh gets a 25-pixel top margin. High or lower gets a 450-pixel root width and
     	// a 5-pixel margin. Other densities keep the layout's values. Text size 85 is in scaled
     	// pixels.
     	int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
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
     	// getISO3Language yields 'jpn' for Japanese locales; other languages keep the image set in
     	// the layout.
     	if (Locale.getDefault().getISO3Language().equals("jpn")) {
     		ivNecessaryPoint.setImageResource(R.drawable.point_bigbanner_jp);
     	}
     	
     	btnCancel = (Button) findViewById(R.id.btnCancel);
     	btnCancel.setOnClickListener(this);
     	
     	btnOk = (Button) findViewById(R.id.btnOk);
     	btnOk.setOnClickListener(this);		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			// The cast on the following call requires the dialog to have been built with an
			// ItemPurchase context.
			if (NetWorkUtil.isConnected(context)) {
				// opening offer wall.
				((ItemPurchase)context).goMetapsOfferWall();
				dismiss();
            } else {
        		String errorsString = context.getString(R.string.str_no_internet_connection);
        		Toast toast = Toast.makeText(context, errorsString, Toast.LENGTH_LONG);
        		toast.setGravity(Gravity.CENTER, 0, 0);
        		toast.show();
            }
			break;
		// Closes without any other action; no point or item state changes.
		case R.id.btnCancel:
			dismiss();
			break;
		default:
			break;
		}
	}
}
