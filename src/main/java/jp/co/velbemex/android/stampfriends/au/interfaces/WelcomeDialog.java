/*
 * Runs a multi-page welcome tutorial in a dialog with a transparent window background, tracking
 * the current page in count. init binds the views and, for a Japanese configuration locale,
 * switches to the Japanese image and license row and records this in isJpn. onClick raises count
 * on OK and calls clickBtnOk_n, or calls clickBtnCancel_n to step back, and each handler rewrites
 * the image, background colour, labels and texts for the page now shown. The edit and post
 * entries, the last OK step and cancel on the first page all leave by starting another activity
 * and finishing the host. The context must therefore be an Activity.
 */
package jp.co.velbemex.android.stampfriends.au.interfaces;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.activity.AvatarActivity;
import jp.co.velbemex.android.stampfriends.au.activity.GalleryActivity;
import jp.co.velbemex.android.stampfriends.au.activity.HomeActivity;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.util.LoadingIndicator;
import jp.co.velbemex.android.stampfriends.au.util.PermissionUtil;
import jp.co.velbemex.android.stampfriends.au.util.SampleAvatarsAsyncTask;
import jp.co.velbemex.android.stampfriends.au.util.StampPreference;

public class WelcomeDialog extends Dialog implements OnClickListener{

	private static final String URL_INFO_JP = "file:///android_asset/LICENSE__JP.htm";
	private static final String URL_INFO_EN = "file:///android_asset/LICENSE__ENG.htm";
	private ImageView imgTutorialBg ;
	private Button btnOk;
	private Button btnCancel;
	/**
	 * Pages 0 to 3 are navigable. OK increments count before dispatch and each back handler
	 * decrements it. Counts outside the handled cases fall to default and change nothing but
	 * count.
	 */
	private int count =0;
	private Context context;
	private TextView txtViewLicense ,txtViewLicenseJpn, txt_1, txt_3, txt_2_Jpn, txt_3_Jpn;
	private AlertDialog licenseDialog;
	private LinearLayout lnLicense, lnLicenseJpn,lnl_1, lnl_btn_edit , lnl_btn_post;
	private RelativeLayout dairy_stam;
	/**
	 * Set once in init. It decides which of the two text sets each page handler writes.
	 */
	private boolean isJpn = false;
	private GlobalVariable gv;
	
