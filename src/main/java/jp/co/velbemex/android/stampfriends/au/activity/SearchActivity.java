/*
 * Searches avatars by the typed text and passes the chosen avatar's ID back through
 * GlobalVariable. The search button starts a SearchTask, which on finishing shows
 * either the list with the adapter the task built or the no-data text. Tapping a row or pressing
 * back goes through finishTask, which always reports RESULT_OK. The task and the activity share
 * the adapter and prDialog fields.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.ActionBarFragmentActivity;
import jp.co.velbemex.android.stampfriends.au.adapter.SearchAdapter;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.entities.Contact;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.util.ContactUtil;

public class SearchActivity extends ActionBarFragmentActivity
{
	private SearchAdapter adapter;
	private ListView list;
	private EditText etSearch;
	private ImageButton btnSearch;
	ContactUtil contactUtil;
	private TextView tvNodata;
	private ProgressDialog prDialog;
	/**
	 * Static so isServiceRunning can use it without an instance; it is set only in onCreate.
	 */
	private static ActivityManager activityManager = null;
	private SearchTask searchTask;
	private GlobalVariable gv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		gv = (GlobalVariable)getApplication();
		contactUtil = new ContactUtil(this.getApplicationContext());
		setContentView(R.layout.avatar_search);
		initView();
		setListener();

	}

	protected void initView(){
		list = (ListView) findViewById(R.id.listSearch);
		list.setScrollingCacheEnabled(false);
		etSearch = (EditText) findViewById(R.id.txtSearch);
		btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		tvNodata = (TextView) findViewById(R.id.nodata);
	}

	protected void setListener(){
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only one progress dialog exists at a time; onPostExecute dismisses it and resets
				// the field to null, so the next search creates a new one.
				if (prDialog == null) {
					prDialog = new ProgressDialog(SearchActivity.this);
					prDialog.setTitle(getString(R.string.dialog_title));
					prDialog.setMessage(getString(R.string.loaddata));
					prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					prDialog.setCancelable(true);
					prDialog.show();
				}
				searchTask = new SearchTask(SearchActivity.this);
				try {
					// Runs in the background; onPostExecute shows the result
					searchTask
							.execute(
									new String[] { etSearch.getText()
											.toString().trim() });
				} catch (Exception ex) {
					Log.e(SearchActivity.class.toString(), ex.getMessage());
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Avatar avatar = (Avatar) parent.getItemAtPosition(position);
				finishTask(avatar.getId());
			}
		});
	}

	/**
	 * An avatarid of 0, as sent by onBackPressed, leaves the global avatar ID unchanged; a tapped
	 * row's ID replaces it. RESULT_OK is returned in both cases and references are released right
	 * after finish.
	 */
	protected void finishTask(int avatarid){
		if(avatarid != 0) {
			gv.setAvatarID(avatarid);
		}
		setResult(RESULT_OK);
		finish();
		releaseMemory();
	}

	/**
	 * Precondition: onCreate must have run in this process, or activityManager is null. Class
	 * names are compared exactly, and the method returns false when none match.
	 */
	public static boolean isServiceRunning(String serviceClassName){
	    List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

	    for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {

	        if (runningServiceInfo.service.getClassName().equals(serviceClassName)){

	            return true;
	        }
	    }
	    return false;
	}

	private void showData(boolean check) {
		if (check) {
			list.setAdapter(adapter);
			list.setVisibility(View.VISIBLE);
			tvNodata.setVisibility(View.GONE);
		} else {
			list.setVisibility(View.GONE);
			tvNodata.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		finishTask(0);
	}

	private void releaseMemory(){
		unbindReferences(this, R.id.bg_edit);
		list = null;
		etSearch = null;
		btnSearch = null;
		adapter = null;
		// A search still running must not show its result on the released views.
		if (searchTask != null) {
			searchTask.cancel(false);
		}

		if(tvNodata != null){
			tvNodata = null;
		}
		gv = null;
		if(prDialog != null){
			prDialog.dismiss();
			prDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Runs the search off the main thread; besides the Boolean, its only output is the outer
	 * adapter field, assigned only when results exist.
	 */
	class SearchTask extends AsyncTask<String, Integer, Boolean> {
		private Context context;
		private AvatarDB db;
		ArrayList<Contact> contacts = new ArrayList<Contact>();

		public SearchTask(Context context) {
			this.context = context;
			db = new AvatarDB(this.context);

		}

		@Override
		protected Boolean doInBackground(String... params) {
			contactUtil.getContactList();
			contacts = contactUtil.searchNameOnly(params[0]);
			List<Avatar> listAvatar = db.selectAll(contacts, context);
			boolean ret = false;
			// A null or empty result leaves the previous adapter in place and returns false.
			if (listAvatar != null && listAvatar.size() > 0) {
				adapter = new SearchAdapter((Activity) context, listAvatar);
				ret = true;
			}

			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (prDialog.isShowing()) {
				prDialog.dismiss();
				prDialog = null;
			}
			// result is true only when doInBackground found at least one avatar and built
			// a new adapter.
			showData(result);
			super.onPostExecute(result);
		}
	}



}
