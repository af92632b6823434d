package jp.co.velbemex.android.stampfriends.au.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;

public class Tools {

	/**
	 * Makes the app's folders on external storage (stamps, thumbnails, widget images, LINE
	 * shares, fonts), with any missing parents. Folders already there are kept.
	 */
	public static void createFolder() {
		String[] folders = { AppConstant.FOLDER, AppConstant.FOLDERCHILD, AppConstant.FOLDERIMAGE,
				AppConstant.FOLDERTHUM, AppConstant.FOLDERWIDGET, AppConstant.FOLDERSHARELINE,
				AppConstant.FOLDERFONT };
		for (String folder : folders) {
			new File(Environment.getExternalStorageDirectory() + folder).mkdirs();
		}
	}

	/**
	 * Same check as NetWorkUtil.isConnected.
	 */
	public static boolean isConnectingToInternet(Context context) {
		return NetWorkUtil.isConnected(context);
	}

	/**
	 * Same check as NetWorkUtil.isConnected.
	 */
	public static boolean isOnline(Context context) {
		return NetWorkUtil.isConnected(context);
	}

	public static boolean isSdPresent() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Takes a package name; true only when PackageManager knows the package.
	 */
	public static boolean appInstalledOrNot(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Maker and model, e.g. "SHARP 509SH".
	 */
	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
}
