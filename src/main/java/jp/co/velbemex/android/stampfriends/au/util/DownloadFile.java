/*
 * Downloads a set of files on a background thread into the app's internal files folder. The first
 * URL goes into a thumbnail folder under location[0], and each later URL i goes into a parts
 * folder under location[i]. onPreExecute makes the app folder and, when online, shows a
 * non-cancelable progress dialog. doInBackground opens every connection first, sums the announced
 * lengths, copies the first stream and then the rest in order, and sets isSucces when the byte
 * count matches. Errors show an alert on the UI thread. On success, onPostExecute starts
 * CreateDataAsyncTask and calls the optional CreateStamDefault callback.
 */
package jp.co.velbemex.android.stampfriends.au.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.database.CategoryDB;
import jp.co.velbemex.android.stampfriends.au.database.ImagePartDB;
import jp.co.velbemex.android.stampfriends.au.interfaces.CreateStamDefault;

/**
 * urlFile and location are paired by index: index 0 is the thumbnail and indexes 1 and up are the
 * parts. The context must be an Activity, because showDialog casts it.
 */
public class DownloadFile extends AsyncTask<Void, Integer, Void> {
	
	Context context;
	private ProgressDialog pDialog;
	/**
	 * Ten seconds in milliseconds, passed to setConnectTimeout on each connection.
	 */
	private static final int TIME_OUT = 10000;
	private String []urlFile;
	private String []location;
	/**
	 * True uses the plain item_thumbnail and item_parts folders. False appends pt and
	 * itemPartLocation. The flag also picks which CreateDataAsyncTask constructor onPostExecute
	 * uses.
	 */
	private boolean isLocationRottery;
	private boolean isSucces=false;
	private ImagePartDB partDB;
	private CategoryDB categoryDB;
	private String pt;
	/**
	 * Stays 0 with the first constructor. A nonzero value removes the thumbnail folder after a
	 * complete download.
	 */
	private int partItem;
	private boolean isItem=false;
	private String itemPartLocation;
	private boolean isReload=false;
	CreateStamDefault createStamDefault;
	
	/**
	 * Leaves pt and itemPartLocation null and partItem 0. With partItem 0 the thumbnail folder is
	 * kept after success.
	 */
	public DownloadFile(Context context,String []url,
			String []locationToSave, boolean isRottery,CreateStamDefault createStamDefault) {
		this.context=context;
		this.urlFile=url;
		this.location=locationToSave;
		this.isLocationRottery=isRottery;
		this.createStamDefault=createStamDefault;
	}
	
