/*
 * Background task that registers item thumbnail files found in app storage as ImagePart rows,
 * showing a non-cancelable spinner dialog while it runs. doInBackground picks a path from two
 * flags: with isRottery false it reloads every thumbnail of the update folder, deleting any
 * existing row first; with both flags true it inserts only thumbnails not yet stored, from the
 * same folder; with isRottery alone it reads the bundled item folder suffixed with pt, inserts new
 * thumbnails with the given partItem and marks each in ImageTypeDB. The first constructor leaves
 * both flags false, so it always takes the reload path.
 */
package jp.co.velbemex.android.stampfriends.au.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.database.CategoryDB;
import jp.co.velbemex.android.stampfriends.au.database.ImagePartDB;
import jp.co.velbemex.android.stampfriends.au.database.ImageTypeDB;
import jp.co.velbemex.android.stampfriends.au.entities.ImagePart;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;

public class CreateDataAsyncTask extends AsyncTask<Void, Void, Void> {

	private ImagePartDB impDB;
	private CategoryDB cateDB;
	private Context context;
	private String nameOfFolder;
	ProgressDialog dialog;
	private ImageTypeDB imageTypeDB;
	private boolean isLocationRottery;
	public CreateDataAsyncTask(ImagePartDB impDB, CategoryDB cateDB, Context context, String nameOfFolder) {
		super();
		this.impDB = impDB;
		this.cateDB = cateDB;
		this.context = context;
		this.nameOfFolder = nameOfFolder;
	}

	/**
	 * Selects between the folder reload and the two insert-only paths in doInBackground; false
	 * unless the longer constructors set it.
	 */
	private boolean isRottery;

	public CreateDataAsyncTask(ImagePartDB impDB, CategoryDB cateDB, Context context, String nameOfFolder, boolean isLocationRottery, boolean isRottery) {
		super();
		this.impDB = impDB;
		this.cateDB = cateDB;
		this.context = context;
		this.nameOfFolder = nameOfFolder;
		this.isLocationRottery = isLocationRottery;
		this.isRottery = isRottery;
	}

	/**
	 * Used only by initDataDefault: pt is appended to the thumbnail folder name, and partItem is
	 * stored on every inserted row instead of being derived from the file name.
	 */
	private String pt;
	private int partItem;

	public CreateDataAsyncTask(ImagePartDB impDB, CategoryDB cateDB, Context context, String nameOfFolder, boolean isLocationRottery, boolean isRottery, String pt, int partItem) {
		super();
		this.impDB = impDB;
		this.cateDB = cateDB;
		this.context = context;
		this.nameOfFolder = nameOfFolder;
		this.isLocationRottery = isLocationRottery;
		this.isRottery = isRottery;
		this.pt = pt;
		this.partItem  = partItem;
	}

	@Override
	protected Void doInBackground(Void... params) {

		if (isRottery){
			if(isLocationRottery) {
				initData();
			} else {
				initDataDefault(pt, partItem);
			}
			
		}else{
			// Deleting before inserting replaces each existing row, so a rerun refreshes category
			// and part data from the current files.
			String pathThumb = context.getFilesDir().toString()+AppConstant.FOLDER_ITEM_UPDATE+"/"+nameOfFolder+"/item_thumbnail";

			Log.e("PATH", pathThumb);
			ArrayList<String> listItem = TypeStatic.getListFileFromSDCard(context, pathThumb);

			if(listItem == null || listItem.size() <= 0)
				return null;

			String itemName;
			for (String itemThumb : listItem) {

				if(impDB.isExist(itemThumb))
					impDB.delete(itemThumb);

				// The full-size item name comes from the thumbnail name with "item_s" replaced by
				// "item".
				itemName = itemThumb.replace("item_s", "item");
				int catId = TypeStatic.getCategoryId(cateDB, itemThumb);
				int partItem = TypeStatic.getPartItem(itemThumb);
				impDB.insert(new ImagePart(catId, itemThumb, itemName, partItem, AppConstant.FOLDER_ITEM_UPDATE + "/" + nameOfFolder));

			}

		}
		return null;
	}

