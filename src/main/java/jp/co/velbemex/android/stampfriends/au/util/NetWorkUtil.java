package jp.co.velbemex.android.stampfriends.au.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetWorkUtil {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * Blocking GET of url, read as UTF-8. timeout (ms) bounds both the connect and each read.
	 * Returns "" on any failure, an error status included, never null.
	 */
	public static String GET(String url, int timeout) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileUtil.streamCopy(in, out);
			in.close();
			connection.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
