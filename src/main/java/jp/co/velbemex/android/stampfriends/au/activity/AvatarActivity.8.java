/*
 * Builds an avatar editing screen that stacks many ImageView layers inside rlAvatar to make a
 * picture from parts, a background and a speech-balloon callout. The edit is tracked in
 * newAvatarPart and newAvatarEffect. setItemColor switches a color item on or off, turns the item
 * into a color through colorInItemId, and applies it to the background layers or to the callout
 * font. share renders rlAvatar to a 300x300 PNG and hands it to the first matching app through
 * ACTION_SEND. While it captures, it briefly forces a white background and hides the callout
 * decorations. Back and home both ask whether to save; yes runs permissionForSaveAvatar after 300
 * ms, and no deletes the rows stored under id -1 and leaves.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.List;
import java.util.Map;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.ActionBarActivity;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.database.AvatarEffectDB;
import jp.co.velbemex.android.stampfriends.au.database.AvatarPartDB;
import jp.co.velbemex.android.stampfriends.au.database.CategoryDB;
import jp.co.velbemex.android.stampfriends.au.database.ImagePartDB;
import jp.co.velbemex.android.stampfriends.au.database.ImageTypeDB;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarEffect;
import jp.co.velbemex.android.stampfriends.au.entities.ImagePart;
import jp.co.velbemex.android.stampfriends.au.entities.MapItem;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.util.ImageUtil;
import jp.co.velbemex.android.stampfriends.au.util.LoadingIndicator;
import jp.co.velbemex.android.stampfriends.au.view.CalloutView;
import jp.co.velbemex.android.stampfriends.au.view.ExpandableListView;
import jp.co.velbemex.android.stampfriends.au.view.SliderColorView;
import jp.co.velbemex.android.stampfriends.rewards.PointReward;

/**
 * The activity itself is the click listener and the slider color-change listener, so buttons and
 * the SliderColorView report straight to it.
 */