	private void initData() {
		String pathThumb = context.getFilesDir().toString()+AppConstant.FOLDER_ITEM_UPDATE+"/"+nameOfFolder+"/item_thumbnail";

		Log.e("PATH", pathThumb);
		ArrayList<String> listItem = TypeStatic.getListFileFromSDCard(context, pathThumb);

		if(listItem == null || listItem.size() <= 0)
			return;

		String itemName;
		for (String itemThumb : listItem) {

			if(impDB.isExist(itemThumb)) {
				continue;
			}

			itemName = itemThumb.replace("item_s", "item");
			int catId = TypeStatic.getCategoryId(cateDB, itemThumb);

			// When no category is found (-1), animal file names fall back to fixed ids: "_base_"
			// gives 43, "_accessory_" gives 1; any other name keeps -1.
			if (catId == -1){
				if (itemThumb.contains("_animal_") && itemThumb.contains("_base_")){
					catId =43;
				}else if (itemThumb.contains("_animal_") && itemThumb.contains("_accessory_")){
					catId =1;
				}
			}

			int partItem = TypeStatic.getPartItem(itemThumb);
			int rowId = impDB.insert(new ImagePart(catId, itemThumb, itemName, partItem, AppConstant.FOLDER_ITEM_UPDATE+"/" + nameOfFolder));
			Log.e("ItemLoader", "cate:" + catId + "  name:" + itemName + "  thumb:" + itemThumb + "  partItem:" + partItem + ", " + rowId + " root: " +context.getFilesDir().toString()+AppConstant.FOLDER_ITEM_UPDATE+"/" + nameOfFolder);
		}

	}

	private void initDataDefault(String pt, int partItem) {
		// pt is appended straight after "item_thumbnail" with no separator, e.g. pt "_2" gives
		// ".../item/item_thumbnail_2"; rows from this path store "/item" as their root.
		String pathThumb = context.getFilesDir().toString()+"/"+"item"+"/item_thumbnail"+pt;

		Log.e("PATH", pathThumb);
		imageTypeDB = new ImageTypeDB(context);
		ArrayList<String> listItem = TypeStatic.getListFileFromSDCard(context, pathThumb);

		if(listItem == null || listItem.size() <= 0)
			return;

		String itemName;
		for (String itemThumb : listItem) {

			if(!impDB.isExist(itemThumb)) {
				itemName = itemThumb.replace("item_s", "item");
				int catId = TypeStatic.getCategoryId(cateDB, itemThumb);
				if (catId == -1){
					if (itemThumb.contains("_animal_") && itemThumb.contains("_base_")){
						catId =43;
					}else if (itemThumb.contains("_animal_") && itemThumb.contains("_accessory_")){
						catId =1;
					}
				}
				int rowId = impDB.insert(new ImagePart(catId, itemThumb, itemName, partItem, "/item"));
				Log.e("ItemLoader", "cate:" + catId + "  name:" + itemName + "  thumb:" + itemThumb + "  partItem:" + partItem + ", " + rowId + " root: " + "/item");
				// Marks the thumbnail in ImageTypeDB only when a new row was inserted; thumbnails
				// already stored are left untouched.
				imageTypeDB.update(itemThumb, 1);
			}
		}


	}

	@Override
	protected void onPreExecute() {
		// An existing dialog is reused rather than created again.
		if(dialog == null)
			dialog = new ProgressDialog(context);
		dialog.setMessage(context.getResources().getString(R.string.loading_indicator));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
		// A failure to show the dialog is printed and ignored, so the background work still runs.
		try{
			dialog.show(); 
        }catch(Exception e) {
            e.printStackTrace();
        }
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// The dialog is cancelled only while it is showing.
		if(dialog != null && dialog.isShowing())
			dialog.cancel();
		super.onPostExecute(result);
	}


}
