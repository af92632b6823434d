/*
 * Builds and shows the lottery dialogs, plus a yes/no exit dialog and a network check. showDialog
 * inflates dialog_rottery and shapes it by mode: mode 0 is the intro with a checkbox and an OK
 * button, and other modes show the reward layout. It then applies the outcome picked by count. An
 * image part is shown through showPath with a Use Now button to AvatarActivity, a fixed number of
 * points is credited through PointReward, or, for counts above 5 or below 0, a stored value chosen
 * through randomPart is applied. The button listeners save the show-dialog preference, offer a
 * movie reward through showMovieReward, or disable the lottery when no stars were left.
 */
package jp.co.velbemex.android.stampfriends.au.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.activity.AvatarActivity;
import jp.co.velbemex.android.stampfriends.au.activity.RotteryActivity;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.rewards.PointReward;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;

public class DialogUtil {
	private Context context;
	private static DialogUtil instance;
	/**
	 * Star count read once when the dialog is built; the close listener uses this snapshot, while
	 * the reward button reads a fresh value on each click.
	 */
	private int countStar;
	/**
	 * Assigned in showDialog and also used by randomPart, so randomPart works only after
	 * showDialog has run on the same instance.
	 */
	private ImageView btnImgUseNow;
	private RelativeLayout	imgBgDialog;
	
	private DialogUtil(Context context) {
		this.context = context;
		
	}

