/*
 * Drives an avatar editor screen whose selected parts are held in newAvatarPart, keyed by getKey,
 * so that a newly chosen item replaces the one under the same key and choosing the selected item
 * again clears it. setItem routes a chosen part by key: fonts, a second slot of type 14, or an
 * ordinary part whose file must exist, and it offers a download dialog when a file is missing.
 * Small visibility helpers keep the emotion button, scroll-down button, text panel and background
 * controls in step with typeID, editEmotion and isSetBgr. onActivityResult takes a gallery image
 * as the avatar background. The exit paths clear the shared avatar state in gv, call releaseMemory
 * and pick the next screen from activityRoot.
 */
package jp.co.velbemex.android.stampfriends.au.activity;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.ActionBarActivity;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarEffect;
import jp.co.velbemex.android.stampfriends.au.entities.ImagePart;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.util.DownloadFileAndUnzipTask;
import jp.co.velbemex.android.stampfriends.au.util.ImageUtil;
import jp.co.velbemex.android.stampfriends.au.util.PermissionUtil;
import jp.co.velbemex.android.stampfriends.au.util.Tools;
import jp.co.velbemex.android.stampfriends.au.util.TypeStatic;
import jp.co.velbemex.android.stampfriends.au.util.ViewUtil;
import jp.co.velbemex.android.stampfriends.au.view.SliderColorView;

/**
 * Receives its own button clicks and colour changes from SliderColorView; the colour listener is
 * attached only while the background slider is shown.
 */
