/*
 * Seeds image data for the current screen mode on a background thread, then records that the
 * seeding ran. When AppConstant.MODE_SCREEN is nonzero, doInBackground delegates to
 * imagePartDB.insertValue for that mode. When it is zero, it inserts any of the ten ImageType rows
 * with ids 16 to 25 that are missing. onPreExecute and onPostExecute both cast context to
 * Activity, so the task must be built with an Activity. onPostExecute sets a per-mode flag in
 * AppConstant and in sharePre, and for nonzero modes it clears the avatar state and reopens
 * AvatarActivity.
 */
package jp.co.velbemex.android.stampfriends.au.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.stampfriends.au.activity.AvatarActivity;
import jp.co.velbemex.android.stampfriends.au.database.CategoryDB;
import jp.co.velbemex.android.stampfriends.au.database.ImagePartDB;
import jp.co.velbemex.android.stampfriends.au.database.ImageTypeDB;
import jp.co.velbemex.android.stampfriends.au.entities.ImageType;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;

public class CreateModeDataAsyncTask extends AsyncTask<Void, Boolean, Boolean> {

	private Context context = null;
	private ImagePartDB imagePartDB;
	private ImageTypeDB imageTypeDB;
	private GlobalVariable gv;
	
	/* Avatar */
	public static final String[] nameOfItem = new String[] { "_eye_normal_cu", "_eye_normal_co", "_eye_normal_n",
												 "_eye_good_cu", "_eye_good_co", "_eye_good_n",
												 "_eye_bad_cu", "_eye_bad_co", "_eye_bad_n",
												 "_mouth_normal_cu", "_mouth_normal_co", "_mouth_normal_n",
												 "_mouth_good_cu", "_mouth_good_co", "_mouth_good_n",
												 "_mouth_bad_cu", "_mouth_bad_co", "_mouth_bad_n",
												 "_nose_cu", "_nose_co", "_nose_n",
												 "_hair_g", "_hair_co", "_hair_h",
												 "_eyebrow_normal_cu", "_eyebrow_normal_co", "_eyebrow_normal_n",
												 "_eyebrow_good_cu", "_eyebrow_good_co", "_eyebrow_good_n",
												 "_eyebrow_bad_cu", "_eyebrow_bad_co", "_eyebrow_bad_n",
												 "_base_cu", "_base_co", "_base_n",
												 "_accessory_g", "_accessory_co", "_accessory_h",
												 "_clothes_g", "_clothes_co", "_clothes_n",
												 "_pose_hello", "_pose_good", "_pose_bad",
												 "_effect_commu", "_effect_good", "_effect_bad"
											};
	public static final int[] number = new int[] { 13, 13, 13, 
							   13, 13, 13, 
							   13, 13, 13,
							   13, 13, 13,
							   13, 13, 13, 
							   13, 13, 13,
							   8, 8, 8,
							   13, 13, 13,
							   10, 10, 10,
							   10, 10, 10,
							   10, 10, 10,
							   7, 7, 7,
							   13, 13, 13,
						   	   13, 13, 13,
						   	   10, 10, 10,
						   	   10, 10, 10};
	/**
	 * Public and not assigned in this class, so the caller must set it before onPostExecute runs,
	 * which writes the completion flag through it.
	 */
	public SharedPreferences sharePre;
	
	public CreateModeDataAsyncTask(Context context, ImagePartDB imagePartDB, ImageTypeDB imageTypeDB) {
		super();
		this.context = context;
		this.imagePartDB = imagePartDB;
		this.imageTypeDB = imageTypeDB;
	}

	public CreateModeDataAsyncTask(CategoryDB categoryDB, ImagePartDB imagePartDB) {
	}

