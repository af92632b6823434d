/*
 * Builds a layered avatar picture by loading each part image into its own ImageView, looking first
 * in app-private or per-screen-mode folders and then in bundled assets. setImageBitmap dispatches
 * on a part type id to the matching layer. When flipAvatar is non-zero it routes the part through
 * setFlipImageView, which decodes with getBitmap and mirrors the result; otherwise it uses
 * setImageView. Base and pose are coupled: choosing a base records typeBaseId, and the pose is
 * redrawn as a white or black variant whenever that differs from typePoseId. Callout and font
 * types drive the CalloutView and the edit text instead of an ImageView, and a short frame
 * animation can play after any change.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.ActionBarActivity;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarEffect;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.util.ImageUtil;
import jp.co.velbemex.android.stampfriends.au.util.TypeStatic;
import jp.co.velbemex.android.stampfriends.au.view.CalloutView;
import jp.co.velbemex.android.stampfriends.au.view.SliderColorView;

public class AvatarActivity extends ActionBarActivity implements View.OnClickListener,
        SliderColorView.OnColorChangeListener {
    private EditText edText;
    private Typeface font;
    private float textSize;

    private ImageView imgPose;
    private ImageView imgEyes;
    private ImageView imgEffect;
    private ImageView imgAccessory0;
    private ImageView imgAccessory1;
    private ImageView imgAccessory2;
    private ImageView imgAccessory3;
    private ImageView imgClothes;
    private ImageView imgNamePlate;
    private ImageView imgEffectAvar;
    private ImageView imgFrame;
    private ImageView imgMouth;
    private ImageView imgEyeBrows;
    private ImageView imgOutSide;
    private ImageView imgHair;
    private ImageView imgNoise;
    /**
     * Buttons indexed from 0 by activedMenu, which passes each position plus one to setBackround.
     */
    private Button[] imgMenu;
    private AnimationDrawable frameAnimation;
    private AlertDialog alertDialog;
    
    /**
     * Source of the callout's initial scale, rotation, translation and text colour, read only when
     * the callout is first created, so it must be set before the first non-empty type 13 part.
     */
    private AvatarEffect newAvatarEffect;
    /**
     * Stays null until the first non-empty type 13 part, so font and size changes before that only
     * reach the edit text and the stored fields.
     */
    private CalloutView callout;
    /**
     * 0 draws every layer as stored; any other value makes every layer go through
     * setFlipImageView.
     */
    private int flipAvatar = 0;
    private boolean isFrame = false;
    private boolean isBackClick;
    private boolean isHomeClick;
    /**
     * Shadowed by the parameter of setImageBitmap; setFlipImageView passes this field, not the
     * layer's type, to getBitmap.
     */
    private int typeID = 9;
    /**
     * When true, the next setImageBitmap call plays frameAnimation once and schedules it to stop
     * after 800 ms.
     */
    private boolean startEffect = false;
    private Handler h = new Handler();
    private Runnable runner;
    private String frameName = null;
    private String textOfBalloon = null;
    /**
     * Base variant (0, 1 or 2) that the pose was last drawn for; compared with typeBaseId after a
     * base change to decide whether the pose must be redrawn.
     */
    private int typePoseId = 0;
    /**
     * 0 for a base found in the default list or in no list, 1 for the PT1 list, 2 for the PT2
     * list; selects the pose suffix in the type 11 branch.
     */
    private int typeBaseId = 0;
    /**
     * Pose name and root as first given, before any variant suffix or root change, so a later base
     * change can redraw the pose from the plain name.
     */
    private String newPose;
    private String newRoot;

    /**
     * Puts one part on its layer: typeID picks the layer, item picks the accessory slot for type 1
     * or font versus size for type 14, and root is the folder the loaders resolve against. Any
     * Exception or OutOfMemoryError is logged and swallowed, so a failing part leaves the rest of
     * the avatar as it was.
     */
    private void setImageBitmap(int typeID, String partImage, int item, String root) {
        try {
            switch (typeID) {
            case 1:
                switch (item) {
                case 0:
                    setNullImageView(imgAccessory0);
                    if (flipAvatar == 0) {
                        setImageView(imgAccessory0, partImage, root, typeID);
                    } else {
                        setFlipImageView(imgAccessory0, partImage, root);
                    }
                    break;
                case 1:
                    setNullImageView(imgAccessory1);
                    if (flipAvatar == 0) {
                        setImageView(imgAccessory1, partImage, root, typeID);
                    } else {
                        setFlipImageView(imgAccessory1, partImage, root);
                    }
                    break;
                case 2:
                    setNullImageView(imgAccessory2);
                    if (flipAvatar == 0) {
                        setImageView(imgAccessory2, partImage, root, typeID);
                    } else {
                        setFlipImageView(imgAccessory2, partImage, root);
                    }

                    break;
                case 3:
                    setNullImageView(imgAccessory3);
                    if (flipAvatar == 0) {
                        setImageView(imgAccessory3, partImage, root, typeID);
                    } else {
                        setFlipImageView(imgAccessory3, partImage, root);
                    }

                    break;
                default:
                    break;
                }
                break;
            case 3:
                setNullImageView(imgEyes);
                if (flipAvatar == 0) {
                    setImageView(imgEyes, partImage, root, typeID);
                } else {
                    setFlipImageView(imgEyes, partImage, root);
                }
                break;
            case 2:
                setNullImageView(imgClothes);
                if (flipAvatar == 0) {
                    setImageView(imgClothes, partImage, root, typeID);
                } else {
                    setFlipImageView(imgClothes, partImage, root);
                }
                break;
            case 7:
                setNullImageView(imgNamePlate);
                if (flipAvatar == 0) {
                    setImageView(imgNamePlate, partImage, root, typeID);
                } else {
                    setFlipImageView(imgNamePlate, partImage, root);
                }
                break;
            case 4:
                // An empty name turns the frame off and clears frameName. A null name throws here
                // and ends in the catch below.
                if (!partImage.equals("")) {
                    isFrame = true;
                    frameName = partImage;
                } else {
                    isFrame = false;
                    frameName = null;
                }
                setNullImageView(imgFrame);
                if (flipAvatar == 0) {
                    setImageView(imgFrame, partImage, root, typeID);
                } else {
                    setFlipImageView(imgFrame, partImage, root);
                }
                break;
            case 5:
                setNullImageView(imgHair);
                if (flipAvatar == 0) {
                    setImageView(imgHair, partImage, root, typeID);
                } else {
                    setFlipImageView(imgHair, partImage, root);
                }
                break;
            case 6:
                setNullImageView(imgMouth);
                if (flipAvatar == 0) {
                    setImageView(imgMouth, partImage, root, typeID);
                } else {
                    setFlipImageView(imgMouth, partImage, root);
                }
                break;
            case 12:
                setNullImageView(imgEffectAvar);
                if (flipAvatar == 0) {
                    setImageView(imgEffectAvar, partImage, root, typeID);
                } else {
                    setFlipImageView(imgEffectAvar, partImage, root);
                }
                break;
            case 11:
                setNullImageView(imgPose);
                // The plain values are saved before the variant rewrite below, and typePoseId is
                // set so the recursive redraw from the base branch ends after one call.
                newPose = partImage;
                newRoot = root;
                typePoseId = typeBaseId;
                // Pose images have white/black variants matching the current base
                switch (typeBaseId) {
                case 0:
                    break;
                // Example: with base variant 1, "p.png" becomes "p_white.png". When
                // GetDateUpdatePart(root) is at most 201503, the root also becomes
                // item/item_parts/parts_white, which the loaders treat as the part folder itself,
                // with no "/item_parts" appended.
                case 1:
                    if (GetDateUpdatePart(root) <= 201503){
                        root = "item/item_parts/parts_white";
                    }
                    partImage = partImage.replaceFirst(".png", "_white.png");
                    break;
                case 2:
                    if (GetDateUpdatePart(root) <= 201503){
                        root = "item/item_parts/parts_black";
                    }
                    partImage = partImage.replaceFirst(".png", "_black.png");
                    break;
                default:
                    break;
                }
                Log.d("gengbk_test", partImage + " " + typeBaseId + " " + root);
                if (flipAvatar == 0) {
                    setImageView(imgPose, partImage, root, typeID);
                } else {
                    setFlipImageView(imgPose, partImage, root);
                }
                break;
            case 10:
                setNullImageView(imgEyeBrows);

                if (flipAvatar == 0) {
                    setImageView(imgEyeBrows, partImage, root, typeID);
                } else {
                    setFlipImageView(imgEyeBrows, partImage, root);
                }
                break;
            case 9:
                setNullImageView(imgOutSide);
                Boolean isHave = false;
                // The lists are checked in order: default, then PT1 only if nothing matched, then
                // PT2. The first list with an entry ending in partImage sets typeBaseId. For
                // example, a name found only in PT2 gives 2.
                for (int i = 0; i < AppConstant.ARRAY_BASE_VALUE_DEFAULT.length; i++) {
                    if (AppConstant.ARRAY_BASE_VALUE_DEFAULT[i].endsWith(partImage)) {
                        isHave = true;
                        typeBaseId = 0;
                    }
                }
                if (isHave == false) {
                    for (int i = 0; i < AppConstant.ARRAY_BASE_VALUE_PT1.length; i++) {
                        if (AppConstant.ARRAY_BASE_VALUE_PT1[i].endsWith(partImage)) {
                            isHave = true;
                            typeBaseId = 1;
                        }
                    }    
                }
                if (isHave == false) {
                    for (int i = 0; i < AppConstant.ARRAY_BASE_VALUE_PT2.length; i++) {
                        if (AppConstant.ARRAY_BASE_VALUE_PT2[i].endsWith(partImage)) {
                            isHave = true;
                            typeBaseId = 2;
                        }
                    }    
                }
                if (isHave == false) {
                    typeBaseId = 0;
                }
                Log.d("gengbk_test", "isHave: false, " + partImage + " " + root);
                if (flipAvatar == 0) {
                    setImageView(imgOutSide, partImage, root, typeID);
                } else {
                    setFlipImageView(imgOutSide, partImage, root);
                }
                // Redraw the pose when the base colour variant changed
               if (typePoseId != typeBaseId) {
                    setImageBitmap(11, newPose, 0, newRoot);
                }
                break;
            case 13:
                // A null or empty name only stops drawing the callout. The view keeps its settings
                // for the next selection.
                if ( partImage == null || partImage.isEmpty() ) {
                    if (callout != null && callout.isDrawing ) {
                        callout.isDrawing = false;
                        callout.invalidate();
                    }
                    break;
                }
                // Only the first selection fetches the view and applies the transform stored in
                // newAvatarEffect. Later selections swap only the image and text properties, so
                // any transform already on the view is kept.
                if (callout == null) {
                    Log.e("CALLOUT", newAvatarEffect.getCalloutScale() + "-----" + newAvatarEffect.getCalloutRotate() + "-----" + newAvatarEffect.getCalloutTranslateX() + "-----" + newAvatarEffect.getCalloutTranslateY());
                    callout = (CalloutView) findViewById(R.id.callout);
                    callout.isDrawing = true;
                    callout.setPathImage(root + "/item_parts", partImage);
                    callout.setupCallout(newAvatarEffect.getCalloutScale(), newAvatarEffect.getCalloutRotate(), 
                            newAvatarEffect.getCalloutTranslateX(), newAvatarEffect.getCalloutTranslateY());
                    // The saved balloon text is also put back into the edit text, so the two start
                    // out the same.
                    if (textOfBalloon != null) {
                        edText.setText(textOfBalloon);
                        callout.setIsBeginText(true);
                        callout.beginDrawText(textOfBalloon, newAvatarEffect.getTextColor(), font, newAvatarEffect.getCalloutScale(), textSize);
                    }
                    callout.setBeginScale(newAvatarEffect.getCalloutScale());
                    callout.invalidate();
                } else {
                    callout.setPathImage(root + "/item_parts", partImage);
                    if (textOfBalloon != null) {
                        callout.setText(textOfBalloon);
                        callout.setFontStyle(font);
                        callout.setFontColor(newAvatarEffect.getTextColor());
                        callout.setTextSize(textSize);
                    }
                    if (callout.isDrawing == false) {
                        callout.isDrawing = true;
                    }
                    callout.invalidate();
                }
                break;
            case 8:
                setNullImageView(imgNoise);
                if (flipAvatar == 0) {
                    setImageView(imgNoise, partImage, root, typeID);
                } else {
                    setFlipImageView(imgNoise, partImage, root);
                }
                break;
            case 14:
                if (item == 0) {
                    if (TypeStatic.getFontName(partImage) != null) {
                        // The font file is read from /mnt/sdcard plus AppConstant.FOLDERFONT plus
                        // "/fonts/". A name with no font mapping gives a null typeface, which
                        // resets the edit text and callout to the default.
                        String fontPath = "/mnt/sdcard" + AppConstant.FOLDERFONT + "/fonts/" + TypeStatic.getFontName(partImage);
                        font = Typeface.createFromFile(fontPath);
                    } else {
                        font = null;
                    }
                    edText.setTypeface(font);
                    if (callout != null) {
                        callout.setFontStyle(font);
                        callout.invalidate();
                    }
                }
                if (item == 1) {
                    // The size is stored even when there is no callout yet, so a callout created
                    // later starts with it.
                    textSize = TypeStatic.getFontSize(this, partImage);
                    if (callout != null) {
                        callout.setTextSize(textSize);                        
                        callout.invalidate();
                    }
                }
                break;
            default:
                break;
            }
            // Runs after every type, including types that change nothing, as long as startEffect
            // is set.
            if (startEffect) {
                imgEffect.setVisibility(View.VISIBLE);
                frameAnimation.start();
                // Cancelling the pending stop first means that quick successive changes keep the
                // effect showing until 800 ms after the last one.
                h.removeCallbacks(runner);
                h.postDelayed(runner = new Runnable(){
                    public void run(){
                        if (frameAnimation != null) {
                            frameAnimation.stop();
                            startEffect = false;
                        }
                        if (imgEffect != null) {
                            imgEffect.setVisibility(View.GONE);
                        }
                    }
                }, 800L);
            }
            // Requests garbage collection after each layer change, because every layer decodes a
            // new image.
            System.gc();
        } catch (Exception e) {
            Log.e(e.getClass().getName(), "setBackgroundResource: " + e.getMessage());
        } catch (OutOfMemoryError e) {
            Log.e(e.getClass().getName(), "setBackgroundResource: " + e.getMessage());
        }
    }

    /**
     * Resolves where a part image lives and decodes it. A root containing "files" is used as a
     * direct folder. Otherwise common parts use mode 0 and other parts use
     * AppConstant.MODE_SCREEN, whose values 1 to 3 select an item_parts_ptN folder under
     * getFilesDir. A file on disk is preferred, and the asset at root_part is the fallback. The
     * result is null when nothing decodes.
     */
    private Bitmap getBitmap(String imageName, String root, int typePart) {
        File file;
        String root_part = null;
        if (root.contains("files")) {
            file = new File(root + "/" + imageName);
        } else {
            int mode;
            if (TypeStatic.isCommonPart(TypeStatic.getTypeId(imageName))) {
                mode = 0;
            } else {
                mode = AppConstant.MODE_SCREEN;
            }
            switch (mode) {
            case 1:
                file = new File(getFilesDir().toString() + "/item" + "/item_parts" + File.separator + "item_parts_pt1/" + imageName);
                root_part = "item/item_parts/item_parts_pt1" + File.separator + imageName;
                break;
            case 2:
                file = new File(getFilesDir().toString() + "/item" + "/item_parts" + File.separator + "item_parts_pt2/" + imageName);
                root_part = "item/item_parts/item_parts_pt2" + File.separator + imageName;
                break;
            case 3:
                file = new File(getFilesDir().toString() + "/item" + "/item_parts" + File.separator + "item_parts_pt3/" + imageName);
                root_part = "item/item_parts/item_parts_pt3" + File.separator + imageName;
                break;
            default:
                // Names containing "item_s_", or a typePart of 90, are looked up in the thumbnail
                // folder on disk. The asset fallback here always uses root_part.
                if (imageName.contains("item_s_") || typePart == 90) {
                    file = new File(getFilesDir().toString() + File.separator + root + "/item_thumbnail" + "/" + imageName);
                } else {
                    file = new File(getFilesDir().toString() + File.separator + root + "/item_parts" + "/" + imageName);
                }
                // A parts_black or parts_white root already names the part folder. Example: root
                // item/item_parts/parts_black with a_black.png gives
                // item/item_parts/parts_black/a_black.png.
                if (root.contains("parts_black") || root.contains("parts_white")) {
                    root_part = root + File.separator + imageName;
                } else {
                    root_part = root + "/item_parts" + File.separator + imageName;
                }
                break;
            }
        }
        Bitmap bitmap;
        if (file.exists() && file.isFile()) {
            InputStream is = null;
            try {
                is = new FileInputStream(file);
            } catch (FileNotFoundException e) {
            }
            bitmap = BitmapFactory.decodeStream(is);
        } else {
            InputStream is = null;
            try {
                is = getAssets().open(root_part);
            } catch (IOException e) {
            }
            bitmap = BitmapFactory.decodeStream(is);
        }
        return bitmap;
    }

    /**
     * Same path resolution as getBitmap, with two differences: names containing "_fontsize_" are
     * also forced to mode 0, and a thumbnail asset path is kept alongside the part path. The image
     * is set as the view's background, not its source, and a load failure only prints a stack
     * trace.
     */
    private void setImageView(ImageView imv, String imageName, String path, int typePart) {
        File file;
        String root_thum = null;
        String root_part = null;
        if (path.contains("files")) {
            file = new File(path + "/" + imageName);
        } else {
            int mode;
            if (TypeStatic.isCommonPart(TypeStatic.getTypeId(imageName)) || imageName.contains("_fontsize_")) {
                mode = 0;
            } else {
                mode = AppConstant.MODE_SCREEN;
            }
            switch (mode) {
            case 1:
                file = new File(getFilesDir().toString() + "/item" + "/item_parts" + File.separator + "item_parts_pt1/" + imageName);
                root_part = "item/item_parts/item_parts_pt1" + File.separator + imageName;
                root_thum = "item/item_thumbnail/pt1" + File.separator + imageName;
                break;
            case 2:
                file = new File(getFilesDir().toString() + "/item" + "/item_parts" + File.separator + "item_parts_pt2/" + imageName);
                root_part = "item/item_parts/item_parts_pt2" + File.separator + imageName;
                root_thum = "item/item_thumbnail/pt2" + File.separator + imageName;
                break;
            case 3:
                file = new File(getFilesDir().toString() + "/item" + "/item_parts" + File.separator + "item_parts_pt3/" + imageName);
                root_part = "item/item_parts/item_parts_pt3" + File.separator + imageName;
                root_thum = "item/item_thumbnail/pt3" + File.separator + imageName;
                break;
            default:
                if (imageName.contains("item_s_") || typePart == 90) {
                    file = new File(getFilesDir().toString() + File.separator + path + "/item_thumbnail" + "/" + imageName);
                } else {
                    file = new File(getFilesDir().toString() + File.separator + path + "/item_parts" + "/" + imageName);
                }
                if (path.contains("parts_black") || path.contains("parts_white")) {
                    root_part = path + File.separator + imageName;
                } else {
                    root_part = path + "/item_parts" + File.separator + imageName;
                }
                root_thum =path + "/item_thumbnail" + File.separator + imageName;
                break;
            }
        }
        if (file.exists() && file.isFile()) {
            try {
                imv.setBackgroundDrawable(Drawable.createFromStream(new FileInputStream(file), null));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                InputStream is;
                // Only the direct "files" root leaves both asset paths null. That case, outside
                // the black and white folders, falls back to the asset at path plus "/" plus
                // imageName.
                if ((root_thum == null || root_part == null) && (!path.contains("parts_black") && !path.contains("parts_white"))) {
                    is = getAssets().open(path + "/" + imageName);
                } else {
                    // Same thumbnail rule as for the on-disk lookup: "item_s_" names or typePart
                    // 90 read from item_thumbnail, everything else from item_parts.
                    if (imageName.contains("item_s_") || typePart == 90) {
                        is = getAssets().open(root_thum);
                    } else {
                        is = getAssets().open(root_part);
                    }
                }
                imv.setBackgroundDrawable(Drawable.createFromStream(is, null));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors a part horizontally. It decodes through getBitmap using the typeID field and flips
     * with ImageUtil.flipFromBitmap. If nothing decodes, the background is cleared, so the layer
     * shows nothing.
     */
    private void setFlipImageView(ImageView imv, String imageName, String path) {
        if (getBitmap(imageName, path, typeID) != null) {
            imv.setBackgroundDrawable(new BitmapDrawable(ImageUtil.flipFromBitmap(getBitmap(imageName, path, typeID))));
        } else {
            imv.setBackgroundDrawable(null);
        }
    }

    /**
     * Uses the same resolution as getBitmap and answers true if the path exists on disk or the
     * asset at root_part can be opened. Only exists() is checked, so a directory at that path also
     * counts.
     */
    private boolean isFileExists(String imageName, String path, int typePart) {
        boolean isExists = false;
        File file;
        String root_part = null;
        if (path.contains("files")) {
            file = new File(path + "/" + imageName);
        } else {
            int mode;
            if (TypeStatic.isCommonPart(TypeStatic.getTypeId(imageName))) {
                mode = 0;
            } else {
                mode = AppConstant.MODE_SCREEN;
            }
            switch (mode) {
            case 1:
                file = new File(getFilesDir().toString() + "/item" + "/item_parts" + File.separator + "item_parts_pt1/" + imageName);
                root_part = "item/item_parts/item_parts_pt1" + File.separator + imageName;
                break;
            case 2:
                file = new File(getFilesDir().toString() + "/item" + "/item_parts" + File.separator + "item_parts_pt2/" + imageName);
                root_part = "item/item_parts/item_parts_pt2" + File.separator + imageName;
                break;
            case 3:
                file = new File(getFilesDir().toString() + "/item" + "/item_parts" + File.separator + "item_parts_pt3/" + imageName);
                root_part = "item/item_parts/item_parts_pt3" + File.separator + imageName;
                break;
            default:
                if (imageName.contains("item_s_") || typePart == 90) {
                    file = new File(getFilesDir().toString() + File.separator + path + "/item_thumbnail" + "/" + imageName);
                } else {
                    file = new File(getFilesDir().toString() + File.separator + path + "/item_parts" + "/" + imageName);
                }
                if (path.contains("parts_black") || path.contains("parts_white")) {
                    root_part = path + File.separator + imageName;
                } else {
                    root_part = path + "/item_parts" + File.separator + imageName;
                }
                break;
            }
        }
        if (file.exists()) {
            isExists = true;
        } else {
            if (assetExists(imageName, root_part)) {
                isExists = true;
            }
        }
        return isExists;
    }

    /**
     * Opens and closes the asset at path. Any IOException, including a missing asset, is logged as
     * a warning and gives false.
     */
    private boolean assetExists(String imageName, String path) {
        boolean bAssetOk = false;
        try {
            InputStream stream = getAssets().open(path);
            stream.close();
            bAssetOk = true;
        } catch (FileNotFoundException e) {
            Log.w("IOUtilities", "assetExists failed: " + e.toString());
        } catch (IOException e) {
            Log.w("IOUtilities", "assetExists failed: " + e.toString());
        }
        return bAssetOk;
    }

    /**
     * Keeps the dialog in alertDialog. Pressing OK continues the pending navigation: home if
     * isHomeClick is set, otherwise back if isBackClick is set, otherwise the dialog just closes.
     */
    private void showDialog(String title, String message) {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isHomeClick) {
                    startHome();
                } else if (isBackClick) {
                    processBack();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Marks the button at menuPos as active and all others as inactive. A menuPos outside the
     * array leaves every button inactive.
     */
    private void activedMenu(int menuPos) {
        int i = 0;
        for (Button item : imgMenu) {
            if (i == menuPos) {
                setBackround(item, i+1, true);
            } else {
                setBackround(item, i+1, false);
            }
            i++;
        }
    }
}