	/**
	 * pt is appended to the thumbnail folder name, and itemPartLocation becomes a subfolder of
	 * each item_parts folder. partItem is also passed on to CreateDataAsyncTask.
	 */
	public DownloadFile(Context context,String []url,
			String []locationToSave, boolean isRottery,String pt,
			int partItem,String itemPartLocation,	CreateStamDefault createStamDefault) {
		this.context=context;
		this.urlFile=url;
		this.location=locationToSave;
		this.isLocationRottery=isRottery;
		this.pt=pt;
		this.partItem=partItem;
		this.itemPartLocation=itemPartLocation;
		this.createStamDefault=createStamDefault;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is created only when online, so pDialog can stay null; onPostExecute checks
		// for that.
		Tools.createFolder();		
		if(Tools.isConnectingToInternet(context)){
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(context.getResources().getString(R.string.loaddata));
			pDialog.setCancelable(false);
			pDialog.show();
		}
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		int count;	
		// Each location entry is appended to this path with no separator added, so it is expected
		// to start with one, e.g. /item.
		String root = context.getFilesDir().toString();	
		InputStream is = null;
		FileOutputStream fos = null;
		// Slot 0 of these arrays is never filled; the first file uses is and fos instead.
		FileOutputStream []fos1=new FileOutputStream[urlFile.length];
		InputStream []is1=new InputStream[urlFile.length];	
		try {  
			// Every connection is opened before any byte is read, so the summed length is complete
			// before the first progress value is computed.
			URL url = new URL(urlFile[0]);  
			URLConnection conection = url.openConnection();
			conection.setConnectTimeout(TIME_OUT);
			conection.connect(); 

			// The progress and success checks compare against the sum of every Content-Length; when
			// a server sends no length (-1), e.g. a chunked answer, the whole stream counts.
			int lenghtOfFile = conection.getContentLength();  
			boolean isLengthKnown = lenghtOfFile >= 0;
			String name;
			String []name1=new String[urlFile.length];
			is = url.openStream();  

			File partDirectories [] = new File[urlFile.length];
			
			if(urlFile.length>1)
				for(int i = 1; i< urlFile.length;i++){
					url = new URL(urlFile[i]);  
					conection = url.openConnection();  
					conection.setConnectTimeout(TIME_OUT);
					conection.connect(); 	
					// A single missing length makes the sum unreliable, so once the flag is false
					// it stays false.
					isLengthKnown = isLengthKnown && conection.getContentLength() >= 0;
					lenghtOfFile=lenghtOfFile+conection.getContentLength();
					is1[i] = url.openStream(); 	
				}
			
			File thumbnailDirectory;
			// For example, location[0] /item with pt 1 gives <files>/item/item_thumbnail1 when not
			// rottery, and <files>/item/item_thumbnail when rottery.
			if(isLocationRottery){
				thumbnailDirectory=new File(root+location[0] + "/item_thumbnail");
				if (!thumbnailDirectory.exists()) {
					thumbnailDirectory.mkdirs();
				}
			}
			else{
				thumbnailDirectory=new File(root+location[0] + "/item_thumbnail"+pt);
				if (!thumbnailDirectory.exists()) {
					thumbnailDirectory.mkdirs();
				}
			}
			
			if(urlFile.length>1)
				for(int i = 1;i< urlFile.length;i++){
					if(isLocationRottery){
						// Rottery parts land in location[i]/item_parts, other parts in
						// location[i]/item_parts/itemPartLocation.
						partDirectories[i]=new File(root+location[i] + "/item_parts");
					}else
						partDirectories[i]=new File(root+location[i] + "/item_parts"+"/"+itemPartLocation);
					if (!partDirectories[i].exists()) {
						partDirectories[i].mkdirs();
					}
				}
			
			// A failure while opening the output is passed on to the outer catch, which reports it
			// as a download error.
			try{
				if(urlFile[0].lastIndexOf("/")>0)
					name = urlFile[0].substring(urlFile[0].lastIndexOf("/") + 1);
				else
					name="Default_Name";
				fos = new FileOutputStream(thumbnailDirectory+"/"+name);
			}catch(Exception s){
				throw s;
			}

			// total keeps counting across the thumbnail and every part, so the percentage rises
			// once over the whole set. For example, 2500 of 5000 bytes gives 50.
			long total = 0;  int progress_temp=0;  int progress = 0;
			byte data[] = new byte[1024];
			while((count = is.read(data)) != -1){  
				total += count;  
				progress_temp = (int)total*100/lenghtOfFile;
				publishProgress((int)(total*100/lenghtOfFile)); 
				if ((progress_temp % 10 == 0) && (progress!=progress_temp)) {
					progress = progress_temp;       
				} 
				fos.write(data, 0, count);  
			} 
			// The thumbnail is finished before any part is read. The finally block closes these
			// streams again, which has no further effect on closed streams.
			is.close();  
			fos.close();
			
			if(urlFile.length>1){
				for(int i = 1;i< urlFile.length;i++){
					try{
						if(urlFile[i].lastIndexOf("/")>0)
							name1[i] = urlFile[i].substring(urlFile[i].lastIndexOf("/") + 1);
						else
							name1[i]="Default_Name";
						fos1[i] = new FileOutputStream(partDirectories[i]+"/"+name1[i]);
					}catch(Exception s){			
						throw s;
					}

					byte data1[] = new byte[1024];					
					// This copies the same way as the thumbnail loop, but total carries on from
					// the bytes already counted.
					while((count = is1[i].read(data1)) != -1){  
						total += count;  
						progress_temp = (int)total*100/lenghtOfFile;
						publishProgress((int)(total*100/lenghtOfFile)); 
						if ((progress_temp % 10 == 0) && (progress!=progress_temp)) {
							progress = progress_temp;       
						} 
						fos1[i].write(data1, 0, count);  
					}
					is1[i].close(); 
					fos1[i].close(); 
				}
			}

			// Success needs the byte count to equal the summed lengths exactly, e.g. 2000 + 3000
			// downloaded against 5000 announced, unless a length was not sent.
			if(total==lenghtOfFile || !isLengthKnown){
				isSucces=true;
				// When a part item number was given, the thumbnail folder is deleted after a
				// complete download.
				if(partItem!=0){
					thumbnailDirectory.delete();
				}
			}

		}catch (MalformedURLException e) {
			showDialog(context, false);
			e.printStackTrace();
		}catch (FileNotFoundException e) {
			showDialog(context, false);
			e.printStackTrace();
		}catch (UnknownHostException e) {
			showDialog(context, true);
			e.printStackTrace();
		}catch (IOException e) {
			showDialog(context, false);
			e.printStackTrace();
		}catch(NullPointerException e){
			showDialog(context, false);
			e.printStackTrace();
		}finally{
			// Closes whatever stayed open after an exception. FileUtil.close skips nulls, so slots
			// that were never opened raise nothing.
			FileUtil.close(is, fos);
			for(int i = 1;i< urlFile.length;i++)
				FileUtil.close(is1[i], fos1[i]);
		}
		return null;
	}

