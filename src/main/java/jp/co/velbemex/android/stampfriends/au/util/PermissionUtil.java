/*
 * Checks Android runtime permissions. It lists which of the contacts-write and storage-write
 * permissions are still ungranted, reads the grant results of a permission request, and tests a
 * single permission. Every check depends on checkSdk, which is false below API level 23 (M).
 */
package jp.co.velbemex.android.stampfriends.au.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import java.util.ArrayList;

public class PermissionUtil {
	public static String[] checkMutilPermission(Context context){
		ArrayList<String> permission=new ArrayList<>();
		permission.add( Manifest.permission.WRITE_CONTACTS);
		permission.add( Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Below M this returns null rather than an empty array. When both permissions are already
		// granted, the result is an empty array.
		if(!checkSdk()|| permission==null||permission.size()<=0)
			return null;
		int i;
		// Walks backwards so that removing index i does not shift the entries still to be checked.
		for (i =permission.size()-1 ; i >=0 ; i--) {
			if(context.checkSelfPermission(permission.get(i))==PackageManager.PERMISSION_GRANTED)
				permission.remove(i);
		}
		String [] result=new String[permission.size()];
		for (i = 0; i <permission.size() ; i++) {
			result[i]=permission.get(i);
		}
		return result;
	}
	public static boolean checkPermissionResult(Context context, String permissions[], int[] grantResults){
		if (grantResults.length > 0
				&& grantResults.length>0) {
			for (int i = 0; i < grantResults.length; i++) {
				// The first denied entry shows a toast and returns false at once. An empty
				// grantResults array also returns false.
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					Toast.makeText(context,"text ",Toast.LENGTH_LONG).show();
					return false;
				}
			}
			return true;
		}
		return false;
	}
	public static boolean checkSdk(){
		return Build.VERSION.SDK_INT >=Build.VERSION_CODES.M;
	}

	public static boolean requestSelfPermissionWithSdk(Context context,String permission){

		// True only on M or later when the permission is not yet granted, which means it still
		// needs requesting.
		return checkSdk()&& (context.checkSelfPermission(permission)!= PackageManager.PERMISSION_GRANTED);
	}
}