	@Override
	protected void onPreExecute() {
		// Read here on the UI thread so that onPostExecute can reset the avatar state later; a
		// cast failure here means the context was not an Activity.
		gv = ((GlobalVariable)((Activity) context).getApplication());
		LoadingIndicator2.show((Activity) context);
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Stays false on the mode 0 path, and onPostExecute ignores result in that mode, so false
		// there does not mean failure.
		boolean isInsertValue = false;
		if (AppConstant.MODE_SCREEN != 0) {
			isInsertValue = imagePartDB.insertValue(AppConstant.MODE_SCREEN);
		}
		else {
			List<ImageType> listImg = new ArrayList<ImageType>();
			listImg.add(new ImageType(16, "jp.co.velbemex.android.stampfriends.accessory.set", 0,
					7, 9));//1
			listImg.add(new ImageType(17, "jp.co.velbemex.android.stampfriends.clothes.set", 0,
					8, 9));//2
			listImg.add(new ImageType(18, "jp.co.velbemex.android.stampfriends.eyes.set", 0,
					3, 9));//3
			listImg.add(new ImageType(19, "jp.co.velbemex.android.stampfriends.eyebrow.set", 0,
					2, 7));//4
			listImg.add(new ImageType(20, "jp.co.velbemex.android.stampfriends.hair.set", 0,
					1, 8));//5
			listImg.add(new ImageType(21, "jp.co.velbemex.android.stampfriends.hand.set", 0,
					6, 7));//6
			listImg.add(new ImageType(22, "jp.co.velbemex.android.stampfriends.comicism.set", 0,
					11, 7));//7
			listImg.add(new ImageType(23, "jp.co.velbemex.android.stampfriends.mouth.set", 0,
					5, 9));//8
			listImg.add(new ImageType(24, "jp.co.velbemex.android.stampfriends.nose.set", 0,
					4, 5));//9
			listImg.add(new ImageType(25, "jp.co.velbemex.android.stampfriends.outside.set", 0,
					0, 4));//10
			// Id i maps to list index i - 16, so the list order must follow the ids; for example,
			// i = 20 gives index 4, the hair.set entry built with id 20. The isExist check lets a
			// rerun skip rows that already exist instead of inserting them twice.
			for (int i = 16; i <= 25; i++) {
				if (!imageTypeDB.isExist(i)) {
					imageTypeDB.insert(listImg.get(i - 16));
				}
			}
		}
		return isInsertValue;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		imagePartDB.selectAll();
		
		// On a failed insert for modes 1 to 3, only the log is written: no flag is set, no
		// navigation happens, and the indicator is still dismissed below.
		if (AppConstant.MODE_SCREEN != 0 && !result) {
			Log.d(CreateModeDataAsyncTask.class.getSimpleName(), "error init data!");
		} else {
			// Modes 1 to 3 each have their own flag and preference key; any other value, including
			// 0, falls to the default keys.
			switch (AppConstant.MODE_SCREEN) {
		        case 1:
					AppConstant.IS_CREATE_DATA_DEFAULT_PT1 = true;
					sharePre.edit().putBoolean("prefIsUpdateDataDefaultPt1", true).commit();
					break;
		        case 2:
					AppConstant.IS_CREATE_DATA_DEFAULT_PT2 = true;
					sharePre.edit().putBoolean("prefIsUpdateDataDefaultPt2", true).commit();
					break;
		        case 3:
					AppConstant.IS_CREATE_DATA_DEFAULT_PT3 = true;
					sharePre.edit().putBoolean("prefIsUpdateDataDefaultPt3", true).commit();
					break;
		        default:
					AppConstant.IS_CREATE_DATA_DEFAULT = true;
					sharePre.edit().putBoolean("prefIsUpdateDataDefault", true).commit();
					break;
			}
			// Only nonzero modes leave the current screen; after mode 0 seeding, the user stays
			// where they were.
			if (AppConstant.MODE_SCREEN != 0) {
				
				if (gv != null) {
					// Resets to no avatar selected (-1) with no new or old parts, so
					// AvatarActivity starts clean.
					gv.setAvatarID(-1);
					gv.setNewAvatarPart(null);
					gv.setOldAvatarPart(null);
				}
				
				// start next activity
				Intent in = new Intent(context, AvatarActivity.class);
				// Tells AvatarActivity that this task started it, using the task's simple class
				// name.
				in.putExtra("ROOT", getClass().getSimpleName());
				// If AvatarActivity is already in the task, the activities above it are removed
				// rather than another copy being stacked.
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(in);
				((Activity) context).finish();
			}
		}
		LoadingIndicator2.dismiss();
		super.onPostExecute(result);
	} 
}
