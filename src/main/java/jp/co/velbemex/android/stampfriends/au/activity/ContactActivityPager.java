/*
 * Lets the user pick a contact and returns its id to the caller as the activity result. Contacts
 * come either from GlobalVariable.contacts when the "no_load" extra is true, or from a fresh load
 * through ContactUtil that starts after an info dialog and a WRITE_CONTACTS permission check. The
 * loaded list is grouped by ContactOrder and paged through ContactPagerAdapter, with a
 * TitlePageIndicator on top. Typing in the search box runs SearchTask, whose results replace the
 * pager with a flat list. Every exit path sets a result and calls releasememory() before finish().
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.ActionBarFragmentActivity;
import jp.co.velbemex.android.stampfriends.au.adapter.ContactAdapter;
import jp.co.velbemex.android.stampfriends.au.adapter.ContactPagerAdapter;
import jp.co.velbemex.android.stampfriends.au.entities.Contact;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.util.ContactOrder;
import jp.co.velbemex.android.stampfriends.au.util.ContactUtil;
import jp.co.velbemex.android.stampfriends.au.util.PermissionUtil;
import jp.co.velbemex.android.stampfriends.au.view.PageIndicator;
import jp.co.velbemex.android.stampfriends.au.view.TitlePageIndicator;

public class ContactActivityPager extends ActionBarFragmentActivity {
	
	private final static String TAG = "LOG_CONTACTACTIVITYPAGER";
	public static final String INTENT_EXIT = "INTENT_EXIT_CONTACTACTIVITYPAGER";
	/**
	 * Static, so it is shared by every instance; the two static bitmap methods read it, and
	 * onDestroy evicts it and sets it to null.
	 */
	public static LruCache<String, Bitmap> mMemoryCache;
	private ListView mListviewSearch;
	private ProgressBar mSearchLoading;
	private ContactAdapter mContactAdapter;
	private EditText editSearch;
	private RelativeLayout rlyBoxSearch;
    private LinearLayout lyViewPager;
	private ContactUtil contactUtil;
	private WaitingUploadContacts mWaitingUploadContacts;
	/**
	 * Filled either from GlobalVariable.contacts or by WaitingUploadContacts, then set to null by
	 * releasememory().
	 */
	private ArrayList<Contact> mContactList = new ArrayList<Contact>();
	private SearchTask searchTask;
	/**
	 * Gates actionSearch: text changes start a search only after the search menu item has opened
	 * the box, and clearSearch resets it.
	 */
	private boolean isSearch = false;
	private LoadPhoneEmailContacts mLoadPhoneEmailContacts;
	private ArrayList<ContactOrder.GroupContact> arrayGroupContact = new ArrayList<ContactOrder.GroupContact>();
	private ViewPager mPager;
    private PageIndicator mIndicator;
	private ContactPagerAdapter mAdapter;
	private AlertDialog alertDialog;
	private static ActivityManager activityManager;
	/**
	 * Sort mode handed to ContactOrder; onCreate sets it to 0 when the locale's ISO3 language is
	 * "jpn" and to 1 otherwise.
	 */
	private int ORDER_BY = 1;
	private boolean isNoLoadContact = false;
			  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
		}catch(Exception e){
			
		}
		// For example, a locale whose ISO3 language is "jpn" gives ORDER_BY 0, while "eng" gives
		// 1.
		if(getResources().getConfiguration().locale.getISO3Language().equals("jpn")){
			ORDER_BY = 0;
		}else {
			ORDER_BY = 1;	
		}
		// Creates the helper only once, so a list already held by an existing helper is kept.
		if(contactUtil==null){
			contactUtil = new ContactUtil(ContactActivityPager.this);	
		}
		activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// The contact photos are kept by size, an eighth of the memory the app may use.
		mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
		setContentView(R.layout.contactpager);
        rlyBoxSearch = (RelativeLayout)findViewById(R.id.rly_box_search);
        lyViewPager = (LinearLayout)findViewById(R.id.lny_viewpager);
		mListviewSearch = (ListView)findViewById(R.id.listview_contactSearch);
		editSearch = (EditText)findViewById(R.id.edit_search);
		mPager = (ViewPager)findViewById(R.id.view_pager);
		 mSearchLoading = (ProgressBar)findViewById(R.id.search_loading);
         mSearchLoading.setVisibility(View.GONE);
         mIndicator = (TitlePageIndicator)findViewById(R.id.view_indicator);

        editSearch.setHint("Search");
		editSearch.addTextChangedListener(mTextWatcher);
		
		mListviewSearch.setVisibility(View.GONE);
		
		// Init
		mContactAdapter = new ContactAdapter(ContactActivityPager.this, new ArrayList<Contact>());
		mListviewSearch.setAdapter(mContactAdapter);
		// The clicked position indexes the search adapter, and that contact's id is returned as
		// extra "id" with RESULT_OK.
		mListviewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> pAdapter, View view,
					int position, long rowId) {
				ContactAdapter adapter = (ContactAdapter)pAdapter.getAdapter();
				Contact contact = adapter.getItem(position);
				Intent inBack = new Intent();
				inBack.putExtra("id", contact.getId());
				setResult(RESULT_OK, inBack);
				releasememory();
				finish();
			}
		});
        // A missing extras bundle or a false "no_load" leaves isNoLoadContact false, which takes
        // the dialog-and-load path.
        if(getIntent().getExtras() != null && getIntent().getExtras().getBoolean("no_load")){
            isNoLoadContact = getIntent().getExtras().getBoolean("no_load");
        }

        if(isNoLoadContact){
            // When the cached list is null or empty, neither the pager nor the info dialog is set
            // up.
            if(GlobalVariable.contacts != null && GlobalVariable.contacts.size() > 0){
                mContactList = GlobalVariable.contacts;
                // Seeds the helper's base list only when it is empty, so searches run over the
                // cached contacts.
                if(contactUtil != null && contactUtil.getBaseContactList().size() < 1)
                    contactUtil.setContactList(mContactList);
                // Must run before the adapter is built, because changeLoadLocal replaces
                // arrayGroupContact with a new list object.
                changeLoadLocal(ORDER_BY);
                mAdapter = new ContactPagerAdapter(getSupportFragmentManager(), arrayGroupContact);
                mPager.setAdapter(mAdapter);
                mIndicator.setViewPager(mPager);
                // Replaces any previous task object with a fresh one; this branch does not start
                // it.
                if(mLoadPhoneEmailContacts == null) {
                    mLoadPhoneEmailContacts = new LoadPhoneEmailContacts();
                } else {
                    mLoadPhoneEmailContacts.cancel(true);
                    mLoadPhoneEmailContacts = null;
                    mLoadPhoneEmailContacts = new LoadPhoneEmailContacts();
                }
            }
        }else {
            alertDialog = dialogInfo();
            if(alertDialog!=null){
                try{
                    alertDialog.show();
                }catch(Exception e){
                }

            }
        }
		
	}

	/**
	 * Add bitmap to memory cache.
	 * 
	 * @param key
	 * @param bitmap
	 */
	public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An existing entry for the key is never overwritten, and a null bitmap is never stored.
		if (getBitmapFromMemCache(key) == null && bitmap!=null) {
			mMemoryCache.put(key, bitmap);
		}
	}
	public static Bitmap getBitmapFromMemCache(String key) {
        if (key == null) return null;
        return mMemoryCache.get(key);
    }
	
	 @Override
	 protected void onResume() {
		 super.onResume();
	 }
	  
	 @Override
	 protected void onStart() {
		 Log.d(TAG, "onStart ");
		 super.onStart();
	 }
	 /**
	  * Check service is running
	  * @param serviceClassName
	  * @return
	  */
		public static boolean isServiceRunning(String serviceClassName) {
		    // Scans every running service the static activityManager reports and matches on the
		    // full class name.
		    final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
		    for (final ActivityManager.RunningServiceInfo runningServiceInfo : services) 
		    {
		        if (runningServiceInfo.service.getClassName().equals(serviceClassName)) 
		        {
		            return true;
		        }
		    }
		    return false;
		}
	 @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.contact, menu);
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case R.id.menu_search:
				// The search item toggles the box: if it is open, this closes it, clears results
				// and hides the keyboard; otherwise it enables searching and shows the box.
				if(rlyBoxSearch.getVisibility()==View.VISIBLE){
					rlyBoxSearch.setVisibility(View.GONE);
					clearSearch();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
					break;
				}
				isSearch = true;
				rlyBoxSearch.setVisibility(View.VISIBLE);
				
				break;
			// Close returns RESULT_OK with extra "exit" true, unlike Back, which returns
			// RESULT_CANCELED.
			case R.id.menu_close:
				Intent inBack = new Intent();
				inBack.putExtra("exit", true);
				setResult(RESULT_OK, inBack);
				releasememory();
				finish();
				break;
			// Asks for confirmation, then opens the URL from R.string.setting_manual_url with
			// ACTION_VIEW.
			case R.id.menu_manual:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.setting_manual_dialog_message);
				builder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.setting_manual_url)));
						startActivity(intent);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(R.string.dialog_no,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
			default:
				break;
			}
			return super.onOptionsItemSelected(item);
		}
		/**
		 * Runs an empty-query search on contactUtil off the UI thread and discards the result;
		 * doInBackground always returns null.
		 */
		class LoadPhoneEmailContacts extends AsyncTask<Integer, Void, Boolean> {
			@Override
			protected Boolean doInBackground(Integer... params) {
				Log.d(TAG,"LoadPhoneEmailContacts is running....");
				contactUtil.searchContact("");
				System.gc();
				Log.d(TAG,"LoadPhoneEmailContacts is OK");
				return null;
			}
		}
		/**
		 * isSearch is set to false before setText(""), so the resulting afterTextChanged call does
		 * not start a new search.
		 */
		private void clearSearch(){
			isSearch = false;
			if(searchTask!=null){
				searchTask.cancel();
			}
			mContactAdapter.clear();
			mContactAdapter.notifyDataSetChanged();
			editSearch.setText("");
			mListviewSearch.setVisibility(View.GONE);
            lyViewPager.setVisibility(View.VISIBLE);
		}
		/**
		 * Each text change marks the previous task as canceled and starts a new one with the
		 * current full text, so only the latest query's results are shown.
		 */
		private void actionSearch(){
			if(isSearch){
				if(searchTask!=null){
					searchTask.cancel();
				}
				searchTask = new SearchTask();
				searchTask.execute(editSearch.getText().toString());
			}
		}
		// SearchTask
		class SearchTask extends AsyncTask<String, Integer, Boolean> {
			/**
			 * Holds the result between doInBackground and onPostExecute.
			 */
			ArrayList<Contact> contacts = new ArrayList<Contact>();
			/**
			 * This flag is the only stop mechanism used: the background search still runs to the
			 * end, and only its results are dropped.
			 */
			private boolean canceled = false;
			@Override
			protected void onPreExecute() {
				mSearchLoading.setVisibility(View.VISIBLE);
				super.onPreExecute();
			}
			@Override
			protected Boolean doInBackground(String... params)  {
				contacts = contactUtil.searchContact(params[0]);
				Log.d("info", params[0]+" size: "+contacts.size());
				return true;
			}

			@Override
			protected void onPostExecute(Boolean arg0) {
				// The results of a canceled task never reach the adapter, but the spinner is
				// hidden in either case.
				if(!canceled){
					mContactAdapter.clear();
					mContactAdapter.addArrayContact(contacts);
					// The first displayed result swaps the pager out for the search list;
					// clearSearch swaps them back.
					if(mListviewSearch.getVisibility()==View.GONE){
                        lyViewPager.setVisibility(View.GONE);
						mListviewSearch.setVisibility(View.VISIBLE);
					}
					mContactAdapter.notifyDataSetChanged();
				}
				mSearchLoading.setVisibility(View.GONE);
			}
			public void cancel(){
				this.canceled = true;
			}
		}
		private TextWatcher mTextWatcher = new TextWatcher()  {
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            
	        };  
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	            
	        };  
	        // Only this callback acts, so every edit triggers one actionSearch call.
	        public void afterTextChanged(Editable s) {
				actionSearch();
	        };  
	    };

		/**
		 * The dialog cannot be dismissed by Back or an outside touch, so OK is the only way
		 * forward. Request code 102 is matched in onRequestPermissionsResult.
		 */
		private AlertDialog dialogInfo() {	
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.contact_dialog_title);
			builder.setMessage(R.string.contact_dialog_message);
			builder.setPositiveButton(R.string.btn_ok,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

                    //android 6.0 以上の端末で連絡先書き込み権限のチェック
                    if( PermissionUtil.requestSelfPermissionWithSdk( ContactActivityPager.this, Manifest.permission.WRITE_CONTACTS ) ) {
                        //Contactの書き込み権限が許可されていない
                        requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS}, AppConstant.PERMISSION_CONTACTS );
                    } else {
                        mWaitingUploadContacts = new WaitingUploadContacts();
                        // On API 11 and above, the thread pool executor runs the load in parallel
                        // instead of queuing it behind other AsyncTasks on the serial executor.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
							/*SDK 11 or higher*/
                            mWaitingUploadContacts.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
                        } else {
                            mWaitingUploadContacts.execute();
                        }

                    }
				}
			});
			builder.setCancelable(false);
			return builder.create();
		}
		/**
		 * Loads the contact list and shows it grouped in the pager.
		 */
		class WaitingUploadContacts extends AsyncTask<Void, Void, Boolean>{
			/**
			 * Created when the task object is constructed, so the task must be built while this
			 * activity exists.
			 */
			ProgressDialog dialog = new ProgressDialog(ContactActivityPager.this);

			@Override
			protected void onPreExecute() {
				dialog.setMessage(getString(R.string.contact_loading));
				dialog.setCancelable(false);
				// Because the dialog is not cancelable, this button is the only way out during
				// loading; it closes the screen with RESULT_CANCELED.
				dialog.setButton(AlertDialog.BUTTON_POSITIVE , getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(RESULT_CANCELED);
						releasememory();
						finish();
					}
				});
				dialog.show();
				// Makes sure a task object exists; onPostExecute cancels it and replaces it again
				// before starting the replacement.
				if(mLoadPhoneEmailContacts == null) {
					mLoadPhoneEmailContacts = new LoadPhoneEmailContacts();
				} else {
					mLoadPhoneEmailContacts.cancel(true);
					mLoadPhoneEmailContacts = null;
					mLoadPhoneEmailContacts = new LoadPhoneEmailContacts();
				}
			}
			@Override
			protected Boolean doInBackground(Void... params) {
				// Assigned on the worker thread and read in onPostExecute on the UI thread.
				mContactList = contactUtil.getContactList();
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Only a non-empty list is grouped, paged and cached; an empty or null list just
				// dismisses the progress dialog, leaving the pager without an adapter.
				if(mContactList!=null && mContactList.size()>0){
                    changeLoadLocal(ORDER_BY);
					mAdapter = new ContactPagerAdapter(getSupportFragmentManager(), arrayGroupContact);
					mPager.setAdapter(mAdapter);
				    mIndicator.setViewPager(mPager);
				    // Depends on onPreExecute having set mLoadPhoneEmailContacts; otherwise this
				    // call would throw.
				    mLoadPhoneEmailContacts.cancel(true);
				    mLoadPhoneEmailContacts = null;
				    mLoadPhoneEmailContacts = new LoadPhoneEmailContacts();
				    mLoadPhoneEmailContacts.execute(0);
					// Caches the list so that a later launch with "no_load" true can skip this
					// load.
					GlobalVariable.contacts = mContactList;
				}
				dialog.dismiss();
			}
			
		}
		/**
		 * Closes the screen with a canceled result when the user presses Back.
		 */
		@Override
		public void onBackPressed() { 
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
		    // Closes the info dialog before the activity finishes.
		    if(alertDialog!=null && alertDialog.isShowing()){
		    	alertDialog.cancel();
		    }
			Intent inBack = new Intent();
	        setResult(RESULT_CANCELED,inBack);
	        releasememory();
			finish();
			super.onBackPressed();
		} 
		/**
		 * clear() empties the old list object, which any adapter built from it still references.
		 * The new grouped list is a separate object, so the pager adapter has to be rebuilt
		 * afterwards, as both callers do.
		 */
		public void changeLoadLocal(int pLocal){
			ORDER_BY = pLocal;
			arrayGroupContact.clear();
			arrayGroupContact = null;
			arrayGroupContact = new ContactOrder(mContactList, ORDER_BY).getBaseGroupContact();
		}
		@Override
		protected void onPause() {
			// Cancels with interruption, but a task that is already running keeps its state, and
			// onResume does not restart it.
			if(mLoadPhoneEmailContacts!=null){
				mLoadPhoneEmailContacts.cancel(true);
			}
			super.onPause();
		}
		@Override
		protected void onDestroy() { 
			// Because the cache is static, clearing it here also clears it for any other instance
			// of this screen.
			if(mMemoryCache!=null){
				mMemoryCache.evictAll();
				mMemoryCache = null;
				System.gc();
			}
			unbindReferences(this, R.id.contactPager);
			super.onDestroy();
		}
		/**
		 * Afterwards, contactUtil and mContactList are null, so no search or load may run. Each
		 * exit path calls this just before finish().
		 */
		private void releasememory(){
			unbindReferences(this, R.id.contactPager);
			// A search still queued would read contactUtil after it is cleared below.
			if(searchTask!=null){
				searchTask.cancel(false);
			}
			contactUtil = null;
            mContactList = null;
		}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            // 102 is the code used in dialogInfo; an empty grantResults array is handled as a
            // denial.
            case AppConstant.PERMISSION_CONTACTS: {
                // requestPermissionsのpermissionsの要素数が1のため、
                // 許可・不許可に関わらずgrantResults[0]の要素だけチェックすればよい

                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // User Granted Permission
                    mWaitingUploadContacts = new WaitingUploadContacts();
                    // Same start path as the dialog's OK button when permission is already held.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
							/*SDK 11 or higher*/
                        mWaitingUploadContacts.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
                    } else {
                        mWaitingUploadContacts.execute();
                    }
                }else{
                    // User Cancel Permission
                    Toast.makeText(this, getString(R.string.request_contacts_permission), Toast.LENGTH_LONG).show();
                }
                // Any other request code is ignored.
                return;
            }
        }
    }

    class loadingData extends AsyncTask<Intent, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Intent... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }
}
