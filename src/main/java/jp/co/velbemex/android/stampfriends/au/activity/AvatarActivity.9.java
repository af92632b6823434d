/*
 * Runs the avatar editing screen: one click handler switches between normal and comic edit modes,
 * a background-editing mode, flipping, emotions and background colour or image selection, and each
 * branch then redraws the preview or reloads the menu and item list. Background colour and image
 * choices build up in newAvatarEffect, and part choices in newAvatarPart. When isSaveState is set,
 * onPause writes both to the databases under the key -1. Helpers check whether packages are
 * installed, order AppInstall lists, and pull a number out of a string.
 */
package jp.co.velbemex.android.stampfriends.au.activity;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.ActionBarActivity;
import jp.co.velbemex.android.stampfriends.au.database.AvatarEffectDB;
import jp.co.velbemex.android.stampfriends.au.database.AvatarPartDB;
import jp.co.velbemex.android.stampfriends.au.database.CategoryDB;
import jp.co.velbemex.android.stampfriends.au.database.ImagePartDB;
import jp.co.velbemex.android.stampfriends.au.entities.AppInstall;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarEffect;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarPart;
import jp.co.velbemex.android.stampfriends.au.entities.Category;
import jp.co.velbemex.android.stampfriends.au.entities.ImagePart;
import jp.co.velbemex.android.stampfriends.au.util.ImageUtil;
import jp.co.velbemex.android.stampfriends.au.util.LoadingIndicator;
import jp.co.velbemex.android.stampfriends.au.util.PermissionUtil;
import jp.co.velbemex.android.stampfriends.au.util.StampPreference;
import jp.co.velbemex.android.stampfriends.au.view.ExpandableListView;
import jp.co.velbemex.android.stampfriends.au.view.SliderColorView;
import jp.co.velbemex.android.stampfriends.au.view.VerticalScrollView;

public class AvatarActivity extends ActionBarActivity implements View.OnClickListener , SliderColorView.OnColorChangeListener{
    private CategoryDB db;
    private AvatarPartDB avatarPathDB;
    private AvatarEffectDB avatarEffectDB;
    private ExpandableListView listItem;
    private Button btnMode, btnScrollDown;

    /**
     * These mode, emotion and background constants are public static but not final, so they are
     * compared by value with ==.
     */
    public static int MODE_NORMAL = 0;
    public static int MODE_COMIC = 1;
    /**
     * Each mode keeps the last typeID it showed, so switching modes and back returns to the same
     * category.
     */
    private int posActiveNormal = 1;
    private int posActiveComic = 12;

    private Map<Integer, ImagePart> newAvatarPart;
    private AvatarEffect newAvatarEffect;

    private Handler handler;
    private Runnable runnable;

    private boolean isSaveState;

    private ImageView imgAvarBgr, imgBgrColor, imgColorCur, imgImageCur;
    private Button btnBgr;
    /**
     * Holds -1 once an image background is committed, because an image background has no colour
     * item.
     */
    private int colorBgrAvaItemId;

    private boolean isSetBgr = false;
    private int colorBgrAva;
    private String pathImageBgr;

    private int flipAvatar = 0;
    private int editMode = MODE_NORMAL;
    Dialog dialog;

    public static int EMOTION_NORMAL = 1;
    public static int EMOTION_GOOD = 2;
    public static int EMOTION_BAD = 3;
    private int avatarEmotion = EMOTION_NORMAL;
    public static int BGR_COLOR = 0;
    public static int BGR_IMAGE = 1;
    private int bgrMode = BGR_COLOR;

    private VerticalScrollView itemScrollview;


    /**
     * The category currently listed; the mode toggle saves it into, and restores it from,
     * posActiveNormal and posActiveComic.
     */
    private int typeID = 9;

    private boolean isShareImage = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_mode:
                // Example: in normal mode with typeID 9, pressing the button stores 9 in
                // posActiveNormal and loads typeID 12 from posActiveComic. Pressing it again
                // stores 12 back and restores 9.
                if(editMode == MODE_NORMAL)
                {
                    editMode = MODE_COMIC;
                    posActiveNormal = typeID;
                    typeID = posActiveComic ;
                    btnMode.setBackgroundResource(R.drawable.btn_mode_edit_avatar);;

                }else{
                    editMode = MODE_NORMAL;
                    posActiveComic = typeID;
                    typeID = posActiveNormal;
                    btnMode.setBackgroundResource(R.drawable.btn_mode_effect_avatar);
                }

