/*
 * Composes an avatar from stacked ImageViews inside one RelativeLayout, renders that layout into a
 * Bitmap for saving, and sends share menu items to share() after a short delay. On save, the menu
 * handler first commits any pending background choice from newAvatarEffect into the background
 * fields. It then calls getBitMapImage, which writes background, flip and balloon settings back
 * into newAvatarEffect before capturing the layout. Permission results continue whichever action
 * asked for them: saving runs saveAvatar through a SampleAvatarsAsyncTask callback, using
 * saveModeAv to carry the save mode across the asynchronous permission dialog. The static
 * bitmapSaveImage and the field tmpBitmap hold the last rendered images and are recycled before
 * the next render.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.ActionBarActivity;
import jp.co.velbemex.android.stampfriends.au.entities.AppInstall;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarEffect;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.interfaces.CreateStamDefault;
import jp.co.velbemex.android.stampfriends.au.util.DateUtil;
import jp.co.velbemex.android.stampfriends.au.util.ImageUtil;
import jp.co.velbemex.android.stampfriends.au.util.LoadingIndicator;
import jp.co.velbemex.android.stampfriends.au.util.PermissionUtil;
import jp.co.velbemex.android.stampfriends.au.util.SampleAvatarsAsyncTask;
import jp.co.velbemex.android.stampfriends.au.view.CalloutView;
import jp.co.velbemex.android.stampfriends.au.view.SliderColorView;

public class AvatarActivity extends ActionBarActivity implements View.OnClickListener,
        SliderColorView.OnColorChangeListener {

    /**
     * Avatar layers; setNullAvatar clears them all, and getBitMapImage captures them through their
     * parent rlAvatar.
     */
    private ImageView imgNoise;
    private ImageView imgAccessory0;
    private ImageView imgAccessory1;
    private ImageView imgAccessory2;
    private ImageView imgAccessory3;
    private ImageView imgClothes;
    private ImageView imgEyes;
    private ImageView imgOutSide;
    private ImageView imgHair;
    private ImageView imgMouth;
    private ImageView imgEyeBrows;
    private ImageView imgPose;
    private ImageView imgFrame;
    private ImageView imgFrameCut;
    private ImageView imgNamePlate;

    /**
     * Container whose whole drawn content ImageUtil.createImageFromFrags turns into the saved
     * bitmap.
     */
    private RelativeLayout rlAvatar;
    /**
     * imgColorCur and imgImageCur swap between btn_bgr_cur and btn_bgr backgrounds to mark the
     * current background mode; imgAvarBgr shows the background itself.
     */
    private ImageView imgColorCur;
    private ImageView imgImageCur;
    private ImageView imgAvarBgr;

    /**
     * Holds the avatar's settings; getBitMapImage copies the committed background, flip and
     * balloon values into it before every render.
     */
    private AvatarEffect newAvatarEffect;

    private boolean isSaveClick;

    /**
     * When true, a save first copies the background chosen in newAvatarEffect into pathImageBgr,
     * colorBgrAva and colorBgrAvaItemId.
     */
    private boolean isSetBgr = false;
    /**
     * Committed background: an image path with color 0 and item id -1, or a null path with a color
     * and its item id.
     */
    private String pathImageBgr;
    private int colorBgrAva;
    private int colorBgrAvaItemId;

    /**
     * 0 draws the background image as loaded; any other value draws it through
     * ImageUtil.flipFromBitmap.
     */
    private int flipAvatar = 0;
    /**
     * Holds BGR_COLOR or BGR_IMAGE and decides which background a save commits.
     */
    private int bgrMode = 0;

    public static int BGR_COLOR = 0;
    public static int BGR_IMAGE = 1;

    /**
     * Output names, rebuilt only when getBitMapImage runs with saveMode 0.
     */
    private String fileName = null;
    private String fileNoname = null;
    private String fileNoBalloon = null;
    private String fileFull = null;
    private String fileLine = null;


    /**
     * When true, getBitMapImage captures the layout twice: first without nameplate and balloon,
     * then with them.
     */
    private boolean isFrame = false;
    /**
     * Last captured bitmap, which getBitMapImage returns; the next call recycles it, so callers
     * holding it, such as bitmapSaveImage, share that lifetime.
     */
    private Bitmap tmpBitmap = null;
    private String textOfBalloon = null;

    private CalloutView callout;

    /**
     * Static, so it outlives a single activity instance; each save recycles and replaces it.
     */
    private static Bitmap bitmapSaveImage;
    Dialog dialog;

    /**
     * Request codes that onRequestPermissionsResult uses to resume the action that asked for
     * storage access.
     */
    private final static int REQUEST_PERMISSION_SAVE_STAM = 101;

    private final static int REQUEST_PERMISSION_BGR = 111;
    private final static int REQUEST_PERMISSION_DOWLOAD_PART = 200;
    private final static int REQUEST_PERMISSION_DOWLOAD_FONT = 300;

    /**
     * Keeps the save mode while the permission dialog is open, because the result callback has no
     * access to the mode first passed in.
     */
    private int saveModeAv = 0;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every branch falls through to the super call below, so its result is always returned.
        switch (item.getItemId()) {
            case R.id.menu_save:
                isSaveClick = true;
                // Frees the previous save image before a new one is rendered.
                if (bitmapSaveImage != null && !bitmapSaveImage.isRecycled()){
                    bitmapSaveImage.recycle();
                    bitmapSaveImage = null;
                }

                if (isSetBgr) {
                    isSetBgr = false;

                    // Image mode clears the color to 0 and the item id to -1; color mode clears
                    // the path, so getBitMapImage sees exactly one background source.
                    if (bgrMode == BGR_IMAGE) {
                        pathImageBgr = newAvatarEffect.getImgBgrPath();
                        colorBgrAva = 0;
                        colorBgrAvaItemId = -1;
                    } else {
                        pathImageBgr = null;
                        colorBgrAva = newAvatarEffect.getBgrColor();
                        colorBgrAvaItemId = newAvatarEffect.getBgrColorItemId();
                    }
                    isSetBgr = true;
                    processModeBackground();

                    processTextOfBallon();

                    hideMenu();

                    loadList();
                }

                // saveMode 0 makes getBitMapImage generate fresh timestamped file names for this
                // save.
                bitmapSaveImage = this.getBitMapImage(0);
                dialog = createDialogSave(bitmapSaveImage);
                dialog.show();
                break;

            case R.id.menu_action_faceBook:
                LoadingIndicator.show(AvatarActivity.this);
                // Posting with a 300 ms delay lets the loading indicator be drawn on the UI thread
                // before share() runs; the other share items do the same, looking the package up
                // under "SNS" or "MSG".
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        share(AppConstant.PACKAGE_FB, AppInstall.finItemByPackageName(AppConstant.PACKAGE_FB, "SNS").isCheckIntall(), AppInstall.finItemByPackageName(AppConstant.PACKAGE_FB, "SNS").getNameActivity());
                    }
                }, 300);

                break;
            case R.id.menu_action_instagram:
                LoadingIndicator.show(AvatarActivity.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    share(AppConstant.PACKAGE_INSTAGRAM, AppInstall.finItemByPackageName(AppConstant.PACKAGE_INSTAGRAM, "SNS").isCheckIntall(), AppInstall.finItemByPackageName(AppConstant.PACKAGE_INSTAGRAM, "SNS").getNameActivity());
                    }
                }, 300);
                break;
            case R.id.menu_action_twitter:
                LoadingIndicator.show(AvatarActivity.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        share(AppConstant.PACKAGE_TWITTER, AppInstall.finItemByPackageName(AppConstant.PACKAGE_TWITTER, "SNS").isCheckIntall(), AppInstall.finItemByPackageName(AppConstant.PACKAGE_TWITTER, "SNS").getNameActivity());
                    }
                }, 300);
                break;
            case R.id.menu_action_we_chat:
                LoadingIndicator.show(AvatarActivity.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        share(AppConstant.PACKAGE_WE_CHAT, AppInstall.finItemByPackageName(AppConstant.PACKAGE_WE_CHAT, "MSG").isCheckIntall(), AppInstall.finItemByPackageName(AppConstant.PACKAGE_WE_CHAT, "MSG").getNameActivity());
                    }
                }, 300);

                break;
            case R.id.menu_action_whats_app:
                LoadingIndicator.show(AvatarActivity.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        share(AppConstant.PACKAGE_WHATS_APP, AppInstall.finItemByPackageName(AppConstant.PACKAGE_WHATS_APP, "MSG").isCheckIntall(), AppInstall.finItemByPackageName(AppConstant.PACKAGE_WHATS_APP, "MSG").getNameActivity());
                    }
                }, 300);

                break;
            case R.id.menu_action_kakao_talk:
                LoadingIndicator.show(AvatarActivity.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        share(AppConstant.PACKAGE_KAKAOTALK, AppInstall.finItemByPackageName(AppConstant.PACKAGE_KAKAOTALK, "MSG").isCheckIntall(), AppInstall.finItemByPackageName(AppConstant.PACKAGE_KAKAOTALK, "MSG").getNameActivity());
                    }
                }, 300);

                break;
            case R.id.menu_action_facebook_messenger:
                LoadingIndicator.show(AvatarActivity.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        share(AppConstant.PACKAGE_FB_MESSENGER, AppInstall.finItemByPackageName(AppConstant.PACKAGE_FB_MESSENGER, "MSG").isCheckIntall(), AppInstall.finItemByPackageName(AppConstant.PACKAGE_FB_MESSENGER, "MSG").getNameActivity());
                    }
                }, 300);

                break;
            case R.id.menu_action_line:
                LoadingIndicator.show(AvatarActivity.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        share(AppConstant.PACKAGE_LINE, AppInstall.finItemByPackageName(AppConstant.PACKAGE_LINE, "MSG").isCheckIntall(), AppInstall.finItemByPackageName(AppConstant.PACKAGE_LINE, "MSG").getNameActivity());
                    }
                }, 300);

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears every layer and the layout; with a bitmap it is shown in imgFrameCut and the
     * nameplate is kept, while with null the nameplate is cleared too.
     */
    private void setNullAvatar(Bitmap bitmap) {
        setNullImageView(imgAccessory0);
        setNullImageView(imgAccessory1);
        setNullImageView(imgAccessory2);
        setNullImageView(imgAccessory3);

        setNullImageView(imgClothes);
        setNullImageView(imgEyes);

        setNullImageView(imgOutSide);
        setNullImageView(imgHair);
        setNullImageView(imgMouth);
        setNullImageView(imgNoise);
        setNullImageView(imgFrame);
        setNullImageView(imgFrameCut);
        setNullImageView(imgEyeBrows);
        setNullImageView(imgPose);
        setNullLayout(rlAvatar);
        if (bitmap != null) {
            imgFrameCut.setImageBitmap(bitmap);
        } else {
            setNullImageView(imgNamePlate);
        }
    }

    /**
     * Renders the avatar as it will be saved and returns tmpBitmap; any saveMode other than 0
     * keeps the file names from the last 0 call.
     */
    private Bitmap getBitMapImage(int saveMode) {
        newAvatarEffect.setBgrColor(colorBgrAva);
        newAvatarEffect.setBgrColorItemId(colorBgrAvaItemId);
        newAvatarEffect.setImgBgrPath(pathImageBgr);

        setNullImageView(imgAvarBgr);
        // A stored path wins over the color: e.g. path set and flipAvatar 1 gives the flipped
        // image, while a null path paints the stored color as the view background.
        if (newAvatarEffect.getImgBgrPath() != null) {
            if (flipAvatar == 0) {
                imgAvarBgr.setImageBitmap(ImageUtil.loadFileImage(AvatarActivity.this, newAvatarEffect.getImgBgrPath()));
            } else {
                imgAvarBgr.setImageBitmap(ImageUtil.flipFromBitmap(ImageUtil.loadFileImage(AvatarActivity.this, newAvatarEffect.getImgBgrPath())));
            }
        } else {
            imgAvarBgr.setBackgroundColor(newAvatarEffect.getBgrColor());
        }

        newAvatarEffect.setFlipAvatar(flipAvatar);

        // Balloon settings are stored only while a balloon is drawn; otherwise the text is cleared
        // and the balloon transform is reset to no rotation, scale 1 and no offset.
        if (callout != null && callout.isDrawing) {
            newAvatarEffect.setText(textOfBalloon);
            callout.saveSetting_Callout(newAvatarEffect);
        } else {
            newAvatarEffect.setText(null);
            newAvatarEffect.setTextColor(Color.BLACK);
            newAvatarEffect.setTxtColorItemId(-1);
            newAvatarEffect.setCalloutRotate(0);
            newAvatarEffect.setCalloutScale(1);
            newAvatarEffect.setCalloutTranslateX(0);
            newAvatarEffect.setCalloutTranslateY(0);
        }

        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
            tmpBitmap = null;
        }

        if (saveMode == 0) {
            // Each name calls getDateCurrent again, so all five share a stamp unless the clock
            // ticks between calls; e.g. stamp S gives "/S.png", "/S_NoBalloon.png" and
            // "/S_Line.png".
            fileName = File.separator + DateUtil.getDateCurrent("yyMMddHHmmssZ") + ".png";
            fileNoBalloon = File.separator + DateUtil.getDateCurrent("yyMMddHHmmssZ") + "_NoBalloon.png";
            fileNoname = File.separator + DateUtil.getDateCurrent("yyMMddHHmmssZ") + "_NoName.png";
            fileFull = File.separator + DateUtil.getDateCurrent("yyMMddHHmmssZ") + "_Full.png";
            fileLine = File.separator + DateUtil.getDateCurrent("yyMMddHHmmssZ") + "_Line.png";
        }

        if (callout != null) {
            if (callout.isDrawing) {
                // Hides the balloon's border and control buttons so they are not captured;
                // invalidate makes the callout redraw without them.
                if (callout.isDrawBorder()) {
                    callout.setDrawBorder(false);
                    callout.setDrawBtnControl(false);
                }
                if (callout.isDrashBoder()) {
                    callout.setDrashBoder(false);
                }
                callout.invalidate();
            }
        }

        boolean testVisible = false;
        boolean testBalloon = false;

        // Hides the nameplate and balloon for the first capture and records which ones were
        // visible, so only those are shown again afterwards.
        if (isFrame) {
            if (imgNamePlate.getVisibility() == View.VISIBLE) {
                imgNamePlate.setVisibility(View.GONE);
                testVisible = true;
            }

            if (callout != null) {
                if (callout.isDrawing) {
                    callout.isDrawing = false;
                    callout.invalidate();
                    testBalloon = true;
                }
            }
        }

        tmpBitmap = ImageUtil.createImageFromFrags(rlAvatar);

        // The first capture's size is the target for both branches below.
        int w = tmpBitmap.getWidth();
        int h = tmpBitmap.getHeight();

        if (isFrame) {
            try {
                // Restores the hidden parts, then captures again and scales the result to the
                // first capture's width and height.
                if (testVisible) {
                    imgNamePlate.setVisibility(View.VISIBLE);
                }

                if (testBalloon) {
                    callout.isDrawing = true;
                    callout.invalidate();
                }

                tmpBitmap = Bitmap.createScaledBitmap(ImageUtil.createImageFromFrags(rlAvatar), w, h, true);

            } catch (Exception e) {
                Log.e(e.getClass().getName(), "onOptionsItemSelected: + " + e.getMessage());
            }

        } else {
            // Scales to its own size, so the result has the dimensions of the capture.
            tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, w, h, true);
        }

        return tmpBitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each case treats an empty grantResults array as a denial and shows the
        // storage-permission toast instead.
        CreateStamDefault cst;
        switch (requestCode) {
            case REQUEST_PERMISSION_SAVE_STAM:
                cst = new CreateStamDefault() {
                    @Override
                    public void createStam(Context context) {
                        // Uses saveModeAv because the saveMode given to permissionForSaveAvatar is
                        // not in scope here.
                        saveAvatar(saveModeAv);
                    }
                };

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new SampleAvatarsAsyncTask(this, cst).execute();// Khi cho phep thi moi save
                } else {
                    // Dismisses the indicator that the caller may have shown, since no save task
                    // will run.
                    LoadingIndicator.dismiss();
                    Toast.makeText(this, getString(R.string.request_stogare_permission), Toast.LENGTH_LONG).show();
                }

                break;
            case REQUEST_PERMISSION_BGR:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // If an image path is already stored but color mode is active, switches to
                    // image mode and shows that image; otherwise opens the image picker with
                    // request code 0.
                    if (newAvatarEffect.getImgBgrPath() != null && bgrMode == BGR_COLOR) {
                        bgrMode = BGR_IMAGE;
                        setNullImageView(imgImageCur);
                        setNullImageView(imgColorCur);
                        imgImageCur.setBackgroundResource(R.drawable.btn_bgr_cur);
                        imgColorCur.setBackgroundResource(R.drawable.btn_bgr);
                        setNullImageView(imgAvarBgr);
                        if (flipAvatar == 0) {
                            imgAvarBgr.setImageBitmap(ImageUtil.loadFileImage(AvatarActivity.this, newAvatarEffect.getImgBgrPath()));
                        } else {
                            imgAvarBgr.setImageBitmap(ImageUtil.flipFromBitmap(ImageUtil.loadFileImage(AvatarActivity.this, newAvatarEffect.getImgBgrPath())));
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, 0);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.request_stogare_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_PERMISSION_DOWLOAD_PART:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    allowPermissionDowloadPart();
                } else {
                    Toast.makeText(this, getString(R.string.request_stogare_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_PERMISSION_DOWLOAD_FONT:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    allowPermissionDowloadFont();
                } else {
                    Toast.makeText(this, getString(R.string.request_stogare_permission), Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    /**
     * When requestSelfPermissionWithSdk returns true, asks for storage write access and defers the
     * save to onRequestPermissionsResult; otherwise saves at once through the task.
     */
    private void permissionForSaveAvatar(final int saveMode) {
        CreateStamDefault cst = new CreateStamDefault() {
            @Override
            public void createStam(Context context) {
                saveAvatar(saveMode);
            }
        };

        if (PermissionUtil.requestSelfPermissionWithSdk(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_SAVE_STAM);
            // Set after the request is sent; the result callback only arrives later on the UI
            // thread, so it reads this value.
            saveModeAv = saveMode;
        } else {
            new SampleAvatarsAsyncTask(this, cst).execute();// Khi cho phep thi moi save
        }
    }

}