public class AvatarActivity extends ActionBarActivity implements
        View.OnClickListener, SliderColorView.OnColorChangeListener {

    public static int MODE_NORMAL = 0;

    /**
     * Emotion codes shared by avatarEmotion and editEmotion; NO_EMOTION means the current part
     * type has no emotion variants.
     */
    public static int NO_EMOTION = 0;
    public static int EMOTION_NORMAL = 1;
    public static int EMOTION_GOOD = 2;
    public static int EMOTION_BAD = 3;

    /**
     * Value stored in bgrMode once a picked gallery image becomes the avatar background.
     */
    public static int BGR_IMAGE = 1;

    /**
     * True while the background-editing controls are shown; processModeBackground and
     * processTextOfBallon read it to decide what is visible.
     */
    private boolean isSetBgr = false;
    /**
     * Zero shows the background image as loaded; any other value mirrors it in onActivityResult.
     */
    private int flipAvatar = 0;

    private int editMode = MODE_NORMAL;
    /**
     * avatarEmotion is the emotion chosen for the avatar; editEmotion copies it only while the
     * current part type supports emotions.
     */
    private int avatarEmotion = EMOTION_NORMAL;
    private int editEmotion = NO_EMOTION;
    private int bgrMode = 0;
    /**
     * Current part category; setItem, getKey and the visibility helpers all branch on it.
     */
    private int typeID = 9;

    private Button btnEmotion;
    private Button btnScrollDown;
    private ImageView imgColorCur, imgImageCur, imgBgrColor, imgBgrImg, imgAvarBgr;
    private LinearLayout llText, llModeBackground;
    private SliderColorView sliderColorView;

    private GlobalVariable gv;

    private boolean startEffect = false;
    private boolean isSaveState;

    /**
     * Chosen parts keyed by getKey(typeID, partItem), so one entry exists per category, or per
     * category and item type for types 1 and 14.
     */
    private Map<Integer, ImagePart> newAvatarPart;
    private AvatarEffect newAvatarEffect;
    /**
     * Name of the screen that opened this editor; the back, save and home paths compare it with
     * simple class names, ignoring case, and it must be set before any of them run.
     */
    private String activityRoot;
    private boolean isEmotion = false;
    /**
     * Holds the most recent download prompt built in setItem.
     */
    private AlertDialog alertDialog;
    Dialog dialog;

    /**
     * Maps tab position and selection to a drawable: in normal mode ids 1 to 11 use tab images 01
     * to 11, otherwise ids 1 to 3 use 12 to 14, with the a variant when selected and the b variant
     * otherwise.
     */
    private void setBackround(Button btnMenu, int id, boolean isSelect) {
        int idBackground = 0;

        // Example: editMode not normal, id 2, isSelect false gives tab_btn_b_13.
        if(editMode == MODE_NORMAL) {
            switch (id) {
                case 1:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_01;
                    } else {
                        idBackground = R.drawable.tab_btn_b_01;
                    }
                    break;
                case 2:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_02;
                    } else {
                        idBackground = R.drawable.tab_btn_b_02;
                    }
                    break;
                case 3:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_03;
                    } else {
                        idBackground = R.drawable.tab_btn_b_03;
                    }
                    break;
                case 4:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_04;
                    } else {
                        idBackground = R.drawable.tab_btn_b_04;
                    }
                    break;
                case 5:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_05;
                    } else {
                        idBackground = R.drawable.tab_btn_b_05;
                    }
                    break;
                case 6:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_06;
                    } else {
                        idBackground = R.drawable.tab_btn_b_06;
                    }
                    break;
                case 7:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_07;
                    } else {
                        idBackground = R.drawable.tab_btn_b_07;
                    }
                    break;
                case 8:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_08;
                    } else {
                        idBackground = R.drawable.tab_btn_b_08;
                    }
                    break;
                case 9:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_09;
                    } else {
                        idBackground = R.drawable.tab_btn_b_09;
                    }
                    break;
                case 10:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_10;
                    } else {
                        idBackground = R.drawable.tab_btn_b_10;
                    }
                    break;
                case 11:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_11;
                    } else {
                        idBackground = R.drawable.tab_btn_b_11;
                    }
                    break;
            }
        } else {
            switch (id) {
                case 1:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_12;
                    } else {
                        idBackground = R.drawable.tab_btn_b_12;
                    }
                    break;
                case 2:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_13;
                    } else {
                        idBackground = R.drawable.tab_btn_b_13;
                    }
                    break;
                case 3:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_14;
                    } else {
                        idBackground = R.drawable.tab_btn_b_14;
                    }
                    break;
            }
        }
        // An id with no case leaves idBackground at 0, and setBackgroundResource(0) removes the
        // button's background instead of failing.
        btnMenu.setBackgroundResource(idBackground);
    }

    /**
     * Leaves the editor for the gallery, dropping any unsaved avatar state.
     */
    private void startCollection() {
        // -1 and null reset the shared avatar being edited so the next screen does not reopen it.
        gv.setAvatarID(-1);
        gv.setNewAvatarPart(null);
        gv.setOldAvatarPart(null);

        releaseMemory();

        Intent i = new Intent(AvatarActivity.this, GalleryActivity.class);
        // CLEAR_TOP removes any activities above an existing gallery instance in the task, so
        // going back does not return to stale editor screens.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

        finish();
    }

    /**
     * Unlike the other exits, gv is null-checked here, and when opened from the seal gallery
     * nothing else happens: no navigation, no finish and no releaseMemory.
     */
    private void startHome() {

        if (gv != null) {
            gv.setAvatarID(-1);
            gv.setNewAvatarPart(null);
            gv.setOldAvatarPart(null);
        }

        if (!activityRoot.equalsIgnoreCase(SealGalleryActivity.class
                .getSimpleName())) {
            releaseMemory();

            Intent i = new Intent(this, HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    /**
     * Every path clears the shared state, releases memory and finishes; only the screen started
     * beforehand depends on activityRoot.
     */
    private void processBack() {
        if (gv != null) {
            gv.setAvatarID(-1);
            gv.setNewAvatarPart(null);
            gv.setOldAvatarPart(null);
        }

        releaseMemory();

        // When opened from the widget gallery no new screen is started, so finishing simply
        // reveals whatever lies beneath.
        if (!activityRoot
                .equalsIgnoreCase(GalleryForWidgetActivity.class.getSimpleName())) {

            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (activityRoot.equalsIgnoreCase(GalleryActivity.class.getSimpleName())) {
                // The gallery is told about a save only if isSaveState was set earlier in the
                // session.
                if (isSaveState) {
                    i.putExtra("save_data", true);
                }
                i.setClass(AvatarActivity.this, GalleryActivity.class);

            } else if (activityRoot.equalsIgnoreCase(SealGalleryActivity.class
                    .getSimpleName())) {
                i.setClass(AvatarActivity.this, SealGalleryActivity.class);

            } else {
                // Any root not matched above, including an unknown name, returns to the home
                // screen.
                i.setClass(AvatarActivity.this, HomeActivity.class);
            }
            startActivity(i);
        }
        finish();
    }

    /**
     * Called after a save; the gallery is reopened with save_data true unless the editor came from
     * the widget or seal gallery, and the activity finishes in every case.
     */
    private void processSave() {
        if (gv != null) {
            // The save counter rises only when gv is present, because it shares this null check
            // with the state reset.
            AppConstant.COUNT_SAVE_AVATAR += 1;
            gv.setAvatarID(-1);
            gv.setNewAvatarPart(null);
            gv.setOldAvatarPart(null);
        }

        releaseMemory();

        if (!activityRoot
                .equalsIgnoreCase(GalleryForWidgetActivity.class.getSimpleName())
                && !activityRoot.equalsIgnoreCase(SealGalleryActivity.class
                .getSimpleName())) {
            Intent i = new Intent(AvatarActivity.this, GalleryActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("save_data", true);
            startActivity(i);
        }

        finish();
    }

    // Types 1 and 14 keep one part per item type, so their key also carries the item type
    private int getKey(int typeID, int type) {

        if (typeID == 1 || typeID == 14) {
            // Concatenates the digits as text, then parses them: typeID 14 with type 0 gives
            // "1400" and 1400, type 1 gives 1410, and typeID 1 with type 2 gives 120.
            return Integer.parseInt("" + typeID + type + "0");
        }
        return typeID;
    }

    /**
     * Types 3, 6 and 10 have emotion variants; for them editEmotion follows the avatar's current
     * emotion and the emotion button is shown.
     */
    private void setEditEmotion(int typeId) {
        if (typeId == 3 || typeId == 6
                || typeId == 10) {

            editEmotion = avatarEmotion;
            // isEmotion changes only when the button's visibility actually changes, so a button
            // that is already shown leaves the flag as it was.
            if (btnEmotion.getVisibility() == View.GONE
                    || btnEmotion.getVisibility() == View.INVISIBLE) {
                btnEmotion.setVisibility(View.VISIBLE);
                isEmotion = true;
            }

        } else {
            editEmotion = NO_EMOTION;
            if (btnEmotion.getVisibility() == View.VISIBLE) {
                btnEmotion.setVisibility(View.GONE);
                isEmotion = false;
            }
        }

    }

    /**
     * The set of categories that show the scroll-down button depends on AppConstant.MODE_SCREEN.
     */
    private void setScrollDownButton(int typeId) {
        // With a nonzero screen mode only type 14 shows the button; with mode 0, types 1, 2, 5 and
        // 14 show it.
        if (AppConstant.MODE_SCREEN != 0) {
            if (typeId == 14) {
                btnScrollDown.setVisibility(View.VISIBLE);
            } else {
                btnScrollDown.setVisibility(View.GONE);
            }
        } else {
            if (typeId == 1
                    || typeId == 2
                    || typeId == 5
                    || typeId == 14) {
                btnScrollDown.setVisibility(View.VISIBLE);
            } else {
                btnScrollDown.setVisibility(View.GONE);
            }
        }
    }

    public void setAvatarEmotion(int emotion) {
        avatarEmotion = emotion;
    }

    /**
     * Hides the button when the type has no emotions, and shows it with the matching artwork when
     * editEmotion equals avatarEmotion; a different nonzero editEmotion leaves the button
     * untouched.
     */
    private void processEmotion() {
        if (editEmotion == NO_EMOTION) {
            if (btnEmotion.getVisibility() == View.VISIBLE) {
                btnEmotion.setVisibility(View.GONE);
            }
        } else if (editEmotion == avatarEmotion) {
            if (btnEmotion.getVisibility() == View.GONE
                    || btnEmotion.getVisibility() == View.INVISIBLE) {
                btnEmotion.setVisibility(View.VISIBLE);
            }
            if (avatarEmotion == EMOTION_NORMAL) {
                btnEmotion
                        .setBackgroundResource(R.drawable.btn_emotion_normal_avatar);
            } else if (avatarEmotion == EMOTION_GOOD) {
                btnEmotion
                        .setBackgroundResource(R.drawable.btn_emotion_good_avatar);
            } else if (avatarEmotion == EMOTION_BAD) {
                btnEmotion
                        .setBackgroundResource(R.drawable.btn_emotion_bad_avatar);
            }
        }
    }

    /**
     * Shows or hides the background panel and colour slider together according to isSetBgr; each
     * null check lets the method run before those views exist.
     */
    private void processModeBackground() {
        if (!isSetBgr) {
            if (llModeBackground != null
                    && llModeBackground.getVisibility() == View.VISIBLE) {
                llModeBackground.setVisibility(View.GONE);
            }
            if (sliderColorView != null
                    && sliderColorView.getVisibility() == View.VISIBLE) {
                sliderColorView.setVisibility(View.GONE);
                // The listener is removed when the slider is hidden, so colour changes cannot
                // reach this activity while background editing is off.
                sliderColorView.setOnColorChangeListener(null);
            }
        } else {
            if ((llModeBackground != null && llModeBackground.getVisibility() == View.GONE)
                    || (llModeBackground != null && llModeBackground
                    .getVisibility() == View.INVISIBLE)) {
                llModeBackground.setVisibility(View.VISIBLE);
            }
            if ((sliderColorView != null && sliderColorView.getVisibility() == View.INVISIBLE)
                    || (sliderColorView != null && sliderColorView
                    .getVisibility() == View.GONE)) {
                sliderColorView.setVisibility(View.VISIBLE);
                // The listener is attached only on a hidden-to-visible change, so repeated calls
                // while it is visible do not register it again.
                sliderColorView.setOnColorChangeListener(this);
            }
        }
    }

    /**
     * The text panel appears only for type 14 outside background mode; every other case hides it.
     */
    private void processTextOfBallon() {
        if (typeID == 14 && !isSetBgr) {
            llText.setVisibility(View.VISIBLE);
        } else {
            llText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // image picked from the gallery as background
            case 0:
                // Only a successful pick is handled here; a cancelled pick is caught by the
                // fall-through below.
                if (resultCode == RESULT_OK) {
                    // path image selected
                    Uri selectedImage = data.getData();
                    Log.e("DEVLOG", "path image: " + selectedImage.toString());

                    // Resolves the returned content Uri to a file path through the MediaStore DATA
                    // column; a null cursor leaves every view unchanged.
                    String[] columns = {MediaStore.Images.Media.DATA};
                    Cursor cursor = this.getContentResolver().query(selectedImage,
                            columns, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(columns[0]);
                        String filePath = cursor.getString(columnIndex);
                        Log.e("DEVLOG", "path image: " + filePath);
                        cursor.close();

                        try {
                            // Clearing the thumbnail, both markers and the avatar background first
                            // ensures no earlier image or colour remains under the new one.
                            bgrMode = BGR_IMAGE;
                            setNullImageView(imgBgrImg);
                            setNullImageView(imgImageCur);
                            setNullImageView(imgColorCur);

                            setNullImageView(imgAvarBgr);

                            // With no file path the thumbnail shows the placeholder picture button
                            // instead of a cropped image.
                            if (filePath == null) {
                                imgBgrImg
                                        .setBackgroundResource(R.drawable.btn_picture_avatar);
                            } else {
                                // The thumbnail is cropped to a square 51 dp on each side,
                                // converted to pixels for the screen's density.
                                Bitmap bgrImage = ImageUtil.convertImageAndCrop(
                                        filePath,
                                        ViewUtil.getPxFromDip(this, 51.0F),
                                        ViewUtil.getPxFromDip(this, 51.0F));
                                imgBgrImg.setImageBitmap(bgrImage);
                            }

                            // The background is mirrored when the avatar is flipped, so the two
                            // stay aligned.
                            if (flipAvatar == 0) {
                                Bitmap bmpFromAvatar = ImageUtil.loadFileImage(this, filePath);
                                imgAvarBgr.setImageBitmap(bmpFromAvatar);
                            } else {
                                Bitmap bmpFromFlipAvatar = ImageUtil.loadFileImage(this, filePath);
                                imgAvarBgr.setImageBitmap(ImageUtil.flipFromBitmap(bmpFromFlipAvatar));
                            }

                            // Marks image mode as the current background choice and colour mode as
                            // not current.
                            imgImageCur.setBackgroundResource(R.drawable.btn_bgr_cur);
                            imgColorCur.setBackgroundResource(R.drawable.btn_bgr);

                            // Stores the path so the chosen background is kept in the avatar's
                            // effect settings.
                            newAvatarEffect.setImgBgrPath(filePath);
                        } catch (Exception e) {

                            // Any failure while decoding or showing the image reports an error,
                            // then restores the colour background from newAvatarEffect with
                            // neither marker selected.
                            showDialog(getString(R.string.app_name),
                                    getString(R.string.dialog_error_imagefile));
                            setNullImageView(imgBgrImg);
                            setNullImageView(imgBgrColor);
                            setNullImageView(imgImageCur);
                            setNullImageView(imgColorCur);
                            setNullImageView(imgAvarBgr);

                            imgBgrColor.setBackgroundColor(newAvatarEffect
                                    .getBgrColor());//background color

                            imgBgrImg
                                    .setBackgroundResource(R.drawable.btn_picture_avatar);//image
                            imgImageCur.setBackgroundResource(R.drawable.btn_bgr);//image
                            imgColorCur.setBackgroundResource(R.drawable.btn_bgr);//current color marker
                        }
                    }
                    break;
                }
                // a cancelled pick falls through and reloads the list
            case 2345: {
                // Reloads the list for request 2345 and for any cancelled gallery pick; a failure
                // is only logged, so the screen stays open.
                try {
                    loadList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }

        // The base class still receives every result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Downloads the part archive that suits the current category and unpacks it under the item
     * folder.
     */
    private void allowPermissionDowloadPart() {
        int mode = 0;
        // Common parts always use the default archive; other parts choose one by
        // AppConstant.MODE_SCREEN.
        if (TypeStatic.isCommonPart(typeID)) {
            mode = 0;
        } else {
            mode = AppConstant.MODE_SCREEN;
        }
        String urlZipFile = "";
        // Screen modes 1, 2 and 3 each select their own archive; 0 or any other value selects the
        // default one.
        switch (mode) {
            case 1:
                urlZipFile = "https://app.stampmaker.example/data/pocketfriends_au/default_item/item_parts_pt1.zip";
            break;
            case 2:
                urlZipFile = "https://app.stampmaker.example/data/pocketfriends_au/default_item/item_parts_pt2.zip";
            break;
            case 3:
                urlZipFile = "https://app.stampmaker.example/data/pocketfriends_au/default_item/item_parts_pt3.zip";
            break;
            default:
                urlZipFile = "https://app.stampmaker.example/data/pocketfriends_au/default_item/item_parts.zip";
            break;
        }

        DownloadFileAndUnzipTask task = new DownloadFileAndUnzipTask(this,
                new String[]{urlZipFile},
                new String[]{File.separator + "item"}, true);
        task.setItem(true);
        // From Honeycomb on, the thread-pool executor lets this task run alongside other
        // AsyncTasks instead of queuing behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Downloads the font archive into AppConstant.FOLDERFONT; setItem later looks for each font
     * under a fonts folder inside it.
     */
    private void allowPermissionDowloadFont() {
        // The folder is created before the download starts, so the unzip has a place to write.
        Tools.createFolder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new DownloadFileAndUnzipTask(this,
                    new String[]{"https://app.stampmaker.example/data/pocketfriends_au/pocketfriends_au/fonts/fonts.zip"},
                    new String[]{AppConstant.FOLDERFONT},
                    true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new DownloadFileAndUnzipTask(this,
                    new String[]{"https://app.stampmaker.example/data/pocketfriends_au/pocketfriends_au/fonts/fonts.zip"},
                    new String[]{AppConstant.FOLDERFONT},
                    true).execute();
        }
    }

    /**
     * Applies one tapped part: choosing an item that is not yet selected adds it and draws it, and
     * choosing a selected one removes it and clears that layer.
     */
    private void setItem(final ImagePart item) {

        // True when no chosen part shares this item's id, meaning the tap adds the item; false
        // means it is already chosen and the tap removes it.
        boolean isEquels = true;
        int key = getKey(typeID, item.getPartItem());

        // The id match is checked across every key, not only the key this item will use.
        Set<Map.Entry<Integer, ImagePart>> s = newAvatarPart.entrySet();
        Iterator<Map.Entry<Integer, ImagePart>> it = s.iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, ImagePart> m = it.next();
            ImagePart tmpPart = m.getValue();
            if (tmpPart.getId() == item.getId()) {
                isEquels = false;
                break;
            }
        }

        // With typeID 14, item type 0 gives key 1400 (font) and item type 1 gives 1410; every
        // other key, including all type 1 keys, goes to the default branch.
        switch (key) {
            case 1400: {
                // Font

                String fontName = TypeStatic.getFontName(item.getPartThumbnail());
                // A null font name means the thumbnail maps to no font file, so the part is
                // applied directly from the item_parts subfolder of its root.
                if (fontName != null) {
                    // The font is looked for at a fixed external-storage path made of the font
                    // folder, a fonts subfolder and the font's file name.
                    String pathFont = "/mnt/sdcard" + AppConstant.FOLDERFONT + "/fonts/" + fontName;
                    File fontFile = new File(pathFont);

                    // A missing font file opens a download prompt, and the selection is left as it
                    // was until the font exists.
                    if(!fontFile.exists()) {
                        // Call show dialog download font

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.til_download_font))
                                .setMessage(getString(R.string.mes_download_font))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.dialog_yes),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    final DialogInterface dialog,
                                                    final int id) {
                                                // When the helper reports that the storage
                                                // permission must still be asked for, request code
                                                // 300 is used, where the parts prompt uses 200;
                                                // otherwise the font download starts at once.
                                                if (PermissionUtil.requestSelfPermissionWithSdk(AvatarActivity.this,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                    AvatarActivity.this.requestPermissions(new String[]{
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                    }, 300);
                                                } else {
                                                    allowPermissionDowloadFont();
                                                }
                                            }
                                        })
                                .setNegativeButton(getString(R.string.dialog_no),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog,
                                                                final int id) {
                                                dialog.cancel();
                                            }
                                        });

                        alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        // Removing the old entry first means only the entry under this key is
                        // cleared; an earlier part under another key stays.
                        if (newAvatarPart.containsKey(key))
                            newAvatarPart.remove(key);

                        //Change select bacground
                        showSelect(item.getId(), item.getPartItem(),
                                isEquels);

                        // Fonts set startEffect to false in both outcomes, unlike the other
                        // branches.
                        if (isEquels) {
                            newAvatarPart.put(key, item);
                            startEffect = false;
                            setImageBitmap(typeID, item.getPartImage(),
                                    item.getPartItem(), item.getRoot());
                        } else {
                            startEffect = false;
                            // An empty image and root clear this item type's layer.
                            setImageBitmap(typeID, "", item.getPartItem(), "");
                        }
                    }
                } else {
                    if (newAvatarPart.containsKey(key))
                        newAvatarPart.remove(key);

                    //Change select bacground
                    showSelect(item.getId(), item.getPartItem(),
                            isEquels);

                    if (isEquels) {
                        newAvatarPart.put(key, item);
                        startEffect = false;
                        // Images for this branch are taken from the item_parts subfolder of the
                        // item's root.
                        setImageBitmap(typeID, item.getPartImage(),
                                item.getPartItem(), item.getRoot() + "/item_parts");

                    } else {
                        startEffect = false;
                        setImageBitmap(typeID, "", item.getPartItem(), "");
                    }
                }
                break;
            }

            // Key 1410 is applied without checking for a file, and unlike fonts it sets
            // startEffect when an item is added.
            case 1410: {
                if (newAvatarPart.containsKey(key))
                    newAvatarPart.remove(key);
                //Change select bacground
                showSelect(item.getId(), item.getPartItem(), isEquels);
                if (isEquels) {
                    newAvatarPart.put(key, item);
                    startEffect = true;
                    setImageBitmap(typeID, item.getPartImage(),
                            item.getPartItem(), item.getRoot());
                } else {
                    startEffect = false;
                    setImageBitmap(typeID, "", item.getPartItem(), "");
                }
                break;
            }
            default: {
                // Ordinary parts are applied only if their image file is already on the device.
                if (isFileExists(item.getPartImage(), item.getRoot(),
                        typeID)) {
                    if (newAvatarPart.containsKey(key))
                        newAvatarPart.remove(key);

                    //Change select bacground
                    showSelect(item.getId(), item.getPartItem(),
                            isEquels);

                    if (isEquels) {
                        newAvatarPart.put(key, item);
                        startEffect = true;
                        setImageBitmap(typeID, item.getPartImage(),
                                item.getPartItem(), item.getRoot());
                    } else {
                        startEffect = false;
                        setImageBitmap(typeID, "", item.getPartItem(), "");
                    }
                } else {
                    // A missing part file leads to a prompt that downloads the archive for this
                    // category; the selection stays as it was.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.til_download_parts))
                            .setMessage(getString(R.string.mes_download_parts))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.dialog_yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                final DialogInterface dialog,
                                                final int id) {
                                            if (PermissionUtil.requestSelfPermissionWithSdk(AvatarActivity.this,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                // Request code 200 asks for the storage permission
                                                // before the parts download; if the helper reports
                                                // it is not needed, the download starts at once.
                                                AvatarActivity.this.requestPermissions(new String[]{
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                }, 200);
                                            } else {
                                                allowPermissionDowloadPart();
                                            }
                                        }
                                    })
                            .setNegativeButton(getString(R.string.dialog_no),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog,
                                                            final int id) {
                                            dialog.cancel();
                                            // Declining the download closes the editor when it was
                                            // opened from the seal gallery; from other screens the
                                            // dialog just closes.
                                            if (activityRoot.equalsIgnoreCase(SealGalleryActivity.class.getSimpleName()))
                                                finish();
                                        }
                                    });
                    alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
            }
        }
    }
}