@SuppressWarnings("deprecation")
public class AvatarActivity extends ActionBarActivity implements View.OnClickListener,
		SliderColorView.OnColorChangeListener {	
	/**
	 * Log tag, built from the class's simple name.
	 */
	private static final String DEBUG = AvatarActivity.class.getSimpleName();
	
	/**
	 * menuHomeProcess compares this with SealGalleryActivity's simple name, and when they match
	 * the home menu does nothing.
	 */
	private String activityRoot;
	/**
	 * MODE_NORMAL and MODE_COMIC are the two values of editMode, and BGR_COLOR is the bgrMode
	 * value that share checks. These are public static but not final, so any code can reassign
	 * them.
	 */
	public static int MODE_NORMAL = 0;
	public static int MODE_COMIC  = 1;
	public static int BGR_COLOR   = 0;
	
	/**
	 * share captures the background layer and may turn it white for the capture before restoring
	 * the user's color.
	 */
	private ImageView imgAvarBgr;
	private ImageView imgEffectAvar;
	/**
	 * Shows the selected background color; setItemColor clears it to transparent (0) when the
	 * color is deselected or is item 150.
	 */
	private ImageView imgBgrColor;
	private ImageView imgEffect;
	private ImageView imgPose;
	private ImageView imgEyeBrows;
	private ImageView imgOutSide;
	private ImageView imgAccessory3;
	private ImageView imgAccessory2;
	private ImageView imgAccessory1;
	private ImageView imgAccessory0;
	private ImageView imgNamePlate;
	private ImageView imgNoise;
	private ImageView imgHair;
	private ImageView imgEyes;
	private ImageView imgMouth;
	private ImageView imgClothes;
    private ImageView imgFrame;
    
    private RelativeLayout rlAvatar;
    private Button[]       imgMenu;
    private LinearLayout   llMenu;
    
    private ImageTypeDB typeDB;
    private CategoryDB db;
    private AvatarPartDB avatarPathDB;
    private AvatarDB avatarDB;
    private AvatarEffectDB avatarEffectDB;
    private ImagePartDB imgDB;
    
    private List<MapItem> imgPart;
    
    private GlobalVariable gv;
    
	/**
	 * Parts keyed by an integer key; deleteCallout removes the entries under 13, 1400 and 1410
	 * from newAvatarPart.
	 */
	private Map<Integer, ImagePart> oldAvatarPart;
    private Map<Integer, ImagePart> newAvatarPart;
    /**
     * Holds the background and text color choices; an item id of -1 means no color item is
     * selected.
     */
    private AvatarEffect newAvatarEffect;
    private Avatar avatar;
    
    private ExpandableListView listItem;
    private AvatarAdapter adapter;

    private Button btnMode;
    
    /**
     * Remembers the typeID of each mode; processCalloutTab copies the current typeID into
     * posActiveNormal when it switches to comic mode.
     */
    private int posActiveNormal = 1;
    private int posActiveComic  = 12;
    
    /**
     * When true, share uses the bgrMode rule for the background and processCalloutTab does nothing
     * at all.
     */
    private boolean isSetBgr = false;
    /**
     * The current-color swatch; it goes back to the btn_bgr drawable when the background color is
     * cleared.
     */
    private ImageView imgColorCur;
    private int editMode = MODE_NORMAL;
    private int bgrMode  = 0;
    
    private EditText edText;
    private ImageView imgFrameCut;
    
    private CalloutView callout;    
    private AlertDialog alertDialog;
    
    private SliderColorView sliderColorView;
    
    private AnimationDrawable frameAnimation;
    private Runnable runner;
    
    private boolean isBackClick, isHomeClick;
    private String fileName = null;
    private String pathShare = null;
    /**
     * The selected type, which starts at 9; processCalloutTab sets it to 13.
     */
    private int typeID = 9;
    private boolean isSaveState;
    /**
     * The one capture this activity owns; it is recycled before each new share and in
     * releaseMemory.
     */
    private Bitmap tmpBitmap = null;

	private Handler h = new Handler();

    private boolean isShareImage = false;

    /**
     * mode 0 works on the background color and any other mode on the text color. Picking the item
     * already stored clears the choice and leaves isOn false; any other item replaces it. Example:
     * with background item 151 stored, tapping 151 sets the id to -1, sets the slider to white,
     * sets the stored color to 0 and makes the views transparent. Tapping 152 instead stores 152
     * and its color.
     */
    private void setItemColor(int itemid, int mode) {
        int id;
        
        boolean isOn = true;

        if (mode == 0) {
            id = newAvatarEffect.getBgrColorItemId();
        } else {
            id = newAvatarEffect.getTxtColorItemId();
        }
        
        // selecting the already selected color clears it
        if (itemid == id) {
            isOn = false;
            if (mode == 0) {
                newAvatarEffect.setBgrColorItemId(-1);
                // The slider shows white while the stored background color is 0, meaning none.
                sliderColorView.setProgress(255, 255, 255);
                newAvatarEffect.setBgrColor(0);
                setNullImageView(imgBgrColor);
                imgBgrColor.setBackgroundColor(0);
                setNullImageView(imgColorCur);
                imgColorCur.setBackgroundResource(R.drawable.btn_bgr);
                setNullImageView(imgAvarBgr);
                imgAvarBgr.setBackgroundColor(0);
            } else {
                newAvatarEffect.setTxtColorItemId(-1);
                // A cleared text color falls back to black, not transparent, so callout text stays
                // visible.
                newAvatarEffect.setTextColor(Color.BLACK);
                if (callout != null) {
                    callout.setFontColor(newAvatarEffect.getTextColor());
                    callout.invalidate();
                }
            }
        }
        
        // Called in both cases, with isOn telling the item list whether this item is now selected.
        showSelectColorItem(itemid, 2, isOn);
        if (isOn) {
            if (mode == 0) {
                newAvatarEffect.setBgrColorItemId(itemid);
                // colorInItemId is resolved again for each channel. For item 150 it returns -1,
                // which is 0xFFFFFFFF, so red, green and blue are each 255 and the slider shows
                // white.
                sliderColorView.setProgress(Color.red(colorInItemId(itemid)), Color.green(colorInItemId(itemid)), Color.blue(colorInItemId(itemid)));
                setNullImageView(imgBgrColor);
                setNullImageView(imgAvarBgr);
                // A result of -1 means item 150: the stored background color becomes 0 and both
                // layers become transparent instead of taking that value.
                if (colorInItemId(itemid) == -1) {
                    newAvatarEffect.setBgrColor(0);
                    imgBgrColor.setBackgroundColor(0);
                    imgAvarBgr.setBackgroundColor(0);
                } else {
                    imgBgrColor.setBackgroundColor(colorInItemId(itemid));
                    imgAvarBgr.setBackgroundColor(colorInItemId(itemid));
                }
            } else {
                newAvatarEffect.setTxtColorItemId(itemid);
                // The text color is stored just as colorInItemId returns it, so item 150 gives -1,
                // which is opaque white, and an unknown id gives 0.
                newAvatarEffect.setTextColor(colorInItemId(itemid));
                if (callout != null) {
                    callout.setFontColor(newAvatarEffect.getTextColor());
                    callout.invalidate();
                }
            }
        }
    }

    /**
     * Maps color item ids to ARGB ints: 140 to 149 give R.color.text1 to text10, and 151 to 157
     * give R.color.color2 to color8. 150 returns the marker -1 and any other id returns 0.
     * Example: 145 gives R.color.text6 and 139 gives 0.
     */
    private int colorInItemId(int id) {
        int color = 0;
        switch (id) {
        case 140:
            color = getResources().getColor(R.color.text1);
            break;
        case 141:
            color = getResources().getColor(R.color.text2);
            break;
        case 142:
            color = getResources().getColor(R.color.text3);
            break;
        case 143:
            color = getResources().getColor(R.color.text4);
            break;
        case 144:
            color = getResources().getColor(R.color.text5);
            break;
        case 145:
            color = getResources().getColor(R.color.text6);
            break;
        case 146:
            color = getResources().getColor(R.color.text7);
            break;
        case 147:
            color = getResources().getColor(R.color.text8);
            break;
        case 148:
            color = getResources().getColor(R.color.text9);
            break;
        case 149:
            color = getResources().getColor(R.color.text10);
            break;
        case 150:
            color = -1;
            break;
        case 151:
            color = getResources().getColor(R.color.color2);
            break;
        case 152:
            color = getResources().getColor(R.color.color3);
            break;
        case 153:
            color = getResources().getColor(R.color.color4);
            break;
        case 154:
            color = getResources().getColor(R.color.color5);
            break;
        case 155:
            color = getResources().getColor(R.color.color6);
            break;
        case 156:
            color = getResources().getColor(R.color.color7);
            break;
        case 157:
            color = getResources().getColor(R.color.color8);
            break;
        default:
            color = 0;
            break;
        }
        return color;
    }

    private void share(String packageName, boolean _checkinstalled, String nameActivity) {
        isShareImage = false;
        // Frees the previous capture before making a new one, so only one share bitmap is held at
        // a time.
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
            tmpBitmap = null;
        }
        String fileShare = "share.png";
        
        // use a white background for the shared image when none is set
        if (!isSetBgr) {
            // Without isSetBgr, white is used only when there is neither a background image nor a
            // color. With isSetBgr, it is used only in color mode when the color is 0.
            if (newAvatarEffect.getImgBgrPath() == null && newAvatarEffect.getBgrColor() == 0) {
                setNullImageView(imgAvarBgr);     
                imgAvarBgr.setBackgroundColor(Color.WHITE);                
            }
        } else {
            if (bgrMode == BGR_COLOR && newAvatarEffect.getBgrColor() == 0) {
                setNullImageView(imgAvarBgr);   
                imgAvarBgr.setBackgroundColor(Color.WHITE);
            }
        }
        
        Uri _uri = null;
        boolean testBorder = false;
        boolean _testBorder = false;
        // hide the callout's editing decorations while capturing
        if (callout != null && callout.isDrawing) {
            if (callout.isDrawBorder()) {
                callout.setDrawBorder(false);
                callout.setDrawBtnControl(false);
                // testBorder and _testBorder record which decorations were hidden, so only those
                // are restored after the capture.
                testBorder = true;
            }
            
            if (callout.isDrashBoder()) {
                callout.setDrashBoder(false);
                _testBorder = true;
            }
            callout.invalidate();
        }

        // The capture is scaled to exactly 300x300 whatever the size of rlAvatar, so a non-square
        // layout is stretched.
        tmpBitmap = ImageUtil.createImageFromFrags(rlAvatar);
        tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, 300, 300, true);

        // Puts back the user's background on the same branches used before the capture, so the
        // white fill never stays on screen.
        if (!isSetBgr) {
            if (newAvatarEffect.getImgBgrPath() == null) {
                setNullImageView(imgAvarBgr);
                imgAvarBgr.setBackgroundColor(newAvatarEffect.getBgrColor());
            }
        } else {
            if (bgrMode == BGR_COLOR) {
                setNullImageView(imgAvarBgr);
                imgAvarBgr.setBackgroundColor(newAvatarEffect.getBgrColor());
            }
        }

        // A fixed file name is used, so each share overwrites the last share image in
        // AppConstant.FOLDERCHILD.
        pathShare = ImageUtil.saveImageToLocalfile(fileShare, tmpBitmap, AppConstant.FOLDERCHILD);

        File shareFile = new File(pathShare);
        if (shareFile.exists()) {
            // A FileProvider content URI lets the receiving app read the file. The authority
            // string must match a provider declared in the manifest, or getUriForFile throws.
            _uri = FileProvider.getUriForFile(this, "jp.co.velbemex.android.stampfriends.provider", shareFile);
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.dialog_error_savefile));
        }

        // Restores only the callout decorations that were hidden before the capture.
        if (callout != null && callout.isDrawing) {
            if (testBorder) {
                callout.setDrawBorder(true);
                callout.setDrawBtnControl(true);
            }

            if (_testBorder) {
                callout.setDrashBoder(true);
            }
            callout.invalidate();
        }

        if (_uri != null) {
            String dialog_text = "https://play.google.com/store/apps/details?id=jp.co.velbemex.android.stampfriends\n#stampfrineds";

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");

            intent.putExtra(Intent.EXTRA_STREAM, _uri);

            PackageManager pm = getPackageManager();
            // Lists the apps that accept an image ACTION_SEND. The first one whose package name
            // starts with packageName gets the intent, and the loop stops after it.
            List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
            for (final ResolveInfo app : activityList) {
                if (app.activityInfo.packageName.startsWith(packageName)) {
                    // For the PACKAGE_TWITTER constant, a share text is added and the intent is
                    // tied to a package instead of an exact activity class.
                    if (packageName.equalsIgnoreCase(AppConstant.PACKAGE_TWITTER)) {
                        intent.putExtra(Intent.EXTRA_TEXT, dialog_text);
                        intent.setPackage("com.twitter.android");
                    } else {
                        intent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                    }

                    try {
                        startActivity(intent);
                        // Reward points are updated only when startActivity returns without
                        // throwing. The loading indicator is dismissed in every case.
                        PointReward.getInstance(this).updatePointWhenShareLine();
                    } catch (Exception e) {
                        Log.e(DEBUG, "Error " + e.getMessage());
                        LoadingIndicator.dismiss();
                    } finally {
                        LoadingIndicator.dismiss();
                    }
                    break;
                }
            }
        } else {
            showDialog(getString(R.string.app_name),
                    getString(R.string.not_share));
        }

        // When _checkinstalled is set, a dialog offers to open the store listing for packageName
        // through an ACTION_VIEW intent.
        if (_checkinstalled) {
            LoadingIndicator.dismiss();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // set title
            alertDialogBuilder.setTitle(getString(R.string.no_sns_app_title));
            // set dialog message
            alertDialogBuilder
            .setMessage(getString(R.string.no_sns_app_body))
            .setCancelable(true)
            .setNegativeButton(getString(R.string.no_sns_app_btn_n), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            })
            .setPositiveButton(getString(R.string.no_sns_app_btn_y), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packageName + "&hl=ja"));
                    startActivity(intent);
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            // Touching outside the dialog does not close it, but setCancelable(true) still lets
            // the back key cancel it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }
    
    Dialog dialog;
    
	/**
	 * Each callout entry is passed to showSelect to deselect it before it is removed, since its id
	 * and item are read from the entry. The text color id, the text and the EditText are then
	 * reset, and the color goes back to black.
	 */
	public void deleteCallout() {
		if (newAvatarPart.containsKey(13)) {
			ImagePart part = newAvatarPart.get(13);
			showSelect(part.getId(), part.getPartItem(), false);
			newAvatarPart.remove(13);
		}			

		if (newAvatarPart.containsKey(1400)) {
			ImagePart part = newAvatarPart.get(1400);
			showSelect(part.getId(), part.getPartItem(), false);
			newAvatarPart.remove(1400);
		}

		if (newAvatarPart.containsKey(1410)) {
			ImagePart part = newAvatarPart.get(1410);
			showSelect(part.getId(), part.getPartItem(), false);
			newAvatarPart.remove(1410);
		}

		newAvatarEffect.setTxtColorItemId(-1);
		newAvatarEffect.setText(null);
		newAvatarEffect.setTextColor(Color.BLACK);
		edText.setText("");
	}
    
    /**
     * Clears views, DB helpers, maps and adapters so they can be collected once the screen goes.
     * The callout releases its own memory first, the dialog is dismissed so its window does not
     * outlive the activity, and the share bitmap is recycled.
     */
    @Override
    protected void releaseMemory() {
    	unbindReferences(this, R.id.bg_edit);

    	frameAnimation = null;
    	runner = null;
    	h = null;
    	imgEffect = null;
    	avatar = null;
    	listItem = null;
    	typeDB = null;
    	db = null;
    	avatarPathDB = null;
    	avatarDB = null;
    	imgDB = null;
    	
    	if(imgPart != null){
        	imgPart.clear();
        	imgPart = null;
    	}

    	llMenu = null;
    	
    	if(adapter != null){
    		adapter.clear();
    		adapter = null;
    	}
    	
    	imgFrameCut = null;
    	imgFrame = null;
    	imgClothes = null;
    	imgMouth = null;
    	imgEyes = null;
    	imgHair = null;
    	imgNoise = null;
    	imgNamePlate = null;
    	imgAccessory0 = null;
    	imgAccessory1 = null;
    	imgAccessory2 = null;
    	imgAccessory3 = null;
    	imgOutSide = null;
    	imgEyeBrows = null;
    	imgPose = null;
    	imgEffectAvar = null;
    	imgAvarBgr = null;
    	
    	if(newAvatarPart != null){
    		newAvatarPart.clear();
    		newAvatarPart = null;
    	}
    	
    	if(oldAvatarPart != null){
    		oldAvatarPart.clear();
    		oldAvatarPart = null;
    	}
    	if(gv != null)
    		gv = null;
    	
    	rlAvatar = null;
    	fileName = null;
    	
    	imgMenu = null;
    	
    	if(callout != null){
    		callout.releaseMemory();
    		callout = null;
    	}
    	
    	if(alertDialog != null){
    		alertDialog.dismiss();
    		alertDialog = null;
    	}
    	
    	if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
			tmpBitmap.recycle();
			tmpBitmap = null;
		}
    }

    @Override
	public void onBackPressed() {
		// isBackClick records that the confirmation came from the back key.
		isBackClick = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.confirm_til))
				.setMessage(getString(R.string.confirm_mes))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.dialog_yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();

								LoadingIndicator
										.show(AvatarActivity.this);
								// Posting to a new local Handler rather than h lets the dialog
								// close and the indicator show before the save work starts. h may
								// already be null after releaseMemory.
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (gv != null) {
											int _result;
											// _result is 0 when gv.getAvatarID() is -1 and 1
											// otherwise. If gv is null, only the indicator is
											// dismissed.
											if(gv.getAvatarID() == -1)
												_result = 0;
											else
												_result = 1;
											permissionForSaveAvatar(_result);
										}else{
											LoadingIndicator.dismiss();
										}
									}
								}, 300);
							}
						})
				.setNegativeButton(getString(R.string.dialog_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								isSaveState = false;
								// Declining deletes the part and effect rows stored under id -1
								// before going back.
								avatarPathDB.delete(-1);
								avatarEffectDB.delete(-1);
								dialog.cancel();
								processBack();
							}
						});
		// Kept in a field so releaseMemory can dismiss it.
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Works like onBackPressed, but after declining it goes to startHome. It does nothing when the
	 * screen was opened from SealGalleryActivity.
	 */
	public void menuHomeProcess() {
		if (!activityRoot.equalsIgnoreCase(SealGalleryActivity.class
				.getSimpleName())) {
			isHomeClick = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.confirm_til))
					.setMessage(getString(R.string.confirm_mes))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.dialog_yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();

									LoadingIndicator
											.show(AvatarActivity.this);
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											if (gv != null) {
												int _result;
												if(gv.getAvatarID() == -1)
													_result = 0;
												else
													_result = 1;
												permissionForSaveAvatar(_result);
											}else{
												LoadingIndicator.dismiss();
											}
										}
									}, 300);
								}
							})
					.setNegativeButton(getString(R.string.dialog_no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									isSaveState = false;
									avatarPathDB.delete(-1);
									avatarEffectDB.delete(-1);
									dialog.cancel();
									startHome();
								}
							});
			alertDialog = builder.create();
			alertDialog.show();
		}
	}
    
    /**
     * Does nothing while isSetBgr is true. From normal mode it saves typeID into posActiveNormal,
     * switches to comic mode with typeID 13, changes the mode button and reloads the menu. In
     * comic mode it only sets typeID to 13. Both paths then refresh the balloon text and the list.
     */
    public void processCalloutTab() {
        if (!isSetBgr) {
            if (editMode == MODE_NORMAL) {
                editMode = MODE_COMIC;
                posActiveNormal = typeID;
                posActiveComic = 13;
                typeID = posActiveComic;
                btnMode.setBackgroundResource(R.drawable.btn_mode_edit_avatar);
                loadMenu();
            } else {
                typeID = 13;
            }
            processTextOfBallon();
            loadList();
        }
    }
}
