/*
 * Shows the image files in the AppConstant.FOLDERIMAGE folder on external storage as a grid and
 * acts on a tapped image. AsyncTaskLoadFiles collects the file paths in the background behind a
 * progress dialog, then installs ImageAdapter and the click and scroll listeners. The "Gallery"
 * extra selects the mode: 1 opens the tapped file in an external image viewer and returns to
 * SettingActivity on back, while any other value sends the file's URI back to the caller as
 * RESULT_OK and finishes. A single tapped cell is marked with a border background.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.ActionBarActivity;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.util.ImageUtil;
import jp.co.velbemex.android.stampfriends.au.util.ViewUtil;
import jp.co.velbemex.android.stampfriends.au.view.ExpandableGridView;

public class GalleryForSettingActivity extends ActionBarActivity {
	Intent data;
	ExpandableGridView gridview;
	View selectedView;
	ImageAdapter myImageAdapter;
	/**
	 * Raw listing kept for viewer mode, which indexes it by grid position; the adapter's path list
	 * is built from it in the same order.
	 */
	private File[] mFiles;
	/**
	 * 1 means opened from settings; it stays 0 when the extra or the extras bundle is missing.
	 */
	int gallery = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_for_setting);
		data = getIntent();
		if (data.getExtras() != null) {
			gallery = data.getExtras().getInt("Gallery", 0);
		}
		gridview = (ExpandableGridView) findViewById(R.id.gridview);
		AsyncTaskLoadFiles asyncTaskLoadFiles = new AsyncTaskLoadFiles(this);
		// On Honeycomb and later, the loader runs on the shared thread pool instead of the default
		// serial executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncTaskLoadFiles.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else{
			asyncTaskLoadFiles.execute();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the border from the last selected cell before the activity goes away.
		if (selectedView != null) {
			selectedView.setBackgroundResource(0);
			selectedView.setBackgroundDrawable(null);
			selectedView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The superclass call finishes this activity; in settings mode SettingActivity is then
		// started again.
		super.onBackPressed();
		if (gallery == 1) {
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
		}
	}

	public boolean comeFromSetting() {
		if (gallery == 1) {
			return true;
		} else {
			return false;
		}

	}
	public class AsyncTaskLoadFiles extends AsyncTask<Void, String, Void> {
		ProgressDialog dialog;
		Context context;
		ArrayList<String> list;
		File targetDirector;

		public AsyncTaskLoadFiles(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(context);
			dialog.setMessage(GalleryForSettingActivity.this.getResources().getString(R.string.loaddata));
			dialog.setCancelable(false);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String targetPath = Environment.getExternalStorageDirectory()
					+ File.separator + AppConstant.FOLDERIMAGE;
			targetDirector = new File(targetPath);
			// Created before the directory check, so onPostExecute always gets a non-null list,
			// which is empty when the folder is missing or holds no files.
			list = new ArrayList<>();
			if (targetDirector.exists()) {
				mFiles = targetDirector.listFiles();
				if (mFiles != null && mFiles.length > 0) {
					for (File file : mFiles) {
						list.add(file.getAbsolutePath());
						// Checked after each path is added, so a cancelled load returns with only
						// part of the list.
						if (isCancelled()) {
			                return null;
			            }
					}
				} else {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The adapter and listeners are attached only once loading finishes, so the grid shows
			// nothing until then.
			myImageAdapter = new ImageAdapter(context, list);
			gridview.setAdapter(myImageAdapter);

			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View view, int position, long id){
					// Only one cell has a border at a time: the previous one is cleared before the
					// tapped view is marked and remembered.
					if (selectedView == null) {
						selectedView = view;
						selectedView.setBackgroundResource(R.drawable.gallery_view_border_choose);
					} else {
						selectedView.setBackgroundResource(0);
						view.setBackgroundResource(R.drawable.gallery_view_border_choose);
						selectedView = view;
					}
					if (gallery == 1) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(
								Uri.fromFile(mFiles[position]), "image/*");
						startActivity(intent);
					} else {
						String pathImage  = (String) parent.getAdapter().getItem(position);
						// The launching intent is reused as the result, with its data replaced by
						// the chosen file's URI.
						data.setData(Uri.fromFile(new File(pathImage)));
						setResult(Activity.RESULT_OK, data);
						finish();
					}
				}
			});
			gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// A touch scroll removes the border but keeps selectedView, so the next tap
					// still clears that same view first.
					if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						if (selectedView != null) {
							selectedView.setBackgroundResource(0);
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
			super.onPostExecute(result);
		}

	}
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<String> itemList;

		public ImageAdapter(Context c, ArrayList<String> list) {
			mContext = c;
			itemList = list;
		}

		public int getCount() {
			return itemList.size();
		}

		public Object getItem(int position) {
			return itemList.get(position);
		}

		public long getItemId(int position) {
			// Every item reports id 0, so ids cannot tell items apart.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv;

			int width = mContext.getResources().getDisplayMetrics().widthPixels;
			int padding = ViewUtil.getPxFromDip(mContext, 10);
			// Three square columns share the width with four gaps; for example, a 1080px screen
			// with 30px padding gives (1080 - 120) / 3 = 320px cells.
			width = (width - padding * 4) / 3;
			if (convertView == null) {
				iv = new ImageView(mContext);
				// The tag is set only when a view is created, so a recycled view keeps the tag of
				// the first position it showed.
				iv.setTag("Item" + position);
				iv.setLayoutParams(new AbsListView.LayoutParams(width, width));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				int imgPadding = ViewUtil.getPxFromDip(mContext, 2);
				iv.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
			} else {
				iv = (ImageView) convertView;
			}
			// A bitmap sampled to the cell size is decoded on every getView call, including for
			// recycled views.
			Bitmap bm = ImageUtil.decodeSampledBitmapFromFileName(itemList.get(position), width, width);
			iv.setImageBitmap(bm);
			return iv;
		}
	}
}