	public WelcomeDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		// The application object must be a GlobalVariable, otherwise this cast throws
		// ClassCastException.
		if (gv == null) {
			gv = (GlobalVariable)context.getApplicationContext();
		}
		init();
	}
	public void init(){
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Black at alpha 0 makes the window background fully transparent, so only the layout's
		// views are drawn.
		ColorDrawable cd = new ColorDrawable(Color.BLACK);
		cd.setAlpha(0);
		getWindow().setBackgroundDrawable(cd);
		setContentView(R.layout.welcome_dialog);
		imgTutorialBg = (ImageView) findViewById(R.id.img_tutorial_bg);
		txtViewLicense = (TextView) findViewById(R.id.txtViewLicense);
		txtViewLicenseJpn = (TextView) findViewById(R.id.txtViewLicenseJpn);
		txt_1 = (TextView) findViewById(R.id.txt_1);
		txt_3 = (TextView) findViewById(R.id.txt_3);
		txt_2_Jpn = (TextView) findViewById(R.id.txt_2_Jpn);
		txt_3_Jpn = (TextView) findViewById(R.id.txt_3_Jpn);
		lnLicense = (LinearLayout) findViewById(R.id.firstLayout);
		lnLicenseJpn = (LinearLayout) findViewById(R.id.firstLayoutJpn);
		lnl_1 = (LinearLayout) findViewById(R.id.lnl_1);
		lnl_btn_edit = (LinearLayout) findViewById(R.id.lnl_btn_edit);
		lnl_btn_post = (LinearLayout) findViewById(R.id.lnl_btn_post);
		dairy_stam = (RelativeLayout) findViewById(R.id.dairy_stam);
		
		lnl_btn_edit.setOnClickListener(this);
		lnl_btn_post.setOnClickListener(this);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		txtViewLicense.setOnClickListener(this);
		// OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds an underline that
		// marks the text as a link.
		txtViewLicense.setPaintFlags(txtViewLicense.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		txtViewLicenseJpn.setOnClickListener(this);
		txtViewLicenseJpn.setPaintFlags(txtViewLicense.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		if (context.getResources().getConfiguration().locale.getISO3Language().equals("jpn"))
		{
			imgTutorialBg.setImageResource(R.drawable.tuto_1_jp);
			lnLicense.setVisibility(View.GONE);
			lnLicenseJpn.setVisibility(View.VISIBLE);
			isJpn = true;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			// For example, the first OK makes count 1 and shows page 1. Without any backs, the
			// fourth press reaches clickBtnOk_4, which leaves the tutorial.
			count++;
			switch (count) {
			case 1:
				clickBtnOk_1();
				break;
			case 2:
				clickBtnOk_2();
				break;
			case 3:
				clickBtnOk_3();
				break;
			case 4:
				clickBtnOk_4();
				break;
			default:
				break;
			}
			break;
		case R.id.btnCancel:
			// Cancel dispatches on the current count. At 0 it closes everything. At 1 to 3 the
			// called handler steps back and decrements count.
			switch (count) {
			case 0:
					clickBtnCancel_0();
				break;
			case 1:
				clickBtnCancel_1();
				break;
			case 2:
				clickBtnCancel_2();
				break;
			case 3:
				clickBtnCancel_3();
				break;
			default:
				break;
			}
			break;
		case R.id.lnl_btn_edit:
			// Sets the "use_app" flag on the application object before leaving for the avatar
			// editor.
			gv.setBoolean("use_app", true);
			Intent in = new Intent(context, AvatarActivity.class);
			// Passes the opening activity's simple class name to AvatarActivity.
			in.putExtra("ROOT", context.getClass().getSimpleName());
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(in);
			// Dismisses the dialog and finishes the host, so back does not return to the tutorial.
			clickBtnCancel_0();
			break;
			
		case R.id.lnl_btn_post:
			gv.setBoolean("use_app", true);
			// The indicator is shown before the permission check. On the request path nothing here
			// dismisses it. On the task path createStam dismisses it.
			LoadingIndicator.show((Activity) context);
			// If storage permission still has to be requested, the host activity receives the
			// result under PERMISSION_STORAGE_2 and no sample task starts here.
			if(PermissionUtil.requestSelfPermissionWithSdk(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				((Activity)context).requestPermissions(new String [] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
									AppConstant.PERMISSION_STORAGE_2);
				break;
			}
			CreateStamDefault createStamDefault = new CreateStamDefault() {
				
				@Override
				public void createStam(Context context) {
					LoadingIndicator.dismiss();
					Intent inGo = new Intent(context, GalleryActivity.class);
					inGo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					inGo.putExtra("dialog_from_tutorial", true);
					context.startActivity(inGo);
					((Activity) context).finish();
				}
				
			};
			new SampleAvatarsAsyncTask(context, createStamDefault).execute();
			break;
		case R.id.txtViewLicense:
			licenseDialog= createDialog();
			licenseDialog.show();
			break;
			
		case R.id.txtViewLicenseJpn:
			// The English and Japanese license links open the same kind of dialog, and
			// createDialog builds a new one on every click.
			licenseDialog= createDialog();
			licenseDialog.show();
			break;
		}
		
	}

	private void clickBtnOk_1() {
		// Page 1: OK becomes next and cancel becomes back. The license link is hidden because its
		// line now holds message text.
		imgTutorialBg.setImageResource(R.drawable.tuto_2_jp);
		btnOk.setText(R.string.dialog_welcome_btn_next);
		btnCancel.setText(R.string.dialog_welcome_btn_back);
		dairy_stam.setBackgroundResource(R.color.wel_yellow);
		if (!isJpn) {
			txt_1.setText(R.string.dialog_welcome_message_1);
			txtViewLicense.setVisibility(View.GONE);
			txt_3.setText(R.string.dialog_welcome_message_1_2);
		}else {
			txt_2_Jpn.setText(R.string.dialog_welcome_message_1);
			txtViewLicenseJpn.setVisibility(View.GONE);
			txt_3_Jpn.setText(R.string.dialog_welcome_message_1_2);
		}
	}
	private void clickBtnOk_2() {
		// Page 2 changes only the image, colour and texts. The button labels keep the next and
		// back set on page 1.
		imgTutorialBg.setImageResource(R.drawable.tuto_3_jp);
		dairy_stam.setBackgroundResource(R.color.wel_blue);
		if (!isJpn) {
			txt_1.setText(R.string.dialog_welcome_message_2);
			txtViewLicense.setVisibility(View.GONE);
			txt_3.setText(R.string.dialog_welcome_message_2_2);
		}else {
			txt_2_Jpn.setText(R.string.dialog_welcome_message_2);
			txtViewLicenseJpn.setVisibility(View.GONE);
			txt_3_Jpn.setText(R.string.dialog_welcome_message_2_2);
		}
		
	}
	private void clickBtnOk_3() {
		// Page 3 hides the image, shows lnl_1 and hides the license row, and OK now leads to the
		// app top.
		imgTutorialBg.setVisibility(View.GONE);
		dairy_stam.setBackgroundResource(R.color.white_background);
		lnl_1.setVisibility(View.VISIBLE);
		btnOk.setText(R.string.dialog_welcome_btn_apptop);
		btnCancel.setText(R.string.dialog_welcome_btn_back);
		
		if (!isJpn){
			lnLicense.setVisibility(View.GONE);
		}else {
			lnLicenseJpn.setVisibility(View.GONE);
		}
	}
	
	private void clickBtnOk_4() {
		// The preference and flag are written before the permission branch. They are therefore
		// recorded even when only a permission request with PERMISSION_STORAGE follows and the
		// dialog stays open.
		StampPreference.getInstance(context).setShowDialog(false); 
		gv.setBoolean("use_app", true);
		if(PermissionUtil.requestSelfPermissionWithSdk(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			((Activity)context).requestPermissions(new String [] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
									AppConstant.PERMISSION_STORAGE);	
		}else {
			// The sample task starts and the home screen opens at once, without waiting for the
			// task.
			new SampleAvatarsAsyncTask(context).execute();
			goToHome();
		}
	}
	private void clickBtnCancel_0() {
		dismiss();
		((Activity) context).finish();
	}
	private void clickBtnCancel_1() {
		// Returns to page 0, restoring the first image, the open and close labels and the license
		// prompt as literal strings.
		count--;
		imgTutorialBg.setImageResource(R.drawable.tuto_1_jp);
		btnOk.setText(R.string.dialog_welcome_btn_open);
		btnCancel.setText(R.string.dialog_welcome_btn_close);
		dairy_stam.setBackgroundResource(R.color.white_background);
		
		if (!isJpn) {
			txt_1.setText("Do you agree ");
			txtViewLicense.setVisibility(View.VISIBLE);
			txtViewLicense.setText("the License agreement");
			txt_3.setText(" and open app?");
		}else {
			txt_2_Jpn.setText("書に同意して、 ");
			txtViewLicenseJpn.setVisibility(View.VISIBLE);
			txtViewLicenseJpn.setText("使用許諾契約");
			txt_3_Jpn.setText("アプリを開きますか？");	
		}
	}
	private void clickBtnCancel_2() {
		count--;
		imgTutorialBg.setImageResource(R.drawable.tuto_2_jp);
		dairy_stam.setBackgroundResource(R.color.wel_yellow);
		btnCancel.setText(R.string.dialog_welcome_btn_back);
		if (!isJpn) {
			txt_1.setText(R.string.dialog_welcome_message_1);
			txtViewLicense.setVisibility(View.GONE);
			txt_3.setText(R.string.dialog_welcome_message_1_2);
		}else {
			txt_2_Jpn.setText(R.string.dialog_welcome_message_1);
			txtViewLicenseJpn.setVisibility(View.GONE);
			txt_3_Jpn.setText(R.string.dialog_welcome_message_1_2);
		}
	}
	private void clickBtnCancel_3() {
		count--;
		// Undoes clickBtnOk_3: lnl_1 becomes INVISIBLE, which keeps its space, and the image and
		// license row come back. The page 2 texts are then restored.
		lnl_1.setVisibility(View.INVISIBLE);
		imgTutorialBg.setVisibility(View.VISIBLE);
		imgTutorialBg.setImageResource(R.drawable.tuto_3_jp);
		dairy_stam.setBackgroundResource(R.color.wel_blue);
		
		btnOk.setText(R.string.dialog_welcome_btn_next);
		btnCancel.setText(R.string.dialog_welcome_btn_back);
		if (!isJpn) {
			lnLicense.setVisibility(View.VISIBLE);
		}else {
			lnLicenseJpn.setVisibility(View.VISIBLE);
		}
		
		
		if (!isJpn) {
			txt_1.setText(R.string.dialog_welcome_message_2);
			txtViewLicense.setVisibility(View.GONE);
			txt_3.setText(R.string.dialog_welcome_message_2_2);
		}else {
			txt_2_Jpn.setText(R.string.dialog_welcome_message_2);
			txtViewLicenseJpn.setVisibility(View.GONE);
			txt_3_Jpn.setText(R.string.dialog_welcome_message_2_2);
		}
	}
	
	private void goToHome(){
		Intent inGo = new Intent(context, HomeActivity.class);
		inGo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The key contains spaces and must match the key the receiving activity looks up.
		inGo.putExtra("check load header", true );
		context.startActivity(inGo);
		dismiss();
		((Activity) context).finish();
	}
	
	/**
	 * The back key is ignored, so the dialog closes only through its own buttons and entries.
	 */
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * create a modal Dialog
	 * @return {@link AlertDialog}
	 */
	private AlertDialog createDialog(){
		// The dialog is non-cancelable, so only the neutral close button dismisses it, and the
		// welcome dialog stays underneath.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_name);
		
		WebView webview = new WebView(context);
		// Uses the default locale to load the Japanese or the English license page from the app's
		// assets.
		if (Locale.getDefault().getISO3Language().equals("jpn"))
		{
			webview.loadUrl(URL_INFO_JP);
		}else {
			webview.loadUrl(URL_INFO_EN);
		}
		builder.setView(webview);
		builder.setNeutralButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			};
		});
		
		builder.setCancelable(false);
		return builder.create();

	}
}
