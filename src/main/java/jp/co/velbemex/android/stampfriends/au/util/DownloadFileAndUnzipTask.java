/*
 * Downloads one or more files to external storage, can unzip them, and then deletes the archives
 * and appends .nomedia to certain banner and button images. When online, onPreExecute shows a
 * horizontal progress dialog running from 0 to 100, and onProgressUpdate fills it from
 * publishProgress. doInBackground opens every connection first and sums the announced lengths. It
 * copies the first URL to location[0] and each later URL i to location[i]. Unzipping and cleanup
 * happen only when the byte count matches or a length was unknown. Errors show an alert through
 * the Activity context, and success shows a toast.
 */
package jp.co.velbemex.android.stampfriends.au.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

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

/**
 * Files are saved under the external storage root. isItem is set through setItem and makes
 * FileUtil.unzipFile write the unpacked files under the app files folder instead.
 */
public class DownloadFileAndUnzipTask extends AsyncTask<Void, Integer, Void> {
	private Context context;
	private ProgressDialog pDialog;
	private static final int TIME_OUT = 10000;
	private String []urlFile;
	private String []location;
	private boolean isSucces=false;
	private boolean isUnzip;
	private boolean isItem=false;
	/**
	 * These are the image names inside item_banner_folder that get .nomedia appended after an
	 * item_banner_and_buttons.zip download.
	 */
	private String banner="banner_item.png";
	private String btn_select="pager_btn_select.png";
	private String btn_deselect="pager_btn_deselect.png";
	private String item_banner_folder= "item_banner_and_buttons";

