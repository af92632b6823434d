/*
 * Shows the saved avatars in a grid and lets the user share one as an image, either to any app
 * that accepts images or straight to LINE's chat picker. Loading starts in onCreate: when the
 * permission helper asks for a request, onRequestPermissionsResult later starts
 * SampleAvatarsAsyncTask; otherwise it starts at once. Both paths pass a CreateStamDefault
 * callback that reads every avatar from AvatarDB, fills the grid through GalleryAdapter and sets
 * isCreate, after which onResume reloads the list on each return. The share methods look avatars
 * up by grid position in the same list, and releaseMemory empties it in onDestroy.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.ActionBarFragmentActivity;
import jp.co.velbemex.android.stampfriends.au.adapter.GalleryAdapter;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.interfaces.CreateStamDefault;
import jp.co.velbemex.android.stampfriends.au.util.LoadingIndicator;
import jp.co.velbemex.android.stampfriends.au.util.PermissionUtil;
import jp.co.velbemex.android.stampfriends.au.util.SampleAvatarsAsyncTask;
import jp.co.velbemex.android.stampfriends.au.view.ExpandableGridView;

/**
 * This class to show all avatar picture
 */
public class SealGalleryActivity extends ActionBarFragmentActivity
{
	private AvatarDB avatarDB;
	private GalleryAdapter adapter;
	/**
	 * Filled from AvatarDB.selectAll; the share methods index into it, so positions must match the
	 * adapter built from this same list.
	 */
	private List<Avatar> avatars = new ArrayList<>();
	private ExpandableGridView gridView;
    public TextView textViewNoStamp;
    private AlertDialog alertDialog;
    private GlobalVariable gv;
    /**
     * Set true at the start of each shareLine and false when it launches a LINE target; while it
     * is still true after a URI was built, shareLine ends with the install-LINE prompt.
     */
    private boolean checkLINE = true;
    /**
     * Set by the load callback; until then onResume skips reloading, so the first fill always
     * comes from SampleAvatarsAsyncTask.
     */
    private boolean isCreate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gallery);
		gv = (GlobalVariable) getApplication();
        // Dismissed later by the load callback, by onResume once loaded, by
        // onPause, or on permission denial.
        LoadingIndicator.show(this);

        // When the helper returns true, loading waits for onRequestPermissionsResult; the request
        // code 101 here must match the case there.
        if(PermissionUtil.requestSelfPermissionWithSdk(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConstant.PERMISSION_STORAGE);
        }else {

			// Runs once SampleAvatarsAsyncTask has done its work; it reads the whole table, shows
			// the empty-state text when there are no avatars, and hides the ad icon row.
			CreateStamDefault createStamDefault = new CreateStamDefault() {
				@Override
				public void createStam(
						Context context
				) {
					isCreate = true;
					avatarDB = new AvatarDB(context);
					avatars = avatarDB.selectAll();
					textViewNoStamp = (TextView) findViewById(R.id.gallery_tv);

					if (avatars.size() == 0) {
						textViewNoStamp.setVisibility(View.VISIBLE);
						LoadingIndicator.dismiss();
					} else {
						// Dismissed on both branches, so the indicator never outlives the load.
						LoadingIndicator.dismiss();
					}

					gridView = (ExpandableGridView) findViewById(R.id.gallery_grid_view);
					adapter = new GalleryAdapter(SealGalleryActivity.this, avatars, false, false,false,-1);
					gridView.setAdapter(adapter);
					ViewGroup vg = (ViewGroup) findViewById(R.id.llAdsIconGallery);
					vg.setVisibility(View.GONE);
				}
			};

			new SampleAvatarsAsyncTask(this, createStamDefault).execute();
		}
	}

	@Override
	protected void onResume() {
		// Skipped before the first load finishes; afterwards every resume rebuilds the list and
		// adapter from the database so the grid matches its current contents.
		if(isCreate){
			LoadingIndicator.dismiss();
			avatarDB = new AvatarDB(this);
			avatars = avatarDB.selectAll();
			textViewNoStamp = (TextView) findViewById(R.id.gallery_tv);
			textViewNoStamp.setVisibility(View.GONE);

			if (avatars.size() == 0) {
				textViewNoStamp.setVisibility(View.VISIBLE);
			}

			gridView = (ExpandableGridView) findViewById(R.id.gallery_grid_view);
			adapter = new GalleryAdapter(SealGalleryActivity.this, avatars, false, false,false,-1);
			gridView.setAdapter(adapter);
			ViewGroup vg = (ViewGroup) findViewById(R.id.llAdsIconGallery);
			vg.setVisibility(View.GONE);
		}
		super.onResume();
	}

	/**
	 * This function to hide text view no stamp
	 */
	public void invisibleTextNoStamp(){
		textViewNoStamp.setVisibility(View.GONE);
	}
	/**
	 * This function to show text view no stamp
	 */
	public void visibleTextNoStamp(){
		textViewNoStamp.setVisibility(View.VISIBLE);
	}
	/**
	 * Stores the avatar's ID in GlobalVariable, then turns its file path into a content URI
	 * through the FileProvider authority and sends it with ACTION_SEND as an image. A null path or
	 * any exception from getUriForFile leaves uri null, which shows the not_share dialog instead.
	 */
	public void shareIntent(final int index)
	{
		int idAvatar = avatars.get(index).getId();
		gv.setAvatarID(idAvatar);

		Uri uri = null;

		try {
			if(avatars.get(index).getUri() != null) {
				File sharefile = new File(avatars.get(index).getUri());
				uri = FileProvider.getUriForFile(this, "jp.co.velbemex.android.stampfriends.provider", sharefile);
			}
		}catch (Exception e ){
			uri=null;
		}
		if(uri!=null){
			Intent i = new Intent();
			i.setAction(Intent.ACTION_SEND);
			i.setType("image/*");
			i.putExtra(Intent.EXTRA_STREAM,uri);
			startActivity(i);
		}else{
			showDialog(getString(R.string.app_name),getString(R.string.not_share));
		}

	}

	/**
	 * The OK listener does nothing, so pressing it only closes the dialog; the dialog is kept in
	 * the alertDialog field.
	 */
	private void showDialog(String title,String message) {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alertDialog.show();
	}

	/**
	 * Builds the URI as shareIntent does, but instead of letting the system pick, asks
	 * PackageManager for matching targets and starts the first one whose activity name contains
	 * LINE's package, aimed at LINE's chat selection screen.
	 */
	public void shareLine(final int index){
		int idAvatar = avatars.get(index).getId();
		gv.setAvatarID(idAvatar);
		checkLINE = true;
		Uri uri = null;
		try {
			if(avatars.get(index).getUri() != null) {
				File sharefile = new File(avatars.get(index).getUri());
				uri = FileProvider.getUriForFile(this, "jp.co.velbemex.android.stampfriends.provider", sharefile);
			}
		}catch (Exception e ){
			uri=null;
		}
		if(uri!=null){
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			PackageManager pm = getPackageManager();
			final List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
			// Send directly to LINE's chat picker once LINE is found among the share targets
			for (ResolveInfo app : activityList) {
				Log.d("ShareLine",app.activityInfo.name.toString());
				if (app.activityInfo.name.contains("jp.naver.line.android")) {
					intent.setClassName("jp.naver.line.android","jp.naver.line.android.activity.selectchat.SelectChatActivity");
					startActivity(intent);
					checkLINE = false;
					break;
				}
			}
		}else{
			showDialog(getString(R.string.app_name),getString(R.string.not_share));
		}

        // Only when a URI was built and no target was LINE; OK opens LINE's store page and any
        // failure to start it is ignored.
        if (uri != null && checkLINE) {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SealGalleryActivity.this);
            alertDialogBuilder.setTitle("INSTALL LINE");
            alertDialogBuilder
                    .setMessage(getString(R.string.install_line))
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=jp.naver.line.android&hl=ja"));
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

	protected void finishTask()
	{
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		finishTask();
	}

	/**
	 * Called from onDestroy; it drops view, adapter and database references and empties the list,
	 * so avatars is null afterwards and the share methods must not run after this.
	 */
	protected void releaseMemory(){
		unbindReferences(this, R.id.bg_edit);
		avatarDB = null;


		adapter = null;
		gridView = null;

		if(avatars!=null){
			if(avatars.size() > 0){
				avatars.clear();
			}
			avatars = null;
		}
		gv = null;
	}

	@Override
	protected void onDestroy() {
		releaseMemory();
		super.onDestroy();
	}

    @Override
    protected void onPause() {
        LoadingIndicator.dismiss();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Matches the request code sent from onCreate; the callback repeats the onCreate one,
            // with an extra dismiss at its start.
            case AppConstant.PERMISSION_STORAGE: {
                CreateStamDefault createStamDefault = new CreateStamDefault() {
                    @Override
                    public void createStam(Context context) {
                        LoadingIndicator.dismiss();
						isCreate = true;
						avatarDB = new AvatarDB(context);
						avatars = avatarDB.selectAll();
						textViewNoStamp = (TextView) findViewById(R.id.gallery_tv);

						if (avatars.size() == 0) {
							textViewNoStamp.setVisibility(View.VISIBLE);
						} else {
							LoadingIndicator.dismiss();
						}

						gridView = (ExpandableGridView) findViewById(R.id.gallery_grid_view);
						adapter = new GalleryAdapter(SealGalleryActivity.this, avatars, false, false, false, -1);
						gridView.setAdapter(adapter);
						ViewGroup vg = (ViewGroup) findViewById(R.id.llAdsIconGallery);
						vg.setVisibility(View.GONE);
                    }

                };

                // Only the first grant result is checked; an empty array, as when the request is
                // interrupted, counts as denied and shows the storage-permission toast without
                // loading.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LoadingIndicator.show(this);
                    new SampleAvatarsAsyncTask(this, createStamDefault).execute();
                } else {
                    LoadingIndicator.dismiss();
                    Toast.makeText(SealGalleryActivity.this, getString(R.string.request_stogare_permission), Toast.LENGTH_LONG).show();
                }
                break;
            }

        }
    }


}