	/**
	 * Creates a new object on every call and overwrites the static field, so each caller gets a
	 * helper bound to the context it passed.
	 */
	public static DialogUtil getInstance(Context context) {
		instance = new DialogUtil(context);
		return instance;
	}
	public void showDialog(final int mode, final int count, 
			final AdfurikunMovieReward mReward, final String path, 
			final String imagePartName, final int pathItems,
			final String title) {
		// The context must be an Activity, because the inflater comes from it.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_rottery, null);
		final Dialog dialog = new Dialog(context);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of the content being set.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		TextView titleDialog = (TextView) view.findViewById(R.id.txt_dialog_rottery_title);
		TextView messageDialog = (TextView) view.findViewById(R.id.txt_dialog_rottery_message);
		ImageView imgDialog = (ImageView) view.findViewById(R.id.img_dialog_rottery); 
		ImageView imgIconDialog = (ImageView) view.findViewById(R.id.img_icon_dialog_rottery);
		TextView txt_dialog_rottery_line = (TextView) view.findViewById(R.id.txt_dialog_rottery_line);
		imgBgDialog = (RelativeLayout) view.findViewById(R.id.img_bg_dialog_rottery);
		btnImgUseNow = (ImageView) view.findViewById(R.id.btnUseNow);
		// The layout's default Use Now image is kept for English; every other language gets the
		// Japanese image.
		if (!isEnglish()) {
			btnImgUseNow.setImageResource(R.drawable.button_use_now_jp);
		}
		Button btnOkDialog = (Button) view.findViewById(R.id.btn_dialog_rottery_ok);
		Button btnOkRewardDialog = (Button) view.findViewById(R.id.btn_dialog_rottery_ok_reward);
		Button btnCloseDialog = (Button) view.findViewById(R.id.btn_dialog_rottery_close);
		final CheckBox chkDialog = (CheckBox) view.findViewById(R.id.chk_dialog_rottery_check);
		// Mode 0 keeps the plain OK button and the checkbox and hides the reward button. Mode 1
		// hides the corner icon, OK and the checkbox. Any other mode hides OK and the checkbox but
		// leaves the icon visible for showPath to fill.
		if(mode == 0){ // Dialog Default khi mo RotteryActivity
			titleDialog.setTextColor(context.getResources().getColor(android.R.color.holo_blue_light));
			titleDialog.setTextSize(18f);
			txt_dialog_rottery_line.setVisibility(View.VISIBLE);
			titleDialog.setText(context.getResources().getString(R.string.dialog_rottery_title));
			imgIconDialog.setVisibility(View.INVISIBLE);
			btnOkRewardDialog.setVisibility(View.GONE);
			imgDialog.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			imgDialog.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			imgDialog.setImageResource(R.drawable.chance_inro_background);
			messageDialog.setText(R.string.dialog_rottery_message);
		} else if(mode == 1) {			
			imgIconDialog.setVisibility(View.INVISIBLE);
			btnOkDialog.setVisibility(View.GONE);
			chkDialog.setVisibility(View.GONE);
			messageDialog.setText(R.string.dialog_rottery_message_reward);
		} else {
			btnOkDialog.setVisibility(View.GONE);
			chkDialog.setVisibility(View.GONE);
			messageDialog.setText(R.string.dialog_rottery_message_reward);
		}
		// Outcomes: 0 changes nothing; 1, 2 and 4 show the passed image part; 3 and 5 credit 50
		// and 100 points. Points are credited as soon as the dialog is built, before any button is
		// pressed.
		switch (count) {
		case 0:
			break;
		case 1:
			setTextTitle(titleDialog, title);
			showPath(path, imgDialog, pathItems, imgIconDialog);
			imgBgDialog.setBackgroundResource(R.drawable.item_gain_background);
			btnImgUseNow.setVisibility(View.VISIBLE);
			btnImgUseNow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(context, AvatarActivity.class);
					in.putExtra("ROOT", getClass().getSimpleName());
					in.putExtra("RewardPartName", imagePartName);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(in);
				}
			});
			break;
		case 2:
			setTextTitle(titleDialog, title);
			showPath(path, imgDialog, pathItems, imgIconDialog);
			imgBgDialog.setBackgroundResource(R.drawable.item_gain_background);
			btnImgUseNow.setVisibility(View.VISIBLE);
			btnImgUseNow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(context, AvatarActivity.class);
					in.putExtra("ROOT", getClass().getSimpleName());
					in.putExtra("RewardPartName", imagePartName);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(in);
				}
			});
			break;
		case 3:
			setTextDialog(titleDialog, 50);
			imgDialog.setImageResource(R.drawable.introduction_50p);
			PointReward.getInstance(context).updatePointRottery(50);
			break;
		case 4:
			setTextTitle(titleDialog, title);
			showPath(path, imgDialog, pathItems, imgIconDialog);
			imgBgDialog.setBackgroundResource(R.drawable.item_gain_background);
			btnImgUseNow.setVisibility(View.VISIBLE);
			btnImgUseNow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(context, AvatarActivity.class);
					in.putExtra("ROOT", getClass().getSimpleName());
					in.putExtra("RewardPartName", imagePartName);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(in);
				}
			});
			break;
		case 5:
			setTextDialog(titleDialog, 100);
			imgDialog.setImageResource(R.drawable.introduction_100p);
			PointReward.getInstance(context).updatePointRottery(100);
			break;
		default: // Truong hop random item
			// The stored value selects the randomPart case; any value outside 1 to 8 leaves the
			// dialog as configured by mode.
			int item = StampPreference.getInstance(context).isDownload();				
			randomPart(imgDialog, item, path, imagePartName, pathItems, imgIconDialog, titleDialog, title);
			break;
		}
		countStar = StampPreference.getInstance(context).isStarCount();
		
		btnOkRewardDialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With exactly 3 stars the user gets an "item full" notice instead of the movie
				// offer.
				if(StampPreference.getInstance(context).isStarCount() != 3 ) {
					showMovieReward(mReward, dialog);
				}
				else {
					new AlertDialog.Builder(context)
					.setMessage(R.string.message_item_full)				
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface d, int which) {
							d.dismiss();
						}
					}).show();
				}
			}
		});
		btnCloseDialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the intro dialog records the checkbox: checked saves false, so the intro is
				// not shown again; unchecked saves true.
				if( mode == 0 ) {
					if(chkDialog.isChecked()) {
						StampPreference.getInstance(context).setShowDialog(false);
					}
					else {
						StampPreference.getInstance(context).setShowDialog(true);
						
					}
				}
				// If no stars were left when the dialog opened, closing it disables the lottery
				// and shows the no-start notice before dismissing.
				if (countStar == 0) {
					RotteryActivity.disableRottery(context, true);
					RotteryActivity.showDialogHaveNotStart(context);
				}
				dialog.dismiss();
			}
		});
		btnOkDialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(chkDialog.isChecked()) {
					StampPreference.getInstance(context).setShowDialog(false);
				}
				else {
					StampPreference.getInstance(context).setShowDialog(true);
					
				}
				// The OK button is visible only in mode 0, where it opens RotteryActivity and
				// closes this dialog; otherwise it only saves the preference.
				if( mode == 0 ) {
					context.startActivity(new Intent(context.getApplicationContext(), RotteryActivity.class));
					dialog.dismiss();					
				}
				
			}
		});
		dialog.show();
	}

	/**
	 * pathItems 0 to 3 choose the normal, pt1, pt2 or pt3 badge, each with an _en variant for
	 * English. Other values leave the icon unchanged.
	 */
	private void showPathItem(ImageView imgIconDialog, int pathItems) {
		switch (pathItems) {
		case 0:
			if (!isEnglish()) {
				imgIconDialog.setImageResource(R.drawable.mode_switch_normal_p);
			} else {
				imgIconDialog.setImageResource(R.drawable.mode_switch_normal_p_en);
			}
			break;
		case 1:
			if (!isEnglish()) {
				imgIconDialog.setImageResource(R.drawable.mode_switch_pt1_p);
			} else {
				imgIconDialog.setImageResource(R.drawable.mode_switch_pt1_p_en);
			}
			break;
		case 2:
			if (!isEnglish()) {
				imgIconDialog.setImageResource(R.drawable.mode_switch_pt2_p);
			} else {
				imgIconDialog.setImageResource(R.drawable.mode_switch_pt2_p_en);
			}
			break;
		case 3:
			if (!isEnglish()) {
				imgIconDialog.setImageResource(R.drawable.mode_switch_pt3_p);
			} else {
				imgIconDialog.setImageResource(R.drawable.mode_switch_pt3_p_en);
			}
			break;
		default:
			break;
		}
	}

	private boolean isEnglish() {

		// getDisplayLanguage names the default locale's language in that locale itself, so only
		// English-language locales, of any country, return "English".
		return Locale.getDefault().getDisplayLanguage()
				.equalsIgnoreCase("English");
	}

	/**
	 * A null path, a missing file or a non-regular file skips the image, but the badge is still
	 * set from pathItems.
	 */
	public void showPath(String path, ImageView imgDialog, int pathItems, ImageView imgIconDialog) {
        File file = null;
        if (path != null) {
        	file = new File(path);
        }
        if (file != null && file.exists() && file.isFile()) {
        	// try-with-resources closes the stream even if decoding fails; an IOException is
        	// printed and the dialog is still shown without the image.
        	try (FileInputStream in = new FileInputStream(file)) {
				imgDialog.setBackgroundDrawable(Drawable.createFromStream(in, null));
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        showPathItem(imgIconDialog, pathItems);
	}

	/**
	 * The offer appears only when the reward object exists, reports it is prepared, and the device
	 * is online. Offline gives a toast. Online with a null or unprepared reward shows nothing.
	 */
	public void showMovieReward(final AdfurikunMovieReward mReward, final Dialog dialog) {
		if (mReward != null && mReward.isPrepared() && isOnline()) {				
			new AlertDialog.Builder(context)
			.setMessage(context.getString(R.string.dialog_message_reward_isPrepared_true))
			.setPositiveButton(context.getString(R.string.dialog_see_cm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
						mReward.play();
						d.dismiss();	
						// Confirming plays the movie and closes both the confirmation and the
						// lottery dialog.
						dialog.dismiss();
				}
			})
			.setNegativeButton(context.getString(R.string.dialog_closed),
					new DialogInterface.OnClickListener() {

						@Override 
						public void onClick(DialogInterface dialog,
								int which) {
							showToast( context.getString(R.string.dialog_reward_cancel));
							dialog.dismiss();
						}
					}).show();
		} else { 
			if (!isOnline()) {
				showToast(context.getString(R.string.is_internet));
			}
		} 
	}
	
	private void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Cannot be dismissed by back or an outside touch. Yes increments AppConstant.COUNT_BACK_HOME
	 * and finishes the hosting Activity, and no just cancels.
	 */
	public void showDialogNormal(String title) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				new ContextThemeWrapper(context,
						android.R.style.Theme_Holo_Light_Dialog));
		alertDialogBuilder
				.setMessage(title)
				.setCancelable(false)
				.setNegativeButton(context.getString(R.string.dialog_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
				.setPositiveButton(context.getString(R.string.dialog_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								AppConstant.COUNT_BACK_HOME++;
								((Activity) context).finish();
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}
	/**
	 * Item 1 shows the image part with Use Now. Items 2 to 8 credit 5, 10, 30, 50, 100, 1 and 3
	 * points with matching images. Other values do nothing.
	 */
	public void randomPart(ImageView imgDialog, int item, final String path, final String imagePartName, final int pathItems, 
			ImageView imgIconDialog, TextView tvTitle, String title) {
		switch (item) {
		case 1:
			setTextTitle(tvTitle, title);
			showPath(path, imgDialog, pathItems, imgIconDialog);
			imgBgDialog.setBackgroundResource(R.drawable.item_gain_background);
			btnImgUseNow.setVisibility(View.VISIBLE);
			btnImgUseNow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(context, AvatarActivity.class);
					in.putExtra("ROOT", getClass().getSimpleName());
					in.putExtra("RewardPartName", imagePartName);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(in);
				}
			});
			break;
		case 2:
			setTextDialog(tvTitle, 5);
			imgDialog.setImageResource(R.drawable.introduction_5p);
			PointReward.getInstance(context).updatePointRottery(5);
			break;
		case 3:
			setTextDialog(tvTitle, 10);
			imgDialog.setImageResource(R.drawable.introduction_10p);
			PointReward.getInstance(context).updatePointRottery(10);
			break;
		case 4:
			setTextDialog(tvTitle, 30);
			imgDialog.setImageResource(R.drawable.thirty_point);
			PointReward.getInstance(context).updatePointRottery(30);
			break;
		case 5:
			setTextDialog(tvTitle, 50);
			imgDialog.setImageResource(R.drawable.introduction_50p);
			PointReward.getInstance(context).updatePointRottery(50);
			break;
		case 6:
			setTextDialog(tvTitle, 100);
			imgDialog.setImageResource(R.drawable.introduction_100p);
			PointReward.getInstance(context).updatePointRottery(100);
			break;
		case 7:
			setTextDialog(tvTitle, 1);
			imgDialog.setImageResource(R.drawable.introduction_1p);
			PointReward.getInstance(context).updatePointRottery(1);
			break;
		case 8:
			setTextDialog(tvTitle, 3);
			imgDialog.setImageResource(R.drawable.introduction_3p);
			PointReward.getInstance(context).updatePointRottery(3);
			break;
		}
	}
	
	private void setTextDialog(TextView tv, int point) {
		// Prefixes the number to the title_point string; for example, 50 gives "50" followed by
		// that string.
		tv.setText(point + context.getString(R.string.title_point));
	}
	
	private void setTextTitle(TextView tv, String title) {
		tv.setText(title);
	}
	//-----------------------------------------------------------------------------------------
	/**
	 * @func ネットワークの接続確認
	 */
	public boolean isOnline() {
		ConnectivityManager cm =
	        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // A null active network means no connection, so the result is false; connecting counts as
	    // online.
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
}