	public DownloadFileAndUnzipTask(Context context, String []url, 
			String []locationToSave,boolean isUnzip) {
		this.context=context;
		this.urlFile=url;
		this.location=locationToSave;
		this.isUnzip=isUnzip;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Tools.createFolder();		
		if(Tools.isConnectingToInternet(context)){
			pDialog = new ProgressDialog(context);
			if(pDialog.isShowing())
				pDialog.dismiss();
			pDialog.setMessage(context.getResources().getString(R.string.downloading));
			pDialog.setIndeterminate(false);
			// The maximum of 100 matches the percentage passed to publishProgress.
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(false);
			pDialog.show();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		String name = "";
		int count; 
		InputStream is = null;
		FileOutputStream fos = null;
		FileOutputStream []fos1=new FileOutputStream[urlFile.length];
		InputStream []is1=new InputStream[urlFile.length];	
		try {  
			URL url = new URL(urlFile[0]);  
			URLConnection conection = url.openConnection();
			conection.setConnectTimeout(TIME_OUT);
			conection.connect(); 

			int lenghtOfFile = conection.getContentLength();    
			// A server may send no length (-1), e.g. a chunked answer; then the whole stream counts.
			boolean isLengthKnown = lenghtOfFile >= 0;
			String []name1=new String[urlFile.length];
			is = url.openStream();  

			// Slot 0 stays null; the first file is saved in saveDirectory instead.
			File saveDirectories [] = new File[urlFile.length];
			if(urlFile.length>1)
				for(int i = 1; i< urlFile.length;i++){
					url = new URL(urlFile[i]);  
					conection = url.openConnection();  
					conection.setConnectTimeout(TIME_OUT);
					conection.connect(); 	
					isLengthKnown = isLengthKnown && conection.getContentLength() >= 0;
					lenghtOfFile=lenghtOfFile+conection.getContentLength();
					is1[i] = url.openStream(); 	
				}
			// mkdir creates only the last path level, so the parent of each location must already
			// exist. Otherwise opening the output throws FileNotFoundException, which shows the
			// error alert.
			File saveDirectory=new File(Environment.getExternalStorageDirectory()+location[0]);
			if (!saveDirectory.exists()) {
				saveDirectory.mkdir();
			}
			if(urlFile.length>1)
				for(int i = 1;i< urlFile.length;i++){
					saveDirectories[i]=new File(Environment.getExternalStorageDirectory()+location[i]);
					if (!saveDirectories[i].exists()) {
						saveDirectories[i].mkdir();
					}
				}
			// If opening the output fails, the error goes to the outer catch and is reported as a
			// download error.
			try{
				if(urlFile[0].lastIndexOf("/")>0)
					name = urlFile[0].substring(urlFile[0].lastIndexOf("/") + 1);
				else
					name="Default_Name";
				fos = new FileOutputStream(saveDirectory+"/"+name);
			}catch(Exception s){
				throw s;
			}
			
			// total counts across all files, so the bar fills once for the whole set. For example,
			// 3000 of 6000 bytes gives 50.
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
			// The first file is closed before the later files are copied. The finally block closes
			// these streams again, with no further effect.
			is.close();  
			fos.close();
			
			if(urlFile.length>1){
				for(int i = 1;i< urlFile.length;i++){
					try{
						if(urlFile[i].lastIndexOf("/")>0)
							name1[i] = urlFile[i].substring(urlFile[i].lastIndexOf("/") + 1);
						else
							name1[i]="Default_Name";
						fos1[i] = new FileOutputStream(saveDirectories[i]+"/"+name1[i]);
					}catch(Exception s){			
						throw s;
					}

					byte data1[] = new byte[1024];					
					// This copies the same way as the first loop, with total continuing from the
					// bytes already counted.
					while((count = is1[i].read(data1)) != -1){  
						total += count;  
						progress_temp = (int)total*100/lenghtOfFile;
						publishProgress((int)(total*100/lenghtOfFile)); 
						if ((progress_temp % 10 == 0) && (progress!=progress_temp))
							progress = progress_temp;
						fos1[i].write(data1, 0, count);  
					}
					is1[i].close(); 
					fos1[i].close(); 
				}
			}

			// A URL containing item_parts_pt unzips into /item/item_parts/, and anything else
			// unzips into its own location[0] folder. With isItem set, the target sits under the
			// app files folder rather than external storage.
			String fileLocationToUnZip;
			if(urlFile[0].contains("item_parts_pt"))
				fileLocationToUnZip="/item/item_parts"+File.separator;
			else
				fileLocationToUnZip=location[0]+"/";
			
			if(isUnzip){
				// unzip only when everything was downloaded
				if(total==lenghtOfFile || !isLengthKnown){	
					// The archive is read from external storage at location[0]/name. Each later
					// archive unzips in place into its own location[i] folder.
					FileUtil.unzipFile(location[0]+"/"+name,fileLocationToUnZip,context,isItem);

					if(urlFile.length>1)
						for(int i = 1;i<urlFile.length;i++){
							Log.d("info", "i: "+i);
							FileUtil.unzipFile(location[i]+"/"+name1[i],location[i]+"/",context,isItem);
						}
				}
			}

			// This repeats the unzip condition, so archives are deleted only after they have been
			// unpacked. With isItem set, the location[0] folder is also deleted, which File.delete
			// does only when the folder is empty.
			if(total==lenghtOfFile || !isLengthKnown){
				isSucces=true;
				if(isUnzip){
					File file=new File(Environment.getExternalStorageDirectory()+location[0]+"/"+name);
					file.delete();
					if (isItem) {
						file=new File(Environment.getExternalStorageDirectory()+location[0]);
						file.delete();
					}

					// Slot 0 stays empty because the first archive was deleted above; only the
					// later archives are removed here.
					File []file1= new File[urlFile.length];
					if(urlFile.length>1){
						for(int i = 1;i<urlFile.length;i++){
							Log.d("info1", "zip: "+Environment.getExternalStorageDirectory()+location[i]+"/"+name1[i]);
							file1[i]=new File(Environment.getExternalStorageDirectory()+location[i]+"/"+name1[i]);
							file1[i].delete();
						}
					}
				}
			}

			// For a banners_and_buttons URL, the downloaded file gets .nomedia appended whether or
			// not unzipping ran. renameFile does nothing when the file is already gone.
			if(urlFile[0].contains("banners_and_buttons")){
				String nameFile = urlFile[0].substring(urlFile[0].lastIndexOf("/") + 1);
				FileUtil.renameFile(Environment.getExternalStorageDirectory()+location[0]+"/"+nameFile, 
						Environment.getExternalStorageDirectory()+location[0]+"/"+nameFile+".nomedia");
			}

			// Renames the three images in the item_banner_and_buttons folder of every location,
			// index 0 included, so they no longer end in an image extension.
			if(urlFile[0].contains("item_banner_and_buttons.zip")){
				for(int i = 0;i <urlFile.length;i++){
					String fileRoot= Environment.getExternalStorageDirectory()+location[i]+"/"+item_banner_folder+"/";
					FileUtil.renameFile(fileRoot+banner, 
							fileRoot+banner+".nomedia");
					FileUtil.renameFile(fileRoot+btn_select, 
							fileRoot+btn_select+".nomedia");
					FileUtil.renameFile(fileRoot+btn_deselect, 
							fileRoot+btn_deselect+".nomedia");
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
				builder.setNegativeButton(context.getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
					} 
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});

	}

	/**
	 * Updating progress bar
	 */
	protected void onProgressUpdate(Integer... progress) {
		// Runs on the UI thread with the percentage published from doInBackground.
		pDialog.setProgress(progress[0]);
	}


	/**
	 * After completing background task
	 * Dismiss the progress dialog
	 *
	 * @param result the result from doInBackground
	 *            show a message if download data success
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

		// The toast depends only on the byte check, so it also appears when isUnzip was false.
		if(isSucces){
			Toast.makeText(context, context.getResources()
					.getString(R.string.success_download_mss), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * isItem must be set before execute, because doInBackground reads it while unzipping and while
	 * deleting the location[0] folder.
	 */
	public boolean isItem() {
		return isItem;
	}

	public void setItem(boolean isItem) {
		this.isItem = isItem;
	}
}
