/*
 * Shows the user's saved avatar stamps in a grid loaded from the avatar database, and offers
 * per-stamp actions from a full-image dialog: share through a generic send intent, share to one
 * chosen messaging app, edit in AvatarActivity, or delete the stamp's files and row. The avatars
 * list is the shared state: the grid adapter is built over it, and the positions passed to the
 * dialog and share methods index into it, so a delete removes the entry and rebuilds the adapter.
 * The "no load ads" flag read in onCreate decides whether icon ads load between onResume and
 * onPause. onCreate may also show the rating, daily-stamp and tutorial prompts, and the three-page
 * tutorial dialog keeps its current page in the intent extra "current_page".
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.FiveAdFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.ActionBarFragmentActivity;
import jp.co.velbemex.android.stampfriends.au.adapter.GalleryAdapter;
import jp.co.velbemex.android.stampfriends.au.adapter.TutorialAdapter;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.interfaces.AdvDialog;
import jp.co.velbemex.android.stampfriends.au.interfaces.DairyStampsDialog;
import jp.co.velbemex.android.stampfriends.au.util.LoadingIndicator;
import jp.co.velbemex.android.stampfriends.au.util.StampPreference;
import jp.co.velbemex.android.stampfriends.au.util.Tools;
import jp.co.velbemex.android.stampfriends.au.view.ExpandableGridView;
import jp.co.velbemex.android.stampfriends.au.view.ScaleImageView;
import jp.co.velbemex.android.stampfriends.rewards.PointReward;
import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

public class GalleryActivity extends ActionBarFragmentActivity {
	private GalleryAdapter adapter;
	private ExpandableGridView gridView;
	private GlobalVariable gv;
	/**
	 * Same list instance handed to every GalleryAdapter created here, so list positions and grid
	 * positions stay in step.
	 */
	private List<Avatar> avatars = new ArrayList<Avatar>();
	private AvatarDB avatarDB;
	public TextView textViewNoStamp;
	/**
	 * Holds the last dialog built by loadDialogFullImage (showDialog keeps its own); the close
	 * button and a confirmed delete cancel it.
	 */
	private AlertDialog alertDialog;
	private TextView tvSticker;
	/**
	 * Set at the start of each shareLine and cleared once a matching share activity is found;
	 * while it stays true after a URI was built, shareLine ends by offering to install the app.
	 */
	private boolean checkLINE = true;

	private LinearLayout linearLayoutComandBar;
	/**
	 * Non-null only while a tutorial is open; closeTutorialDialog dismisses it and sets it back to
	 * null.
	 */
	private AlertDialog dialogTutorial;
	private ViewPager pager;
	private Button btnBack, btnNext;
	
	private static final String TAG_ADS_ICON = "ADS_ICON"; 
	
	private IconLoader<Integer> iconLoader;
	private static final String MEDIA_CODE = "YOUR_ICON_AD_MEDIA_CODE";

	/**
	 * Read once in onCreate; onResume, onPause and onDestroy all branch on it, and iconLoader
	 * exists only when it is false.
	 */
	private boolean isNoLoadAds = false;
	
    /**
     * Guards against repeated taps on the tutorial buttons while a page change is running; both
     * flags are reset by setActionButtonBackNext or closeTutorialDialog.
     */
    private boolean isClickNext = false;
    private boolean isClickPre = false;
    /**
     * Milliseconds to wait after a page change before the tutorial buttons are re-enabled.
     */
    private int timeDelayViewPager = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		textViewNoStamp = (TextView) findViewById(R.id.gallery_tv);
		tvSticker = (TextView) findViewById(R.id.tvSticker);
		// The application object doubles as the store for flags such as "no load ads", "already
		// read" and the current avatar id.
		if (gv == null) {
			gv = (GlobalVariable) getApplication();
		}
		avatarDB = new AvatarDB(this);
		avatars = avatarDB.selectAll();
		
		// An empty database shows the "no stamp" text; invisibleTextNoStamp and visibleTextNoStamp
		// let other code toggle it later.
		if (avatars.size() == 0)
			textViewNoStamp.setVisibility(View.VISIBLE);

        gridView = (ExpandableGridView) findViewById(R.id.gallery_grid_view);
		adapter = new GalleryAdapter(this, avatars, true, false, false, -1);
		gridView.setAdapter(adapter);

		// Runs before the ad setup, so the rating prompt can appear on any visit once enough
		// avatars have been saved.
		showRateDialogIfDue();
		
		if(gv!=null){
			isNoLoadAds = gv.getBoolean("no load ads");
		}
		// Without ads the grid is stretched over the whole RelativeLayout, taking the space the ad
		// icon row would use.
		if(isNoLoadAds){
			LayoutParams lParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			gridView.setLayoutParams(lParam);
		}else{
			setUpIconLoader();
			
			// The interstitial SDK is initialized and the ad dialog shown only when the caller
			// marks the launch as following a save.
			if(getIntent().getBooleanExtra("save_data",false)){
	            
	            FiveAdConfig adConfig = new FiveAdConfig("YOUR_FIVE_APP_ID");
	            adConfig.formats = EnumSet.of(FiveAdFormat.INTERSTITIAL_LANDSCAPE, FiveAdFormat.INTERSTITIAL_PORTRAIT, FiveAdFormat.IN_FEED);
	            adConfig.isTest = false;
	            FiveAd.initialize(this, adConfig);
	            
	            FiveAd.getSingleton().enableLoading(true);
	            new AdvDialog(this, 1).show();
			}
		}
		
		boolean isAvailableDairyStamp = gv.getBoolean("dairy_stamps_is_available");
		boolean isIntalledSchedule = Tools.appInstalledOrNot(this,
				"jp.co.velbemex.android.elenote");
		// The daily-stamp ticker and its dialog appear only when the feature is available and the
		// schedule app is not installed; otherwise the ticker is hidden.
		if (isAvailableDairyStamp && !isIntalledSchedule) {
			Intent intent = getIntent();
			if(intent != null){
				boolean showDailyStampTutorial = intent.getBooleanExtra(
						"show_dairy_stamps_tutotial", false);
				// The automatic dialog shows only when the caller asks for it and the user has not
				// opted out; tapping the ticker always shows it, without that opt-out check.
				if (showDailyStampTutorial && !gv.getBoolean("do_not_show_dairy_stamps_tutotial")) {
					DairyStampsDialog dialog = new DairyStampsDialog(this, true, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
					dialog.show();
				}
			}
			tvSticker.setVisibility(View.VISIBLE);
			// Selecting the TextView lets a marquee-style ticker scroll.
			tvSticker.setSelected(true);
			tvSticker.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DairyStampsDialog dialog = new DairyStampsDialog(
							GalleryActivity.this, false, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
					dialog.show();
				}
			});
		} else {
			tvSticker.setVisibility(View.GONE);
		}

		Intent i = getIntent();
		if (i != null && i.getBooleanExtra("dialog_from_tutorial", false)) {
			showDialog("",getString(R.string.dialog_tutorial_collection));
		}
		linearLayoutComandBar = (LinearLayout) findViewById(R.id.linearLayoutComandBar);
		linearLayoutComandBar.setVisibility(View.VISIBLE);
		linearLayoutComandBar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled until closeTutorialDialog re-enables it, so repeated taps cannot stack
				// several tutorial dialogs.
				linearLayoutComandBar.setEnabled(false);
				dialogTutorial = createDialogTutorial();
				dialogTutorial.show();

			}
		});

	}
	
	@Override
	protected void onResume() {
		
		// Ads are off, so the icon row is hidden on every resume; otherwise loading starts here
		// when the loader was built, and is stopped in onPause.
		if(isNoLoadAds){
			ViewGroup vGrp = ((ViewGroup) findViewById(R.id.llAdsIconGallery));
			vGrp.setVisibility(View.GONE);
		}else if(iconLoader != null){
			iconLoader.startLoading();
		}
		
		super.onResume();
	}


	/**
	 * Builds the icon loader only once, then walks the direct children of the ad row and registers
	 * each IconCell with it, with titles turned off.
	 */
	protected void setUpIconLoader() {

        if  (iconLoader== null) {
            try {
                iconLoader = new IconLoader<Integer>(MEDIA_CODE, this);
                Log.v(TAG_ADS_ICON, "_iconLoader: " + iconLoader);
                ViewGroup vGrp = (ViewGroup) findViewById(R.id.llAdsIconGallery);
                Log.v(TAG_ADS_ICON, "vGrp: " + vGrp);
                View iv = null;
                int cCount = vGrp.getChildCount();
                for(int i=0 ; i < cCount ; i++) {
                    iv = vGrp.getChildAt(i);
                    Log.v(TAG_ADS_ICON, "View at " + i + ":" + iv);
                    if (iv instanceof IconCell) {
                        ((IconCell) iv).setShouldDrawTitle(false);
                        ((IconCell) iv).addToIconLoader(iconLoader);
                    }
                }
                iconLoader.setRefreshInterval(15);
            } catch (Exception e) {
                Log.w(TAG_ADS_ICON, "Exception in creation");
                e.printStackTrace();
            }
        }
    }

	public void invisibleTextNoStamp() {
		textViewNoStamp.setVisibility(View.GONE);
	}
	
	public void visibleTextNoStamp() {
		textViewNoStamp.setVisibility(View.VISIBLE);
	}

	/**
	 * Stores the chosen avatar id globally, turns the avatar's file path into a content URI
	 * through the app's FileProvider authority and offers it to any app that accepts images. A
	 * null path or an exception leaves uri null, and the user gets the "not share" message
	 * instead.
	 */
	public void shareIntent(int position) {
		int avatarID = avatars.get(position).getId();
		gv.setAvatarID(avatarID);
        Uri uri = null;
        try {
            if (avatars.get(position).getUri() != null) {
                File shareFile = new File(avatars.get(position).getUri());
                uri = FileProvider.getUriForFile(this, "jp.co.velbemex.android.stampfriends.provider", shareFile);
            }
        } catch (Exception e) {
        }

		if (uri != null) {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_SEND);
			i.setType("image/*");
			i.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(i);
		} else {
            showDialog(getString(R.string.app_name),
					getString(R.string.not_share));
		}
	}

    /**
     * The OK button has an empty handler; pressing it simply dismisses the dialog.
     */
    private void showDialog(String title, String message) {
    	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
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
	 * Builds, but does not show, the non-cancelable tutorial dialog: three drawables looked up by
	 * name from string resources, Next and Back buttons that move the pager one page at a time,
	 * and a page listener that sets button labels and the message text. It resumes at the page
	 * stored in the intent extra "current_page".
	 */
	private AlertDialog createDialogTutorial() {
		View view = LayoutInflater.from(this)
				.inflate(R.layout.tutorial_layout,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        builder.setView(view);
		final TextView tvTutorial = (TextView) view
				.findViewById(R.id.tv_tutorial);
		pager = (ViewPager) view.findViewById(R.id.pager);
		int[] tutorialViewIds = new int[] {
				getResourceId(getResources().getString(R.string.image_tutorial_01)),
				getResourceId(getResources().getString(R.string.image_tutorial_02)),
				getResourceId(getResources().getString(R.string.image_tutorial_03)) };
		
		btnNext = (Button) view.findViewById(R.id.btn_tutorial_next);
		btnBack = (Button) view.findViewById(R.id.btn_tutorial_back);
		
		btnNext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // A Next tap locks Back at once; a second tap while isClickNext is still set
                // returns early, so only one page move happens until the delayed re-enable runs.
                isClickPre = true;
                btnBack.setClickable(false);
                btnBack.setBackgroundResource(R.drawable.btn_tutorial);

                if(isClickNext) {
                    return;
                } else {
                    isClickNext = true;
                    btnNext.setClickable(false);
                }
                
				// Index 2 is the last of the three tutorial pages, so Next acts as Close there.
				if(pager.getCurrentItem() == 2)
				{
					if(dialogTutorial != null && dialogTutorial.isShowing())
						closeTutorialDialog();
					
				}
				else
				{
					pager.setCurrentItem(pager.getCurrentItem()+1,true);
                    // Buttons are re-enabled only after timeDelayViewPager, giving the smooth
                    // scroll time to start before another tap is accepted.
                    btnNext.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setActionButtonBackNext();
                        }
                    },timeDelayViewPager);
				}
			}

        });

		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {				
                // Mirrors the Next handler: Next is locked first, and a repeated Back tap is
                // ignored while isClickPre is set.
                isClickNext = true;
                btnNext.setClickable(false);
                btnNext.setBackgroundResource(R.drawable.btn_tutorial);

                if (isClickPre) {
                    return;
                } else {
                    isClickPre = true;
                    btnBack.setClickable(false);
                    pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                    btnBack.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setActionButtonBackNext();
                        }
                    }, timeDelayViewPager);
                }
			}

        });

		final TutorialAdapter adapter = new TutorialAdapter(
				GalleryActivity.this, tutorialViewIds);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page 0 blanks and disables Back, the last page turns Next into Close, and any
				// middle page re-enables Back; with three pages, position 1 is the only middle
				// page.
				if (position == 0) {
					btnBack.setEnabled(false);
					btnBack.setText("");
					if(adapter.getCount()>1)
						btnNext.setText(R.string.str_btn_next);
					tvTutorial.setText(R.string.str_message_tutorial_01);
				} else if (position == adapter.getCount() - 1) {
					btnBack.setText(R.string.str_btn_back);
					btnNext.setText(R.string.str_btn_close);
					tvTutorial.setText(R.string.str_message_tutorial_03);
				} else {
					if (!btnBack.isEnabled())
						btnBack.setEnabled(true);
					btnBack.setText(R.string.str_btn_back);
					btnNext.setText(R.string.str_btn_next);
					tvTutorial.setText(R.string.str_message_tutorial_02);

				}
				// Saves the page in the activity's intent, so a tutorial reopened later starts at
				// the same page until closeTutorialDialog resets it to 0.
				getIntent().putExtra("current_page", position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("current_page", 0));
		// Setting page 0 on a fresh pager may not count as a change, so the listener might not
		// run; the first-page button state is applied here directly.
		if(pager.getCurrentItem()==0){
			btnBack.setEnabled(false);
			btnBack.setText("");
			btnNext.setText(R.string.str_btn_next);
		}
		builder.setCancelable(false);
		return builder.create();
	}

    /**
     * Called from the delayed runnables to clear both tap guards and restore both buttons'
     * clickable state and background.
     */
    private void setActionButtonBackNext() {
        isClickNext = false;
        isClickPre = false;
        btnNext.setClickable(true);
        btnBack.setClickable(true);
        btnNext.setBackgroundResource(R.drawable.btn_tutorial_click);
        btnBack.setBackgroundResource(R.drawable.btn_tutorial_click);
    }

    private void closeTutorialDialog() {

        isClickNext = false;
        isClickPre = false;
        // Resets the stored page so the next tutorial opens on page 1.
        getIntent().putExtra("current_page", 0);
        adapter = null;
        pager.removeAllViews();
        pager = null;
        dialogTutorial.dismiss();
        dialogTutorial = null;

        // Lets the command bar open a new tutorial again.
        linearLayoutComandBar.setEnabled(true);

    }

	/**
	 * Like shareIntent, but it lists every activity that can receive the image and sends it
	 * straight to the first one whose class name contains the messaging app's package, awarding
	 * share points and clearing checkLINE. If a URI was built but none matches, checkLINE is
	 * still true and a dialog offers the app's store page.
	 */
	public void shareLine(int position) {
		int avatarID = avatars.get(position).getId();
		gv.setAvatarID(avatarID);
		checkLINE = true;
        Uri uri = null;
        try {
            if (avatars.get(position).getUri() != null) {
                File shareFile = new File(avatars.get(position).getUri());
                uri = FileProvider.getUriForFile(this, "jp.co.velbemex.android.stampfriends.provider", shareFile);
            }
        } catch (Exception e) {
        }

		if (uri != null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, uri);

			PackageManager pm = getPackageManager();
			List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);

			// The break leaves the loop after the first match, so only one activity is
			// started and points are awarded once.
			for (ResolveInfo app : activityList) {
				Log.d("ShareLine", app.activityInfo.name.toString());
				if ((app.activityInfo.name).contains("jp.naver.line.android")) {
					intent.setClassName("jp.naver.line.android",
							"jp.naver.line.android.activity.selectchat.SelectChatActivity");
					startActivity(intent);
                    PointReward.getInstance(GalleryActivity.this).updatePointWhenShareLine();
					checkLINE = false;
					break;
				}
			}

		} else {
			showDialog(getString(R.string.app_name),
					getString(R.string.not_share));
		}
		if (uri != null && checkLINE) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			alertDialogBuilder.setTitle("INSTALL LINE");
			alertDialogBuilder
					.setMessage(getString(R.string.install_line))
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// A missing store app makes startActivity throw; the exception
									// is swallowed and nothing happens.
									try {
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										intent.setData(Uri
												.parse("market://details?id=jp.naver.line.android&hl=ja"));
										startActivity(intent);
									} catch (Exception e) {
									}
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	/**
	 * Shows the stamp at pos with delete, share, messaging-app share and edit buttons in a custom
	 * title view. A readable resized image is the check that the stamp's files still exist; if it
	 * cannot be read and external storage is present, the leftover files are deleted and every
	 * stored path is cleared in the database.
	 */
	public void loadDialogFullImage(final int pos) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.custom_dialog, null);
		alert.setCustomTitle(view);
		ScaleImageView imgAva = (ScaleImageView) view
				.findViewById(R.id.dialog_avatar);
		TextView tv_close = (TextView) view.findViewById(R.id.dialog_tv_close);
		tv_close.setText(getString(R.string.dialog_close));
		TextView tv_title = (TextView) view.findViewById(R.id.dialog_tv);
		tv_title.setText(getString(R.string.title_stamp));
		Avatar avatar = avatars.get(pos);
		Drawable drawable = Drawable.createFromPath(avatar.getUriResize());
		if (drawable != null) {
			// The resized image only passes the check; the widget-full image is what gets shown,
			// with a placeholder if that one cannot be read.
			drawable = Drawable.createFromPath(avatar.getUriWidgetFull());
			if (drawable != null) {
				imgAva.setImageDrawable(drawable);
			} else {
				imgAva.setImageResource(R.drawable.icon_noimage_small);
			}
		} else {
			if (Tools.isSdPresent()) {
				if (avatar.getUriResize() != null) {
					// Deletion is wrapped because getUriWidget or getUriWidgetNoName may be null,
					// and new File(null) throws; any failure skips the remaining deletes.
					try {
						new File(avatar.getUriResize()).delete();
						new File(avatar.getUriWidget()).delete();
						new File(avatar.getUriWidgetNoName()).delete();
						new File(avatar.getUri()).delete();
						new File(avatar.getUriWidgetNoBalloon()).delete();
						new File(avatar.getUriWidgetFull()).delete();
					} catch (Exception e) {
					}
				}
				avatar.setUri(null);
				avatar.setUriResize(null);
				avatar.setUriWidget(null);
				avatar.setUriWidgetNoName(null);
				avatar.setUriWidgetNoBalloon(null);
				avatar.setUriWidgetFull(null);
				AvatarDB db = new AvatarDB(this);
				db.updatenull(avatar);
			}
			imgAva.setImageResource(R.drawable.icon_noimage_small);
		}

		ScaleImageView imgDelete = (ScaleImageView) view
				.findViewById(R.id.dialog_delete);
		ScaleImageView imgLine = (ScaleImageView) view
				.findViewById(R.id.dialog_line);
		ScaleImageView imgShare = (ScaleImageView) view
				.findViewById(R.id.dialog_share);
		ScaleImageView imgEdit = (ScaleImageView) view
				.findViewById(R.id.dialog_edit);
		imgDelete.setImageDrawable(getResources().getDrawable(
				R.drawable.button_delete));
		imgLine.setImageDrawable(getResources().getDrawable(
				R.drawable.button_line));
		imgShare.setImageDrawable(getResources().getDrawable(
				R.drawable.button_share));
		imgEdit.setImageDrawable(getResources().getDrawable(
				R.drawable.button_edit));
		imgDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogDeleteAvatar(pos);
			}
		});
		imgLine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareLine(pos);
			}
		});
		imgShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareIntent(pos);
			}
		});
		imgEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The avatar id is set both globally and as an extra, and the old and new part
				// selections are cleared before AvatarActivity opens with this activity's simple
				// name as ROOT.
				gv.setAvatarID(avatars.get(pos).getId());
				finish();
				gv.setOldAvatarPart(null);
				gv.setNewAvatarPart(null);
				Intent i = new Intent(GalleryActivity.this, AvatarActivity.class);
				i.putExtra("ROOT", GalleryActivity.this.getClass().getSimpleName());
				i.putExtra("avatarId", avatars.get(
						pos).getId());
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		tv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		alertDialog = alert.create();

		alertDialog.show();
	}

	/**
	 * Asks for confirmation and on Yes re-reads the avatar from the database, deletes each stored
	 * file that has a path when external storage is present, clears the paths, then deletes the
	 * row. The list entry at pos is removed last because pos is used to look up the id before
	 * that.
	 */
	private void showDialogDeleteAvatar(final int pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.confirm_title_delete))
				.setMessage(getString(R.string.confirm_mes_delete))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.dialog_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Avatar a = avatarDB.select(avatars.get(pos)
										.getId());

								if (Tools.isSdPresent()) {
									if (a.getUri() != null) {
										new File(a.getUri()).delete();
									}
									if (a.getUriResize() != null) {
										new File(a.getUriResize()).delete();
									}
									if (a.getUriWidget() != null) {
										new File(a.getUriWidget()).delete();
									}
									if (a.getUriWidgetNoName() != null) {
										new File(a.getUriWidgetNoName())
												.delete();
									}
									if (a.getUriWidgetNoBalloon() != null) {
										new File(a.getUriWidgetNoBalloon())
												.delete();
									}
									if (a.getUriWidgetFull() != null) {
										new File(a.getUriWidgetFull()).delete();
									}
									a.setUri(null);
									a.setUriResize(null);
									a.setUriWidget(null);
									a.setUriWidgetNoName(null);
									a.setUriWidgetNoBalloon(null);
									a.setUriWidgetFull(null);
									avatarDB.updatenull(a);
								}

								avatarDB.delete(avatars.get(pos).getId());
								avatars.remove(pos);
								// A fresh adapter is set because the list shrank, which also makes
								// the grid redraw from the new list. It adds its own "add new"
								// placeholder at index 0, so the old one is taken out first.
								avatars.remove(0);
								adapter = new GalleryAdapter(GalleryActivity.this,
										avatars, true, false, false, -1);
								gridView.setAdapter(adapter);
								// Closes the full-image dialog the delete was started from.
								alertDialog.cancel();
							}
						})
				.setNegativeButton(getString(R.string.dialog_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Counts another return to home, clears the selected avatar (-1) and returns to an existing
	 * HomeActivity, removing activities above it.
	 */
	protected void finishTask() {
		AppConstant.COUNT_BACK_HOME++;
		gv.setAvatarID(-1);
		this.finish();
		Intent in = new Intent(GalleryActivity.this, HomeActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gallery, menu);
		boolean isAvailableDairyStamp = gv
				.getBoolean("dairy_stamps_is_available");

		// The schedule item is shown only when daily stamps are available, the same flag that
		// controls the ticker in onCreate.
		if (isAvailableDairyStamp) {
			menu.findItem(R.id.menu_schedule).setVisible(true);
		} else {
			menu.findItem(R.id.menu_schedule).setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_google_plus:
			Intent intent = new Intent(this,GooglePlusDialogActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_schedule:
			boolean isIntalledSchedule = Tools.appInstalledOrNot(this,
					"jp.co.velbemex.android.elenote");
			// Without the schedule app the daily-stamp dialog is shown; with it, the app's
			// launcher intent is started directly.
			if (!isIntalledSchedule) {
				DairyStampsDialog dialog = new DairyStampsDialog(this, false,
						android.R.style.Theme_Holo_Light_Dialog_MinWidth);
				dialog.show();
			} else {
				Intent intentSchedule = getPackageManager()
						.getLaunchIntentForPackage(
								"jp.co.velbemex.android.elenote");
				startActivity(intentSchedule);
			}
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		finishTask();
	}

	/**
	 * Drops references so the activity's views, list and database helper can be collected;
	 * unbindReferences is given bg_edit as the view id to work from.
	 */
	protected void releaseMemory() {
		unbindReferences(this, R.id.bg_edit);
		avatarDB = null;
		adapter = null;
		gridView = null;
		if (avatars != null) {
			if (avatars.size() > 0) {

				avatars.clear();

			}

			avatars = null;
		}
		gv = null;
	}

	@Override
	protected void onDestroy() {
		// Turns a one-time dialog request into a lasting showDialog flag when this activity is
		// destroyed.
		if (StampPreference.getInstance(this).isShowDialogOnce()) {
			StampPreference.getInstance(this).setShowDialog(true);
			StampPreference.getInstance(this).setShowDialogOnce(false);
		}
		
		if(!isNoLoadAds)
			iconLoader = null;
		
		releaseMemory();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Stops the loader started in onResume; the null check covers a loader whose creation
		// failed.
		if(!isNoLoadAds && iconLoader!= null){
			iconLoader.stopLoading();
		}
		LoadingIndicator.dismiss();
		super.onPause();
	}

	/**
	 * Looks up a drawable by name in this package; getIdentifier returns 0 when no resource
	 * matches.
	 */
	private int getResourceId(String name) {
		return getResources().getIdentifier(name, "drawable", getPackageName());
	}

	/**
	 * Prompts for a rating when the user has not opted out and at least four avatars have been
	 * saved. The counter is then reset, so with a count of 5 the dialog shows and four more saves
	 * are needed before it shows again.
	 */
	private void showRateDialogIfDue() {
		boolean isReadRateDialog = false;
		if (gv != null) {
			isReadRateDialog = gv.getBoolean("already read");
		}
		if (!isReadRateDialog && AppConstant.COUNT_SAVE_AVATAR>=4) {
			showDialogRate();
			AppConstant.COUNT_SAVE_AVATAR = 0;
		}
	}

	@SuppressLint("InflateParams")
	private void showDialogRate() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_rate, null);
		TextView rateMess = (TextView) view.findViewById(R.id.dialog_rate_mess);
		rateMess.setText(getString(R.string.dialog_rate_mess));
		CheckBox box = (CheckBox) view.findViewById(R.id.dialog_rate_checkbox);
		box.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ticking the checkbox sets "already read" at once, and showRateDialogIfDue then
				// never shows the prompt again; unticking it undoes that.
				if (gv != null) {
					gv.setBoolean("already read", isChecked);
				}
			}
		});
		alertDialogBuilder
				.setTitle(getString(R.string.dialog_rate_title))
				.setCancelable(false)
				.setNegativeButton(getString(R.string.dialog_rate_review),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Opens the store listing for this app; an exception from a
								// missing handler is swallowed.
								try {
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri
											.parse("https://play.google.com/store/apps/details?id=jp.co.velbemex.android.stampfriends"));
									startActivity(i);
								} catch (Exception e) {
								}
							}
						})
				.setPositiveButton(getString(R.string.dialog_rate_close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		alertDialogBuilder.setView(view);
		AlertDialog alertDialog = alertDialogBuilder.create();
		// Together with setCancelable(false), the prompt closes only through one of its two
		// buttons.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}
}
