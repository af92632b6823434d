/*
 * Backs a settings screen whose four preference rows are all routed through onPreferenceClick. The
 * gallery row opens the gallery screen once storage permission is granted, directly or through
 * onRequestPermissionsResult. The manual row asks for confirmation before opening a help page. The
 * rate row opens the store page and starts a countdown timer that watches the top task and awards
 * review points; onResume cancels that timer. A separate download chain fetches a JSON array,
 * downloads one entry's files, then bumps a saved counter in the "number" preferences and fetches
 * again until the counter reaches 227.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.Preference;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.File;
import java.util.List;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.ActionBarPreferenceActivity;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.interfaces.CreateStamDefault;
import jp.co.velbemex.android.stampfriends.au.util.DownloadFile;
import jp.co.velbemex.android.stampfriends.au.util.PermissionUtil;
import jp.co.velbemex.android.stampfriends.au.util.StampPreference;
import jp.co.velbemex.android.stampfriends.au.util.TypeStatic;
import jp.co.velbemex.android.stampfriends.rewards.PointReward;

import org.json.JSONArray;
import org.json.JSONException;

public class SettingActivity extends ActionBarPreferenceActivity implements
		Preference.OnPreferenceClickListener {

	private static final String RATE = "setting_rate";
	private static final String URL_RATE = "https://play.google.com/store/apps/details?id=jp.co.velbemex.android.stampfriends";
	private static final String GALLERY = "setting_gallery";
	private static final String MANUAL = "setting_manual";
	private static final String VERION = "setting_version";
	private CountDownTimer countDownTimer;
	/**
	 * Static so the timer callback and onDestroy can reach the activity's context; it is set at
	 * the start of onCreate.
	 */
	private static Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the context is already available to anything that runs
		// during creation.
		mContext = this;
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting_preference);
		setContentView(R.layout.setting_activity);

		// set item setting
		Preference gallery = findPreference(GALLERY);
		gallery.setOnPreferenceClickListener(this);

		Preference manual = findPreference(MANUAL);
		manual.setOnPreferenceClickListener(this);

		Preference rate = findPreference(RATE);
		rate.setOnPreferenceClickListener(this);

		Preference version = findPreference(VERION);
		version.setOnPreferenceClickListener(this);

		// get version app
		PackageInfo pInfo = null;
		try {
			// Reads this app's own package info to get the version name shown as the version row's
			// title.
			pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		version.setTitle(pInfo.versionName);

		// set style ListView
		getListView().setDividerHeight(0);
		// Zero divider height removes the lines between preference rows; the scrolling cache is
		// turned off for the list.
		getListView().setScrollingCacheEnabled(false);
	}

	@Override
	protected void onResume() {
		try {
			// Returning to this screen stops any store-watch polling still running from an earlier
			// rate click, so points are only granted while the user is away.
			if (countDownTimer != null)
				countDownTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		Intent goHome = new Intent();
		// CLEAR_TOP reuses an existing HomeActivity in the back stack and removes the activities
		// above it, instead of stacking a new copy.
		goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		goHome.setClass(this, HomeActivity.class);
		startActivity(goHome);
		this.finish();
		// Counts each return to home through this screen; the count is incremented after finish()
		// but before the default back handling runs.
		AppConstant.COUNT_BACK_HOME++;
		super.onBackPressed();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// gallery choise and save
		if(preference.getKey().equals(GALLERY)) { // gallery
			// When the helper returns true, the permission is requested and the gallery is opened
			// later, from onRequestPermissionsResult, using the same request code.
			if (PermissionUtil.requestSelfPermissionWithSdk(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				requestPermissions(new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConstant.PERMISSION_STORAGE);
			} else {
				// If external storage is not mounted, the click silently does nothing; exceptions
				// from starting the gallery are swallowed too.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					try {
						Intent intent = new Intent(SettingActivity.this,
								GalleryForSettingActivity.class);
						intent.putExtra("Gallery", 1);
						startActivity(intent);
						finish();
					} catch (Exception e) {
					}
				}
			}
		}
		// open manual
		else if (preference.getKey().equals(MANUAL)) { // manual

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.setting_manual_dialog_message);
			builder.setPositiveButton(R.string.dialog_yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The manual's address comes from a string resource, so it can change
							// without code changes.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.setting_manual_url)));
							startActivity(intent);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.dialog_no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();

		} else if (preference.getKey().equals(RATE)) { // rate for app

			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(URL_RATE));
				startActivity(i);
				// The timer starts only after startActivity returns; if no app can handle the URL,
				// the exception skips the timer and is only logged.
				this.updatePointWhenGPlayRunning();
			} catch (Exception e) {
				Log.e("KINHDX", e.getMessage());
			}
		}
		// Always false, which tells the preference framework the click was not consumed, so its
		// default handling still runs.
		return false;
	}

	/**
	 * Opens this app's page in the Google Play app so the user can rate it.
	 * If Google Play is not installed, the store page is opened in a web
	 * browser instead.
	 * 
	 * @param context
	 */
	public static void openAppRating(Context context) {
		String appId = context.getPackageName();
		Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
		boolean marketFound = false;
		// find all applications able to handle our rateIntent
		final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(rateIntent, 0);
		for (ResolveInfo otherApp : otherApps) {
			// look for Google Play application
			if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
				ActivityInfo otherAppActivity = otherApp.activityInfo;
				ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
				// open in a new task, resetting it if needed
				rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// this make sure only the Google Play app is allowed to
				// intercept the intent
				rateIntent.setComponent(componentName);
				context.startActivity(rateIntent);
				marketFound = true;
				break;

			}
		}

		// if GP not present on device, open web browser
		if (!marketFound) {
			Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
			context.startActivity(webIntent);
		}
	}
	private void updatePointWhenGPlayRunning(){
		Log.d(SettingActivity.class.getSimpleName(), "Start check Google Play opening------------");
		// Polls every 200 ms for at most 300000 ms, which is five minutes or about 1500 ticks.
		countDownTimer = new CountDownTimer(300000, 200) {
			ActivityManager am = (ActivityManager) SettingActivity.this
					.getSystemService(Context.ACTIVITY_SERVICE);

			public void onTick(long millisUntilFinished) {
				// Looks only at the top activity of the most recent task; a match on the store's
				// main activity class counts as the user having reached the store.
				String currentRunningActivityName = am.getRunningTasks(1).get(0).topActivity.getClassName();
				Log.d(SettingActivity.class.getSimpleName(), "Current Running Activity: " + currentRunningActivityName);
				if (currentRunningActivityName
						.equals("com.google.android.finsky.activities.MainActivity")) {
					// Points are granted once per timer, because cancel() stops further ticks
					// right after the award.
					PointReward.getInstance(mContext)
							.updatePointWhenUserReviewApp();

					//stop count down
					this.cancel();
				}
			}

			public void onFinish() {
				Log.d(SettingActivity.class.getSimpleName(), "CountDownTimer#onFinish");
			}
		};
		countDownTimer.start();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the storage request code is handled; on grant it repeats the gallery check and
		// launch from the click handler.
		if (requestCode == AppConstant.PERMISSION_STORAGE) {
			// An empty result array, which can happen when the request is interrupted, counts as a
			// denial and shows the toast.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					try {
						Intent intent = new Intent(SettingActivity.this, GalleryForSettingActivity.class);
						intent.putExtra("Gallery", 1);
						startActivity(intent);
						finish();
					} catch (Exception e) {}
				}
			} else { // permission deny
				Toast.makeText(this, "you need to allow access to stogare", Toast.LENGTH_LONG).show();
			}
		}
	}

	private int presentNumberDownload = 0;

	/**
	 * Snapshot of the saved download counter, read in downloadItem and used by the completion
	 * callbacks to store the next value.
	 */
	private int number = 0;

	
	private String root;
	private int partItem;
	private String mode;
	private String typeName;
	private String titleItem;
	private String locationSave;
	private String imagePartName;
	private String itemPartLocation;

	
	@Override
	protected void onDestroy() {
		// Turns a pending show-once flag into the lasting show-dialog flag when the screen is
		// destroyed, then clears the once flag so this happens a single time.
		if (StampPreference.getInstance(mContext).isShowDialogOnce()) {
			StampPreference.getInstance(mContext).setShowDialog(true);
			StampPreference.getInstance(mContext).setShowDialogOnce(false);
		}

		super.onDestroy();
	}

	private void makeJsonArrayRequest() {
		final String URL_ROTTERY_JSON_ARRAY = "http://assets-server.example/data/pocketfriends_au/lottery_header.json";
		JsonArrayRequest req = new JsonArrayRequest(URL_ROTTERY_JSON_ARRAY,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						SharedPreferences prefs = getSharedPreferences("number", Context.MODE_PRIVATE);
						// The saved counter doubles as the index into the fetched array, so each
						// round downloads the next entry.
						int number_download = prefs.getInt("number_download", 0);//0 is the default value.

						if(number_download == 0) number_download = 0;

						try {

							// Parsing json array response
							String imageThum = response.optJSONArray(number_download).getString(1);
							Log.d("imageThum", "Number: " + (number_download + 1) + " Imagethum: " + imageThum);
							downloadItem(imageThum);

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(),
									Toast.LENGTH_LONG).show();
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
		// Adding request to request queue
		GlobalVariable.getInstance().addToRequestQueue(req);
	}

	private void downloadItem(String imageThumb) {
		number = 0;
		SharedPreferences prefs = getSharedPreferences("number", Context.MODE_PRIVATE);
		number = prefs.getInt("number_download", 0);//0 is the default value.

		locationSave = "";
		String link_thumbnail = "http://assets-server.example/data/pocketfriends_au/rottery_item/thumbnail/" + imageThumb;
		// Turns the thumbnail name into the parts name by replacing every "item_s" with "item";
		// for example "a_item_s_b" becomes "a_item_b".
		String imagePart = imageThumb.replace("item_s", "item");
		String link_parts = "http://assets-server.example/data/pocketfriends_au/rottery_item/parts/" + imagePart;
		createFolder("rottery");
		String[] link = {link_thumbnail, link_parts};
		boolean isLocationRottery = false;
		imagePartName = imagePart;
		partItem = TypeStatic.getTypePart(imageThumb);
		String pt = "";
		itemPartLocation = "";

		// Picks the type label from a substring of the file name; if none of the four matches,
		// typeName keeps whatever value it held before.
		if(imageThumb.contains("_hair_")){
			typeName = getString(R.string.type_Hair);
		}else if(imageThumb.contains("_accessory_")){
			typeName = getString(R.string.type_accessory);
		}else if(imageThumb.contains("_effect_")){
			typeName = getString(R.string.type_mood);
		}else if(imageThumb.contains("_pose_")){
			typeName = getString(R.string.type_hand);
		}

		Log.d("DuyTV", typeName);

		// Values 1 to 3 map to the matching pt folder and parts location; any other value gets the
		// part_0 label with empty pt and location strings.
		switch (partItem) {
			case 1:
				pt = "/pt1";
				itemPartLocation = "item_parts_pt1";
				mode = getString(R.string.part_1);
				break;

			case 2:
				pt = "/pt2";
				itemPartLocation = "item_parts_pt2";
				mode = getString(R.string.part_2);
				break;

			case 3:
				pt = "/pt3";
				itemPartLocation = "item_parts_pt3";
				mode = getString(R.string.part_3);
				break;

			default:
				mode = getString(R.string.part_0);
				break;
		}

		Log.d("DuyTV", mode);
		// Builds a display title from the type label and part label, for example type, opening
		// bracket, part label, space, mode label, closing bracket.
		titleItem = typeName + "(" + mode + " " + getString(R.string.mode) + ")";
		// if item is part, download and save location to root stamp friend
		if (partItem != 0) {
			locationSave = File.separator + "item";
			File f = new File(root + File.separator + "item");

			if (!f.exists()) {
				f.mkdirs();
			}

			CreateStamDefault createStamDefault = new CreateStamDefault() {
				@Override
				public void createStam(Context context) {
					SharedPreferences.Editor editor = getSharedPreferences("number", Context.MODE_PRIVATE).edit();
					// Stores the counter read at the start of downloadItem plus one, so a download
					// that started at 5 leaves 6 for the next round.
					editor.putInt("number_download", number+1);
					editor.commit();

					SharedPreferences prefs = getSharedPreferences("number", Context.MODE_PRIVATE);
					int number_download = prefs.getInt("number_download", 0);//0 is the default value.
					// Keeps the chain going while the new counter is below 227; a round that
					// started at 226 writes 227 and ends the chain with the final toast.
					if(number_download < 227){
						makeJsonArrayRequest();
						Toast.makeText(getApplicationContext(), "Download item: " + number_download, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "Download all item", Toast.LENGTH_SHORT).show();
					}

				}
			};
			DownloadFile task = new DownloadFile(this, link, new String[] {
					locationSave, locationSave }, isLocationRottery, pt,
					partItem, itemPartLocation, createStamDefault);
			task.execute();

		} else {
			// Non-part items go to the rottery folder under the update folder; the two paths
			// passed are the same for thumbnail and parts.
			isLocationRottery = true;
			locationSave = AppConstant.FOLDER_ITEM_UPDATE + "/"
					+ "rottery";
			CreateStamDefault createStamDefault = new CreateStamDefault() {
				@Override
				public void createStam(Context context) {
					SharedPreferences.Editor editor = getSharedPreferences("number", Context.MODE_PRIVATE).edit();
					editor.putInt("number_download", number+1);
					editor.commit();

					SharedPreferences prefs = getSharedPreferences("number", Context.MODE_PRIVATE);
					int number_download = prefs.getInt("number_download", 0);//0 is the default value.
					if(number_download < 227){
						makeJsonArrayRequest();
						Toast.makeText(getApplicationContext(), "Download item: " + number_download, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "Download all item", Toast.LENGTH_SHORT).show();
					}

				}
			};
			DownloadFile task = new DownloadFile(this, link, new String[] {
					locationSave, locationSave }, isLocationRottery,  createStamDefault);
			task.execute();
		}
	}

	private void createFolder(String name) {
		// Builds root plus the update folder and the given name; mkdirs also creates missing
		// parent folders, and an existing folder is left as it is.
		File f = new File(root + AppConstant.FOLDER_ITEM_UPDATE + "/" + name);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

}