	/**
	 * show dialog when can't find file data or lost connection to server
	 * @param context
	 * @param isLostNetwork
	 */
	private void showDialog(final Context context, final boolean isLostNetwork) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);				
				if(isLostNetwork)
					builder.setMessage(context.getResources().getString(R.string.lost_connection_download_mss));
				else
					builder.setMessage(context.getResources().getString(R.string.error_download_mss));
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});
	}
	
	/**
	 * After completing background task
	 * Dismiss the progress dialog
	 *
	 * @param result the result from doInBackground
	 *            create the data if download data success
	 */
	@Override
	protected void onPostExecute(Void result) {
		// dismiss the dialog after the file was downloaded
		try{
			// pDialog is null when the device was offline at start.
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.cancel();
			}
			pDialog = null;
		}catch (Exception e) {
			e.printStackTrace();
		}

		// Both branches build the same two database helpers. Only the second also passes pt and
		// partItem to CreateDataAsyncTask.
		if(isSucces){
			if(isLocationRottery){
				partDB=new ImagePartDB(context);
				categoryDB=new CategoryDB(context);
				new CreateDataAsyncTask(partDB,categoryDB,context,"rottery", 
						isLocationRottery,true).execute();
			}else{					
				partDB=new ImagePartDB(context);
				categoryDB=new CategoryDB(context);
				new CreateDataAsyncTask(partDB,categoryDB,context,"rottery", 
						isLocationRottery, true,pt,partItem).execute();
			}
			
			// execute returns at once, so the callback runs while the data task is still working,
			// not after it ends.
			if(createStamDefault!=null)
				createStamDefault.createStam(context);
		}
	}
	
	/**
	 * isItem and isReload are only stored and read back through these accessors; doInBackground
	 * does not use them.
	 */
	public boolean isItem() {
		return isItem;
	}

	public void setItem(boolean isItem) {
		this.isItem = isItem;
	}

	public boolean isReload() {
		return isReload;
	}

	public void setReload(boolean isReload) {
		this.isReload = isReload;
	}

}
