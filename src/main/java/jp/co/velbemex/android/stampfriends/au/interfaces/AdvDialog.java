/*
 * Dialog built in one of three layouts chosen by the style number: 1 is a notice with OK, 2 is a
 * confirmation whose Yes ends the app process, and 3 is a panel with a close button. When the
 * device is online, each variant creates a Five in-feed ad, starts loading it and puts it in the
 * ll_emotion container. A load error or an exception sets the static inFeed to null. Because
 * inFeed is static, each new dialog overwrites the ad reference left by the previous one.
 */
package jp.co.velbemex.android.stampfriends.au.interfaces;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.five_corp.ad.FiveAdInFeed;
import com.five_corp.ad.FiveAdState;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.activity.HomeActivity;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.util.Tools;

public class AdvDialog extends Dialog {
    /**
     * Holds the most recent ad created by any AdvDialog, or null after a failure; when offline it
     * is not touched and keeps its earlier value.
     */
    public static FiveAdInFeed inFeed;
    LinearLayout ln;
    Context context;

    public AdvDialog(Context context, int style) {
        super(context);
        this.context = context;
        // Any style other than 1, 2 or 3 builds no content at all, leaving an empty dialog.
        switch (style) {
            case 1:
                initDialog1();
                break;
            case 2:
                initDialog2();
                break;
            case 3:
                initDialog3();
                break;
        }
    }

    public void initDialog1() {
        // The window feature must be requested before setContentView, because features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adv_dialog);
        setCanceledOnTouchOutside(false);
        // Wrap-content sizing makes the dialog take the size of the layout instead of the default
        // dialog width.
        getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AdvDialog.this.dismiss();
            }
        });

        ln = (LinearLayout) findViewById(R.id.ll_emotion);
        // When offline, no ad is created and the container stays empty.
        if (Tools.isConnectingToInternet(context)) {
            Crashlytics.log(Log.INFO, "adv_infor", "adv1 conecting");
            try {
                inFeed = new FiveAdInFeed(context, "YOUR_FIVE_SLOT_ID");
                inFeed.loadAd();
                // The state is read straight after loadAd(), while the ad may still be loading;
                // the view is added unless loading already failed, and shows the ad once loaded.
                if (inFeed.getState() != FiveAdState.ERROR) {
                    Log.e("ad_test", "loaded");
                    Crashlytics.log(Log.INFO, "adv_infor", "loaded");
                    ln.addView(inFeed);
                } else if (inFeed.getState() == FiveAdState.ERROR) {
                    Log.e("ad_test", "loading error");
                    Crashlytics.log(Log.INFO, "adv_infor", "load error");
                    inFeed = null;
                }
            } catch (RuntimeException e) {
                Log.e("adv_dialog", "runtime sml!!!!");
                Crashlytics.log(Log.INFO, "adv_infor", "runtime ex");
                inFeed = null;
            } catch (Exception e) {
                Log.e("adv_dialog", "sml!!!!");
                Crashlytics.log(Log.INFO, "adv_infor", "ex");
                inFeed = null;
            }
        }
    }


    public void initDialog2() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adv_dialog_2);
        setCanceledOnTouchOutside(false);
        // Opaque black with alpha set to 130 of 255 (about 51%) dims whatever lies behind the
        // full-screen dialog.
        ColorDrawable cd = new ColorDrawable(0xFF000000);
        cd.setAlpha(130);
        getWindow().setBackgroundDrawable(cd);
        // Full-screen sizing lets the dimmed background cover the whole display.
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        Button btnCancel = (Button) findViewById(R.id.btn_confirm_no);
        Button btnOk = (Button) findViewById(R.id.btn_confirm_yes);

        ln = (LinearLayout) findViewById(R.id.ll_emotion);
        if (Tools.isConnectingToInternet(context)) {
            Crashlytics.log(Log.INFO, "adv_infor", "adv2 conecting");
            try {
                inFeed = new FiveAdInFeed(context, "YOUR_FIVE_SLOT_ID");
                inFeed.loadAd();
                // Same load-and-attach sequence as initDialog1: the view is added unless the state
                // already reads ERROR.
                if (inFeed.getState() != FiveAdState.ERROR) {
                    Log.e("ad_test", "loaded");
                    Crashlytics.log(Log.INFO, "adv_infor", "loaded");
                    ln.addView(inFeed);
                } else if (inFeed.getState() == FiveAdState.ERROR) {
                    Log.e("ad_test", "loading error");
                    Crashlytics.log(Log.INFO, "adv_infor", "load error");
                    inFeed = null;
                }
            } catch (RuntimeException e) {
                Log.e("adv_dialog", "runtime sml!!!!");
                Crashlytics.log(Log.INFO, "adv_infor", "runtime ex");
                inFeed = null;
            } catch (Exception e) {
                Log.e("adv_dialog", "sml!!!!");
                Crashlytics.log(Log.INFO, "adv_infor", "ex");
                inFeed = null;
            }
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the shared counters and re-enables the purchase query before the process
                // is ended.
                AppConstant.COUNT_SAVE_AVATAR = 0;
                AppConstant.COUNT_BACK_HOME = 0;
                HomeActivity.allowQueryPurchase = true;
                // Kills the app's own process immediately without finishing activities normally,
                // so no code after this line runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and leaves the app running.
                AdvDialog.this.dismiss();
            }
        });
    }

    public void initDialog3() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adv_dialog_3);
        setCanceledOnTouchOutside(false);
        // Same dimmed full-screen window as style 2.
        ColorDrawable cd = new ColorDrawable(0xFF000000);
        cd.setAlpha(130);
        getWindow().setBackgroundDrawable(cd);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        Button btnClose = (Button) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvDialog.this.dismiss();
            }
        });

        ln = (LinearLayout) findViewById(R.id.ll_emotion);
        if (Tools.isConnectingToInternet(context)) {
            Crashlytics.log(Log.INFO, "adv_infor", "adv3 conecting");
            try {
                inFeed = new FiveAdInFeed(context, "YOUR_FIVE_SLOT_ID");
                inFeed.loadAd();
                // Same load-and-attach sequence as the other two styles.
                if (inFeed.getState() != FiveAdState.ERROR) {
                    Log.e("ad_test", "loaded");
                    Crashlytics.log(Log.INFO, "adv_infor", "loaded");
                    ln.addView(inFeed);
                } else if (inFeed.getState() == FiveAdState.ERROR) {
                    Log.e("ad_test", "loading error");
                    Crashlytics.log(Log.INFO, "adv_infor", "load error");
                    inFeed = null;
                }
            } catch (RuntimeException e) {
                Log.e("adv_dialog", "runtime sml!!!!");
                Crashlytics.log(Log.INFO, "adv_infor", "runtime ex");
                inFeed = null;
            } catch (Exception e) {
                Log.e("adv_dialog", "sml!!!!");
                Crashlytics.log(Log.INFO, "adv_infor", "ex");
                inFeed = null;
            }
        }
    }
}
