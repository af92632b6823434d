/*
 * Startup screen that sets up the ad SDK, records once whether daily stamps are available, and
 * then either shows a welcome dialog or moves on to HomeActivity. CreateData runs from onCreate;
 * while the stored availability flag is false, a background task downloads a JSON file and stores
 * true only if its "stampfriends" message is "available". Then showFirstScreen runs. Storage
 * permission results either start the sample avatar task and go home, or open the gallery through
 * a CreateStamDefault callback.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.FiveAdFormat;

import java.util.EnumSet;
import java.util.List;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.interfaces.CreateStamDefault;
import jp.co.velbemex.android.stampfriends.au.interfaces.WelcomeDialog;
import jp.co.velbemex.android.stampfriends.au.util.LoadingIndicator;
import jp.co.velbemex.android.stampfriends.au.util.NetWorkUtil;
import jp.co.velbemex.android.stampfriends.au.util.SampleAvatarsAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractActivtiy extends Activity {
	/**
	 * JSON file whose "stampfriends" object holds the "message" string that onPostExecute compares
	 * with "available".
	 */
	private static final String URL_CHECK_AVAILABLE_DAIRY_STAMPS = "http://app.vendor.example/data/pocketfriends_au/open_schedulest_gp.json";
	private SharedPreferences data;
	private Context mContext;
	/**
	 * Static so that isServiceRunning can be static, but it is only assigned in CreateData, so an
	 * instance must have been created before isServiceRunning is called.
	 */
	private static ActivityManager activityManager;
	private Dialog welcomeDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CreateData();
	}


	/**
	 * The dialog is built on both paths; a missing "use_app" key counts as first use, which shows
	 * the dialog and sets "setting_nameplate".
	 */
	private void showFirstScreen() {
		welcomeDialog = new WelcomeDialog(
				mContext, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
		boolean hasUsedApp = data.getBoolean("use_app", false);
		if (!hasUsedApp) {
			welcomeDialog.show();
			data.edit().putBoolean("setting_nameplate", true).commit();
		} else {
			goToHome();
		}
	}

	/**
	 * Integer.MAX_VALUE puts no cap on how many running services are returned; the match is an
	 * exact comparison with the service's full class name, and false is returned when nothing
	 * matches.
	 */
	public static boolean isServiceRunning(String serviceClassName) {
		List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
			if (runningServiceInfo.service.getClassName().equals(serviceClassName)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void goToHome() {
		Intent inGo = new Intent(ContractActivtiy.this,
				HomeActivity.class);
		// Clearing the top and finishing keeps this screen from staying under HomeActivity.
		inGo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		inGo.putExtra("check load header", true);
		startActivity(inGo);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored, so the user can only leave this screen through the dialog or a
		// permission result.
		return;
	}
	
	/**
	 * Create all values if needed 
	 */
	private void CreateData(){
		mContext = this;
        data = PreferenceManager.getDefaultSharedPreferences(this);
        // Once true is stored, later launches skip the network check; a stored false, including
        // one written after a failed request, makes every launch check again.
        boolean isAvDairyStamp = data.getBoolean("dairy_stamps_is_available", false);
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        FiveAdConfig config = new FiveAdConfig("YOUR_FIVE_APP_ID");
		// This ad-slot can deliver interstitial landscape ads, interstitial portrait ads, and in-feed ads.
		config.formats = EnumSet.of(FiveAdFormat.INTERSTITIAL_LANDSCAPE,
									FiveAdFormat.INTERSTITIAL_PORTRAIT,
									FiveAdFormat.IN_FEED);
		
		// Set a boolean of a test or not.
		config.isTest = false;
		// Initialize FiveAd.
		FiveAd.initialize(this, config);
        FiveAd fiveAd = FiveAd.getSingleton();
        fiveAd.enableLoading(true);
        if(!isAvDairyStamp){
	        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>(){
	
				@Override
				protected void onPreExecute() {
					LoadingIndicator.show(ContractActivtiy.this);
				}
				
				@Override
				protected String doInBackground(String... params) {
					String json = "";
	        		// With no connection the empty string is returned, JSON parsing fails in
	        		// onPostExecute, and false is stored.
	        		if(NetWorkUtil.isConnected(mContext)){
	            		json = NetWorkUtil.GET(params[0], 5000);
	            	}
					return json;
				}
				
				@Override
				protected void onPostExecute(String result) {
					boolean isAvailable = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						String message = jsonObject.getJSONObject("stampfriends")
												   .getString("message");
						if(message.equals("available")){
							isAvailable = true;
						}
					} catch (JSONException e) {
						Log.e("JSONException", "Error: " + e.toString());
					} 
					// Written on every path, so a parse error, a missing key or any other message,
					// such as "unavailable", all store false.
					data.edit().putBoolean("dairy_stamps_is_available", isAvailable).commit();
					LoadingIndicator.dismiss();
					// The first screen waits until the availability result is saved and the
					// indicator is dismissed.
					showFirstScreen();
				}
	        };
	        asyncTask.execute(URL_CHECK_AVAILABLE_DAIRY_STAMPS);
        }else{
        	showFirstScreen();
        }
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode){
			case AppConstant.PERMISSION_STORAGE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					new SampleAvatarsAsyncTask(ContractActivtiy.this).execute();
				} else {
					Toast.makeText(ContractActivtiy.this, getString(R.string.request_stogare_permission), Toast.LENGTH_LONG).show();
				}
				// Runs whether or not permission was granted, right after the avatar task starts.
				goToHome();
				break;

			case AppConstant.PERMISSION_STORAGE_2:
				// The callback opens GalleryActivity flagged as coming from the tutorial and
				// finishes the activity it is given.
				CreateStamDefault createStamDefault = new CreateStamDefault() {
					@Override
					public void createStam(Context activity) {
						Intent inGo = new Intent(ContractActivtiy.this,
								GalleryActivity.class);
						inGo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						inGo.putExtra("check load header", true);
						inGo.putExtra("dialog_from_tutorial", true);
						startActivity(inGo);
						((Activity)activity).finish();
					}
				};
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					new SampleAvatarsAsyncTask(mContext, createStamDefault).execute();
				} else {
					// On denial the indicator is dismissed and no screen change happens, so the
					// user stays here.
					LoadingIndicator.dismiss();
					Toast.makeText(ContractActivtiy.this, getString(R.string.request_stogare_permission), Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
		}
	}

}