                // The menu and list depend on editMode and typeID, so both are updated before the
                // reloads.
                processTextOfBallon();
                loadMenu();
                loadList();
                break;
            case R.id.btn_action_buyitem:
                Intent i = new Intent(this, ItemPurchase.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("FROM_AVATAR", true);
                startActivity(i);
                break;
            case R.id.btn_mode_background:
                //Setting background
                if(!isSetBgr){
                    isSetBgr = true;
                    processModeBackground();
                    processTextOfBallon();
                    btnBgr.setBackgroundResource(R.drawable.btn_mode_background_ok_avatar);
                    hideMenu();
                    loadList();
                }else{
                    isSetBgr = false;
                    // Only one kind of background is kept: an image clears the colour to 0 and the
                    // item id to -1, and a colour clears the image path to null.
                    if(bgrMode == BGR_IMAGE){
                        pathImageBgr = newAvatarEffect.getImgBgrPath();
                        colorBgrAva = 0;
                        colorBgrAvaItemId = -1;
                    }else{
                        pathImageBgr = null;
                        colorBgrAva = newAvatarEffect.getBgrColor();
                        colorBgrAvaItemId = newAvatarEffect.getBgrColorItemId();
                    }
                    processModeBackground();
                    btnBgr.setBackgroundResource(R.drawable.btn_mode_background_avatar);
                    processTextOfBallon();
                    showMenu();
                    loadList();
                }
                break;
            case R.id.btn_flip:
                //flip Avatar
                if(flipAvatar == 0)
                    flipAvatar = 1;
                else
                    flipAvatar = 0;
                // flipAvatar switches between 0 and 1, and setAvatar redraws the preview from the
                // new value.
                setAvatar();
                break;
            case R.id.rl_bgrColor:
                bgrMode = BGR_COLOR;
                setNullImageView(imgImageCur);
                setNullImageView(imgColorCur);
                setNullImageView(imgAvarBgr);
                imgAvarBgr.setBackgroundColor(newAvatarEffect.getBgrColor());
                imgImageCur.setBackgroundResource(R.drawable.btn_bgr);
                imgColorCur.setBackgroundResource(R.drawable.btn_bgr_cur);
                break;
            case R.id.rl_bgrImage:
                // When the utility returns true, a permission request with code 111 is sent and no
                // image is chosen on this click.
                if(PermissionUtil.requestSelfPermissionWithSdk(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},111);
                } else{
                    // A stored image is reused without the picker only when switching from colour
                    // mode. With no stored path, or when already in image mode, the gallery picker
                    // opens with request code 0.
                    if(newAvatarEffect.getImgBgrPath() != null && bgrMode == BGR_COLOR){
                        bgrMode = BGR_IMAGE;
                        setNullImageView(imgImageCur);
                        setNullImageView(imgColorCur);
                        imgImageCur.setBackgroundResource(R.drawable.btn_bgr_cur);
                        imgColorCur.setBackgroundResource(R.drawable.btn_bgr);
                        setNullImageView(imgAvarBgr);
                        // The background image is mirrored to match the avatar when flipAvatar is
                        // 1.
                        if(flipAvatar == 0){
                            imgAvarBgr.setImageBitmap(ImageUtil.loadFileImage(this, newAvatarEffect.getImgBgrPath()));
                        }else {
                            imgAvarBgr.setImageBitmap(ImageUtil.flipFromBitmap(ImageUtil.loadFileImage(this, newAvatarEffect.getImgBgrPath())));
                        }
                    }else{
                        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, 0);
                    }
                }
                break;
            case R.id.btn_emotion:
                // Emotion cycles NORMAL, GOOD, BAD, then back to NORMAL, and the list reloads
                // after each change.
                if(avatarEmotion == EMOTION_NORMAL){
                    setAvatarEmotion(EMOTION_GOOD);
                    loadList();
                }else if(avatarEmotion == EMOTION_GOOD){
                    setAvatarEmotion(EMOTION_BAD);
                    loadList();
                }else if(avatarEmotion == EMOTION_BAD){
                    setAvatarEmotion(EMOTION_NORMAL);
                    loadList();
                }
                break;

            case R.id.btn_scroll_down:
                Log.d("TEST", "btn_scroll_down " + listItem.getHeight());
                // Scrolls to a y offset equal to the scroll view's own height, then hides the
                // button.
                itemScrollview.smoothScrollTo(0, itemScrollview.getHeight());
                btnScrollDown.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

    /**
     * A slider colour change puts the screen into colour mode right away and updates the swatch
     * and preview. Only the colour is stored in newAvatarEffect; the colour item id is left as it
     * was.
     */
    @Override
    public void onColorChange(int color){
        bgrMode = BGR_COLOR;
        setNullImageView(imgBgrColor);
        setNullImageView(imgColorCur);
        setNullImageView(imgImageCur);
        setNullImageView(imgAvarBgr);
        imgBgrColor.setBackgroundColor(color);
        imgAvarBgr.setBackgroundColor(color);
        imgColorCur.setBackgroundResource(R.drawable.btn_bgr_cur);
        imgImageCur.setBackgroundResource(R.drawable.btn_bgr);
        newAvatarEffect.setBgrColor(color);
    }

    @Override
    protected void onDestroy(){
        // A dialog flag marked to show once becomes a lasting show flag when the screen is
        // destroyed, and the once marker is cleared.
        if (StampPreference.getInstance(this).isShowDialogOnce()) {
            StampPreference.getInstance(this).setShowDialog(true);
            StampPreference.getInstance(this).setShowDialogOnce(false);
        }

        // Stops pending posts of runnable so it cannot run after destruction. This call expects
        // handler to be non-null.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }


    @Override
    protected void onStop() {
        LoadingIndicator.dismiss();
        super.onStop();
    }

    @Override
    protected void onPause(){
        // isShareImage ends up true only if a dialog was showing at pause time and was dismissed
        // here.
        isShareImage = false;
        if(isSaveState){
            if(newAvatarPart != null){
                // Rows under key -1 are deleted before inserting, so each pause replaces the saved
                // state instead of adding to it.
                avatarPathDB.delete(-1);
                Set<Map.Entry<Integer, ImagePart>> s= newAvatarPart.entrySet();
                for(Iterator<Map.Entry<Integer, ImagePart>> it=s.iterator(); it.hasNext();) {
                    Map.Entry<Integer, ImagePart> m=it.next();
                    ImagePart part = m.getValue();
                    // Only each part's id is stored. The map keys are not saved.
                    avatarPathDB.insert(new AvatarPart(part.getId(), -1));
                }
            }
            if(newAvatarEffect != null){
                avatarEffectDB.delete(-1);
                avatarEffectDB.insert(newAvatarEffect, -1);
            }
        }
        if(dialog != null){
            if(dialog.isShowing()){
                dialog.dismiss();
                isShareImage = true;
            }
        }
        super.onPause();

    }

    /**
     * An adapter over Category items that uses R.layout.category as its row layout. It also keeps
     * the activity, the list, its own ImagePartDB and the part type.
     */
    class AvatarAdapter extends ArrayAdapter<Category> {

        private Activity context;
        private List<Category> list;
        private ImagePartDB db;
        private int typePart;

        public AvatarAdapter(Activity context, List<Category> list, int typePart) {
            super(context, R.layout.category, list);

            this.context = context;
            this.list = list;
            db = new ImagePartDB(context);
            this.typePart = typePart;
        }

    }

    /**
     * The argument is used as a package name. getPackageInfo throws NameNotFoundException when no
     * such package exists, and that case returns false.
     */
    private boolean checkAppInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Reorders the given list in place and returns the same object.
     */
    private ArrayList<AppInstall> sortAppIntalledOrNot(ArrayList<AppInstall> list){
        // Move apps that are not installed to the front
        for(int i=0; i<list.size(); i++){
            if(!list.get(i).isCheckIntall()){
                AppInstall tmp = new AppInstall();
                tmp = list.get(i);
                list.remove(i);
                list.add(0, tmp);
            }
        }


        // Order by priority among apps with the same install state
        for(int i=0; i<list.size(); i++){
            // Each entry i is compared with every later entry that has the same install state, and
            // the two swap when i has the larger priority. Entries with different install states
            // are never swapped. Example: two uninstalled entries with priorities 3 and 1 become 1
            // and 3.
            AppInstall tmp = new AppInstall();
            for (int j = i+1; j<list.size(); j++){
                if(list.get(i).isCheckIntall() == list.get(j).isCheckIntall()){
                    if(list.get(i).getPriority() > list.get(j).getPriority()){
                        tmp = list.get(i);
                        list.set(i, list.get(j));
                        list.set(j, tmp);
                    }
                }
            }
        }

        return list;
    }

    private int GetDateUpdatePart(String root){
        int dateUpdate = 0;
        // A string needs more than 39 characters before it is read. Shorter strings return 0.
        if(root.length() > 39){
            String _root = root;
            try{
                // substring(33, 39) takes the six characters at indices 33 to 38. Example: if
                // those characters are "123456", the result is 123456. Non-digit text throws and
                // falls back to 0.
                dateUpdate = Integer.parseInt((_root.substring(33, 39)));
                Log.d("DateUpdateParts", "date: " + dateUpdate);
            }catch (Exception e){
                Log.e("setImageBitmapEx", " " + e.toString());
                dateUpdate = 0;
            }
        }

        return dateUpdate;
    }
}
