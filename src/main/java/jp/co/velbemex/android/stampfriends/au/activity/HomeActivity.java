/*
 * Runs the home screen. onCreate restores the saved screen mode, seeds default data in the
 * background for mode 0, credits startup points and wires the views. It then picks one of two
 * layouts: noLoadAds without ads, or loadAds with a banner and icon ads. On the first creation
 * while the static allowQueryPurchase is set, that choice waits for the purchase query in
 * billCallback; otherwise it comes from the flag cached in GlobalVariable. Each onResume refreshes
 * the language-specific drawables, the mode background, the point total, the lottery star image
 * and the in-feed ad dialog. Button clicks mostly start another activity and finish this one, and
 * offer-wall currency arrives through the Receiver callbacks.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.FiveAdFormat;
import com.five_corp.ad.FiveAdInFeed;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.EnumSet;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.BaseActivity;
import jp.co.velbemex.android.stampfriends.au.database.ImagePartDB;
import jp.co.velbemex.android.stampfriends.au.database.ImageTypeDB;
import jp.co.velbemex.android.stampfriends.au.entities.AppInstall;
import jp.co.velbemex.android.stampfriends.au.entities.ImageType;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.interfaces.AdvDialog;
import jp.co.velbemex.android.stampfriends.au.interfaces.CreateStamDefault;
import jp.co.velbemex.android.stampfriends.au.interfaces.PointInfoDialog;
import jp.co.velbemex.android.stampfriends.au.util.BetWeenDayUtil;
import jp.co.velbemex.android.stampfriends.au.util.ContactUtil;
import jp.co.velbemex.android.stampfriends.au.util.CreateModeDataAsyncTask;
import jp.co.velbemex.android.stampfriends.au.util.DialogUtil;
import jp.co.velbemex.android.stampfriends.au.util.LoadingIndicator;
import jp.co.velbemex.android.stampfriends.au.util.NetWorkUtil;
import jp.co.velbemex.android.stampfriends.au.util.PermissionUtil;
import jp.co.velbemex.android.stampfriends.au.util.SampleAvatarsAsyncTask;
import jp.co.velbemex.android.stampfriends.au.util.StampPreference;
import jp.co.velbemex.android.stampfriends.au.util.Tools;
import jp.co.velbemex.android.stampfriends.au.util.ViewUtil;
import jp.co.velbemex.android.stampfriends.billing.Billing;
import jp.co.velbemex.android.stampfriends.billing.Callback;
import jp.co.velbemex.android.stampfriends.billing.util.IabResult;
import jp.co.velbemex.android.stampfriends.billing.util.Inventory;
import jp.co.velbemex.android.stampfriends.billing.util.Purchase;
import jp.co.velbemex.android.stampfriends.rewards.PointReward;
import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

import net.metaps.sdk.Factory;
import net.metaps.sdk.Offer;
import net.metaps.sdk.Receiver;

/**
 * Acts as its own click listener for every home button and as the Receiver that Factory.initialize
 * registers for offer-wall results.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, Receiver {
    FiveAdInFeed inFeed;
    private static final String TAG = HomeActivity.class.getSimpleName();

    private ImageButton imgItem, imgAvatar, imgGallery;
    private ImageButton imgSetting, imgShare, imgAdsMatchUp;
    private static final String URL_INDEX = "http://app.maker.example/sp/stampfriends/android/appad.html";
    private static final String URL_INDEX_2 = "http://app.maker.example/sp/stampfriends/android/appad2.html";
    /**
     * Opened in the browser by the ads match-up button, but only while a network connection is
     * present.
     */
    private static final String URL_ADS = "https://media.smaad.net/wall/YOUR_SMAAD_WALL_ID";
    // maru
    private static final String TAG_ADS_ICON = "ADS_ICON";
    /**
     * Media code passed to the IconLoader constructor in setUpIconLoader.
     */
    private static final String MEDIA_CODE = "YOUR_MEDIA_CODE";

    private GlobalVariable gv;
    private ContactUtil contactUtil;
    private ImageView btnSwitch;
    private RelativeLayout rlyHome;
    private TextView txCurentPoint;
    private Activity mActivity;
    private ImageView imgBackground;
    /**
     * True once any item is found purchased, either cached in GlobalVariable under "no load ads"
     * or found by the purchase query. It chooses noLoadAds over loadAds and stops onResume and
     * onPause from touching the icon loader.
     */
    private boolean isNoLoadAds = false;

    private RelativeLayout layoutShareAndItem;
    private FrameLayout layoutCurrentPoint;

    /**
     * Holds the current screen mode under PREF_MODE_SCREEN and the per-mode
     * prefIsUpdateDataDefault* flags that decide whether default data still has to be created.
     */
    private SharedPreferences sharedPreSwitchScreen;
    private static final String PREF_MODE_SCREEN = "prefModeScreen";
    /**
     * Static, so it outlives this activity. onCreate clears it after creating Billing, which means
     * only the first HomeActivity in a process queries purchases; the quit dialog's yes button
     * sets it again.
     */
    public static boolean allowQueryPurchase = true;


    private AdView adViewAdMob;

    private Billing billing;

    /**
     * Snapshot of the item table whose names are matched against purchased products in
     * onQueryFinished.
     */
    private ArrayList<ImageType> listItem;
    private ImageTypeDB itemDB;

    private boolean isReadRateDialog = false;
    private boolean isClickWebview = false;

    private Dialog dialog;

    private SharedPreferences myPrefWeb;

    /**
     * Frame animation taken from imgPointEffect's background in initUiView and played once by
     * showPointEffect.
     */
    private AnimationDrawable frameAnimation;

    private ImageView imgPointEffect;

    /**
     * Order matters here: the mode is read before the seeding check, and the views are bound
     * before a layout method runs, because noLoadAds uses layoutShareAndItem without checking it
     * for null. The ad choice is made either now or later in billCallback.
     */
    @Override
    protected void onCreate(Bundle icicle) {

        final ImageTypeDB imTypeDB;
        final ImagePartDB impartDB;

        // These metrics feed only the debug log below and have no effect on layout.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int density = (int) (metrics.density * 160f);
        int dpi = metrics.densityDpi;
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        float dpHeight = height / metrics.density;
        float dpWidth = width / metrics.density;
        Log.d("Density", "-------------------------------------");
        Log.d("Density", "Density Dpi x 160f: " + density);
        Log.d("Density", "Density Dpi: " + dpi);
        Log.d("Density", "Density xdpi: " + metrics.xdpi);
        Log.d("Density", "Density ydpi: " + metrics.ydpi);
        Log.d("Density", "Density width: " + metrics.widthPixels);
        Log.d("Density", "Density height: " + metrics.heightPixels);
        Log.d("Density", "Width: " + dpWidth + "dp");
        Log.d("Density", "Height: " + dpHeight + "dp");
        Log.d("Density", "-------------------------------------");

        super.onCreate(icicle);
        setContentView(R.layout.home);
        mActivity = this;

        sharedPreSwitchScreen = getSharedPreferences(PREF_MODE_SCREEN, MODE_PRIVATE);
        myPrefWeb = getSharedPreferences("myPrefWeb", MODE_PRIVATE);

        AppConstant.MODE_SCREEN = myPrefWeb.getInt(PREF_MODE_SCREEN, 0);

        // The mode that switchBackground last saved to this file, 0 to 3, becomes the starting
        // mode.
        AppConstant.MODE_SCREEN = sharedPreSwitchScreen.getInt(PREF_MODE_SCREEN, 0);
        imTypeDB = new ImageTypeDB(this);
        impartDB = new ImagePartDB(this);
        // At startup, default data is created only for mode 0. The other modes are seeded when the
        // avatar button is tapped. The task receives the same preferences file that holds the flag
        // checked here.
        if (AppConstant.MODE_SCREEN == 0) {
            if (!sharedPreSwitchScreen.getBoolean("prefIsUpdateDataDefault", false)) {
                CreateModeDataAsyncTask createModeDataAsyncTask = new CreateModeDataAsyncTask(this, impartDB, imTypeDB);
                createModeDataAsyncTask.sharePre = sharedPreSwitchScreen;
                createModeDataAsyncTask.execute();
            }
        }

        // GlobalVariable is the Application object; it carries the ads flag and the avatar state
        // between screens.
        if (gv == null)
            gv = (GlobalVariable) mActivity.getApplication();
        contactUtil = new ContactUtil(getApplicationContext());

        // ポイント報酬クラスへアプリが起動した直後にポイント配布処理を行わせる
        PointReward.getInstance(getApplicationContext()).updatePointWhenAppStartup();

        AppInstall.createEntities();
        initUiView();

        // Cached result of an earlier purchase query in this process; it is used directly when no
        // new query is made below.
        if (gv != null)
            isNoLoadAds = gv.getBoolean("no load ads");

        itemDB = new ImageTypeDB(this);
        listItem = (ArrayList<ImageType>) itemDB.selectAll();



        // First creation: the loading indicator stays up and the layout waits for billCallback.
        // Later creations pick the layout immediately from the cached flag.
        if (allowQueryPurchase) {
            billing = new Billing(this, billCallback);
            allowQueryPurchase = false;
            LoadingIndicator.show(this);
        } else {
            if (isNoLoadAds) {
                noLoadAds();
            } else {
                loadAds();
            }
        }

        //METAPS ADS
        String publisherId = "YOUR_METAPS_APP_ID";

        try {
            // Registers this activity as the receiver, so the SDK reports results through retrieve
            // and finalizeOnError. Any failure is only printed and shown as a toast.
            Factory.initialize(this, this, publisherId, 0);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        //FIVE ADS
        FiveAdConfig fiveadconfig = new FiveAdConfig("YOUR_FIVE_APP_ID");
        // Enables both interstitial orientations and the in-feed format; live ads are requested
        // because isTest is false.
        fiveadconfig.formats = EnumSet.of(FiveAdFormat.INTERSTITIAL_LANDSCAPE, FiveAdFormat.INTERSTITIAL_PORTRAIT, FiveAdFormat.IN_FEED);
        fiveadconfig.isTest = false;
        FiveAd.initialize(this, fiveadconfig);
        FiveAd fiveAd = FiveAd.getSingleton();
        fiveAd.enableLoading(true);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so Billing can finish a purchase flow that started from this activity;
        // billing is null when no query ran in this creation.
        if (billing != null) {
            billing.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Decides the layout after billing. A setup failure lays out the screen at once. On success
     * nothing happens here, and the screen waits for onQueryFinished.
     */
    private Callback billCallback = new Callback() {
        @Override
        public void onSetupFinished(Boolean result, IabResult rip) {
            if (!result) {
                LoadingIndicator.dismiss();
                if (isNoLoadAds) {
                    noLoadAds();
                }else{
                    loadAds();
                }
            }
        }

        @Override
        public void onQueryFinished(Boolean result, IabResult rip, Inventory inventory) {
            try {
                if (result) {
                    for (int i = 0; i < listItem.size(); i++) {
                        if (inventory.hasPurchase(listItem.get(i).getName())) {
                            itemDB.update(listItem.get(i).getName(), 1);
                            isNoLoadAds = true;
                        }
                    }

                    // Caches the result so later creations, which skip the query, still choose the
                    // right layout.
                    if (gv != null)
                        gv.setBoolean("no load ads", isNoLoadAds);
                    // Reloads the list so it reflects the rows just updated.
                    listItem = (ArrayList<ImageType>) itemDB.selectAll();
                }


            } catch (SQLiteDatabaseLockedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Dismissed in finally so the indicator clears even when the database is locked or
                // another exception is swallowed.
                LoadingIndicator.dismiss();
            }
            // Placed after the try, so a layout is applied even when the query failed or threw.
            if (isNoLoadAds) {
                noLoadAds();
            }else{
                loadAds();
            }

        }

        @Override
        public void onPurchaseFinished(Boolean result, IabResult rip, Purchase purchases) {
        }

        @Override
        public void onConsumeFinished(Boolean result, IabResult rip, Purchase purchases) {
        }
    };


    // consumes every touch so the scroll views cannot be scrolled by the user
    View.OnTouchListener clearTouch = new View.OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * Binds the views, sends their clicks to onClick, blocks user scrolling through clearTouch and
     * prepares the point animation. It must run before noLoadAds, loadAds and switchBackground,
     * which use these fields.
     */
    private void initUiView() {
        imgSetting = (ImageButton) findViewById(R.id.imageSetting);
        imgSetting.setOnClickListener(this);
        imgAvatar = (ImageButton) findViewById(R.id.imgAvatar);
        imgAvatar.setOnClickListener(this);
        imgGallery = (ImageButton) findViewById(R.id.imgGalerry);
        imgGallery.setOnClickListener(this);
        imgAdsMatchUp = (ImageButton) findViewById(R.id.imageAdsMatchup);
        imgAdsMatchUp.setOnClickListener(this);
        imgItem = (ImageButton) findViewById(R.id.imageItem);
        imgItem.setOnClickListener(this);
        imgBackground = (ImageView) findViewById(R.id.imageView8);

        imgShare = (ImageButton) findViewById(R.id.img_share);
        imgShare.setOnClickListener(this);
        img_rottery = (ImageView) findViewById(R.id.img_rottery);
        img_rottery.setOnClickListener(this);
        txCurentPoint = (TextView) findViewById(R.id.curent_point);

        layoutCurrentPoint = (FrameLayout) findViewById(R.id.layoutCurrentPoint);
        layoutCurrentPoint.setOnClickListener(this);

        btnSwitch = (ImageView) findViewById(R.id.btnSwitch);
        btnSwitch.setOnClickListener(this);

        rlyHome = (RelativeLayout) findViewById(R.id.rly_home);
        AppConstant.MODE_SCREEN = sharedPreSwitchScreen.getInt(PREF_MODE_SCREEN, 0);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview1);
        scrollView.setOnTouchListener(clearTouch);
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalscrollview1);
        horizontalScrollView.setOnTouchListener(clearTouch);

        layoutShareAndItem = (RelativeLayout) findViewById(R.id.rl_share);

        imgPointEffect = (ImageView) findViewById(R.id.img_point_effect);
        // The resource is set as the background so that getBackground below returns it as the
        // AnimationDrawable.
        imgPointEffect.setBackgroundResource(R.drawable.avatar_effect);

        // Get the background, which has been compiled to an AnimationDrawable object.
        frameAnimation = (AnimationDrawable) imgPointEffect.getBackground();

    }

    /**
     * Lays out the buttons for the no-ads screen using fixed dp values for two width classes.
     * Unlike loadAds, it does not show the ads match-up button and loads no banner or icon ads.
     */
    private void noLoadAds() {
        int screenHeight;
        int screenWidth;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        int widthAvatar;
        int heightAvatar;
        int widthGallery;
        int heightGallery;
        int widthItem;
        int sizeInfo = 50;
        int topShare = 0;
        int leftStting = 0;
        int topStting = 0;
        int topMarginAva = 0;
        int topMarginGallery = 0;
        int marginBotomItem = 0;
        int marginRightItem = 5;
        int topMarginItem = 0;

        // Compares pixels with pixels, so this amounts to a width of at least 480dp. For example,
        // 1080px at density 2 against 960px takes this branch, while 480px at density 1.5 against
        // 720px does not.
        if (screenWidth >= ViewUtil.getPxFromDip(this, 480)) {
            sizeInfo = 100;
            topShare = 255;
            leftStting = 98;
            topStting = 307;
            topMarginAva = 412;
            topMarginGallery = 540;

            widthAvatar = 321;
            heightAvatar = 117;
            widthGallery = 291;
            heightGallery = 111;

            topMarginItem = 480;
            widthItem = 480;
            marginRightItem = 8;

            // The leftover height is in pixels but is compared with bare numbers. For example,
            // 1920px minus 1440px (720dp at density 2) leaves 480, which is not below 450, so the
            // bottom margin is 75.
            screenHeight = screenHeight - ViewUtil.getPxFromDip(this, 720);
            if (screenHeight < 150) {
                marginBotomItem = 30;
            } else if (screenHeight < 300) {
                marginBotomItem = 45;
            } else if (screenHeight < 450) {
                marginBotomItem = 60;
            } else {
                marginBotomItem = 75;
            }

        } else {
            sizeInfo = 67;
            topShare = 170;
            leftStting = 70;
            topStting = 205;
            topMarginAva = 275;
            topMarginGallery = 360;

            widthAvatar = 214;
            heightAvatar = 78;
            widthGallery = 194;
            heightGallery = 74;

            topMarginItem = 320;
            widthItem = 320;
            marginRightItem = 5;

            // For example, 800px minus 720px (480dp at density 1.5) leaves 80, which is below 100,
            // so the bottom margin is 20.
            screenHeight = screenHeight - ViewUtil.getPxFromDip(this, 480);
            if (screenHeight < 100) {
                marginBotomItem = 20;
            } else if (screenHeight < 200) {
                marginBotomItem = 30;
            } else if (screenHeight < 300) {
                marginBotomItem = 40;
            } else {
                marginBotomItem = 50;
            }

        }
        // ///////TOP
        RelativeLayout.LayoutParams lParamInfo = new RelativeLayout.LayoutParams(ViewUtil.getPxFromDip(this, sizeInfo),
                ViewUtil.getPxFromDip(this, sizeInfo));
        lParamInfo.topMargin = ViewUtil.getPxFromDip(this, topShare);
        if (imgShare != null)
            imgShare.setLayoutParams(lParamInfo);

        // //////////////
        lParamInfo = new RelativeLayout.LayoutParams(ViewUtil.getPxFromDip(this, sizeInfo),
                ViewUtil.getPxFromDip(this, sizeInfo));
        lParamInfo.topMargin = ViewUtil.getPxFromDip(this, topStting);
        lParamInfo.leftMargin = ViewUtil.getPxFromDip(this, leftStting);
        if (imgSetting != null)
            imgSetting.setLayoutParams(lParamInfo);
        // //////////////
        lParamInfo = new RelativeLayout.LayoutParams(ViewUtil.getPxFromDip(this, widthAvatar), ViewUtil.getPxFromDip(this,
                heightAvatar));
        lParamInfo.topMargin = ViewUtil.getPxFromDip(this, topMarginAva);
        if (imgAvatar != null)
            imgAvatar.setLayoutParams(lParamInfo);
        // //////////////
        lParamInfo = new RelativeLayout.LayoutParams(ViewUtil.getPxFromDip(this, widthGallery), ViewUtil.getPxFromDip(this,
                heightGallery));
        lParamInfo.topMargin = ViewUtil.getPxFromDip(this, topMarginGallery);
        if (imgGallery != null)
            imgGallery.setLayoutParams(lParamInfo);

        // //////////////
        if (ViewUtil.getPxFromDip(this, -1) == -3) {

            lParamInfo = new RelativeLayout.LayoutParams(ViewUtil.getPxFromDip(this, widthItem),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            lParamInfo = new RelativeLayout.LayoutParams(ViewUtil.getPxFromDip(this, widthItem),
                    ViewUtil.getPxFromDip(this, -1));
        }
        lParamInfo.rightMargin = ViewUtil.getPxFromDip(this, marginRightItem);
        lParamInfo.topMargin = ViewUtil.getPxFromDip(this, topMarginItem);
        lParamInfo.bottomMargin = ViewUtil.getPxFromDip(this, marginBotomItem);
        // The share-and-item block is centred horizontally with the right, top and bottom margins
        // chosen above.
        lParamInfo.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutShareAndItem.setLayoutParams(lParamInfo);

        layoutShareAndItem.setVisibility(View.VISIBLE);
        imgGallery.setVisibility(View.VISIBLE);
        imgAvatar.setVisibility(View.VISIBLE);
        if (imgSetting != null)
            imgSetting.setVisibility(View.VISIBLE);
        imgShare.setVisibility(View.VISIBLE);
        imgBackground.setVisibility(View.VISIBLE);
        layoutCurrentPoint.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the ad layout: it makes the buttons and the ads match-up button visible, loads the
     * banner, starts the icon loader and, when online, may open an ad dialog.
     */
    private void loadAds() {
        try {
            // These lookups cover any view field still null; initUiView normally fills them first.
            if (layoutShareAndItem == null)
                layoutShareAndItem = (RelativeLayout) findViewById(R.id.rl_share);
            if (imgGallery == null)
                imgGallery = (ImageButton) findViewById(R.id.imgGalerry);
            if (imgAvatar == null)
                imgAvatar = (ImageButton) findViewById(R.id.imgAvatar);
            if (imgSetting == null)
                imgSetting = (ImageButton) findViewById(R.id.imageSetting);
            if (imgShare == null)
                imgShare = (ImageButton) findViewById(R.id.img_share);
            if (imgBackground == null)
                imgBackground = (ImageView) findViewById(R.id.imageView8);
            if (imgAdsMatchUp == null)
                imgAdsMatchUp = (ImageButton) findViewById(R.id.imageAdsMatchup);

            if (layoutCurrentPoint == null)
                layoutCurrentPoint = (FrameLayout) findViewById(R.id.layoutCurrentPoint);

            layoutShareAndItem.setVisibility(View.VISIBLE);
            imgGallery.setVisibility(View.VISIBLE);
            imgAvatar.setVisibility(View.VISIBLE);
            imgSetting.setVisibility(View.VISIBLE);
            imgShare.setVisibility(View.VISIBLE);
            imgBackground.setVisibility(View.VISIBLE);
            imgAdsMatchUp.setVisibility(View.VISIBLE);

            layoutCurrentPoint.setVisibility(View.VISIBLE);

            // The banner is shown and loaded only in this layout, using a default request.
            adViewAdMob = (AdView) findViewById(R.id.adView);
            adViewAdMob.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewAdMob.loadAd(adRequest);

            // Creates and starts the icon loader only once; after that, onResume and onPause start
            // and stop it.
            setUpIconLoader();
            if (Tools.isOnline(this)) {
                // The type-1 ad dialog opens only when the starting intent carries save_data set
                // to true.
                if (getIntent().getBooleanExtra("save_data", false)) {
                    AdvDialog advDialog = new AdvDialog(HomeActivity.this, 1);
                    advDialog.show();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Plays the point animation once. A 5-second timer checks every 200ms for the last frame; when
     * it is reached, the animation stops, the view is hidden, the fresh total is shown and the
     * GlobalVariable flag is cleared. If the last frame is not seen within 5 seconds, onFinish
     * does nothing, so the flag stays set and the next showPointCount plays the animation again.
     */
    private void showPointEffect(int miniTimeDelay) {
        if (imgPointEffect != null) {
            imgPointEffect.setVisibility(View.VISIBLE);
        }
        if (frameAnimation != null) {
            frameAnimation.setOneShot(true);
            frameAnimation.start();
        }
        new CountDownTimer(5000, 200) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (frameAnimation != null) {
                    // Compares the drawable shown now with the final frame object; a match means
                    // the one-shot run is complete.
                    if (frameAnimation.getCurrent() == frameAnimation.getFrame(frameAnimation.getNumberOfFrames() - 1)) {
                        this.cancel();
                        frameAnimation.stop();
                        if (imgPointEffect != null)
                            imgPointEffect.setVisibility(View.GONE);
                        txCurentPoint.setText(String.valueOf(PointReward.getInstance(HomeActivity.this).getCurrentPoint()));
                        if (gv == null) {
                            gv = (GlobalVariable) mActivity.getApplication();
                        }
                        gv.setBoolean("is_show_point_effect_gif", false);
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    /**
     * Runs on every return to the home screen and reapplies state that other screens may have
     * changed: drawables, mode background, points, stars and the ad dialogs.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (dialog != null) {
            if (dialog.isShowing()) {
                if (isClickWebview) {
                    dialog.dismiss();
                }
            }
        }

        String language = getResources().getConfiguration().locale.getISO3Language();
        // Only a locale whose ISO3 code is "jpn" swaps in the Japanese button and banner
        // drawables; every other locale keeps those from the layout.
        if (language.equals("jpn")) {
            imgGallery.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_collection));
            imgAvatar.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_maker));
            imgAdsMatchUp.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_ad_jp));
            layoutCurrentPoint.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_banner_jp));
        }
        // maru
        if (!(isNoLoadAds)) {
            // The loader exists only after loadAds has run, so it is null in the no-ads layout and
            // during the first purchase query. startLoading is called on a separate thread.
            if (iconLoader != null) {
                final Thread thread = new Thread(new Runnable() {
                    public void run() {
                        iconLoader.startLoading();
                    }
                });
                thread.start();
            }
        }

        // Also writes the mode back to preferences, so the stored value always matches the screen.
        switchBackground(AppConstant.MODE_SCREEN, language.equals("jpn"));

        runInstallReport(null);

        showPointCount();

        setBtnRotteryCount();

        // The lottery dialog needs a positive day count from BetWeenDayUtil, the show-dialog
        // preference and at least one star. Once it is shown, setDateOnceInHome records the date
        // it used.
        if (BetWeenDayUtil.getInstance(this).getBetWeenDayHome() > 0
                && StampPreference.getInstance(this).isShowDialog()) {
            int countStar = StampPreference.getInstance(this).isStarCount();
            if (countStar > 0) {
                DialogUtil.getInstance(this).showDialog(AppConstant.DIALOG_MODE_ROTTERY, 0, null, null, null, 0,
                        getString(R.string.dialog_rottery_title));
                setDateOnceInHome();
            }
        }

        // After four or more returns home, an in-feed ad dialog opens and the counter resets. The
        // dialog opens unless the in-feed ad failed. Offline, the counter is left unchanged so
        // the check repeats on the next resume.
        if (AppConstant.COUNT_BACK_HOME >= 4) {
            if (Tools.isConnectingToInternet(this)) {
                AdvDialog advDialog = new AdvDialog(HomeActivity.this, 3);
                if (AdvDialog.inFeed != null)
                    advDialog.show();
                AppConstant.COUNT_BACK_HOME = 0;
            }
        }
    }

    // count star rottery

    private void setBtnRotteryCount() {
        // Adds the value BetWeenDayUtil returns to the stored star count, then shows at most three
        // stars. For example, a stored 2 plus 2 stores 4 and shows the 3-star image. A negative
        // count falls through to the default case and shows the 0-star image.
        StampPreference.getInstance(this).setStarCount(
                BetWeenDayUtil.getInstance(this).getBetWeenDay() + StampPreference.getInstance(this).isStarCount());
        int countStar = StampPreference.getInstance(this).isStarCount();
        if (countStar > 3) {
            countStar = 3;
        }
        switch (countStar) {
            case 0:
                img_rottery.setImageResource(R.drawable.btn_bg_rotery_0);

                break;
            case 1:
                img_rottery.setImageResource(R.drawable.btn_bg_rotery_1);

                break;
            case 2:
                img_rottery.setImageResource(R.drawable.btn_bg_rotery_2);

                break;
            case 3:
                img_rottery.setImageResource(R.drawable.btn_bg_rotery_3);
                break;
            default:
                img_rottery.setImageResource(R.drawable.btn_bg_rotery_0);

                break;
        }
    }

    /**
     * Uses gv without a null check, so onCreate must already have set it. The GlobalVariable flag
     * decides between playing the animation and writing the total directly.
     */
    private void showPointCount() {
        // Check show point effect GIF
        if (gv.getBoolean("is_show_point_effect_gif")) {
            showPointEffect(2000);
        } else {
            txCurentPoint.setText(String.valueOf(PointReward.getInstance(this).getCurrentPoint()));
        }
    }

    @Override
    protected void onPause() {
        // Stops the loading that onResume started; it is skipped under the same no-ads condition.
        if (!(isNoLoadAds)) {
            if (iconLoader != null) {
                iconLoader.stopLoading();
            }
        }
        super.onPause();
    }

    /**
     * Back does not leave the screen; it only opens the type-2 ad dialog.
     */
    @Override
    public void onBackPressed() {
        AdvDialog advDialog = new AdvDialog(HomeActivity.this, 2);
        advDialog.show();
    }

    /**
     * Copies the stored original year, month and day into the home copies read by the lottery
     * check in onResume.
     */
    private void setDateOnceInHome() {
        int yearCurrent = StampPreference.getInstance(this).isOriginalYear();
        int monthCurrent = StampPreference.getInstance(this).isOriginalMonth();
        int dayCurrent = StampPreference.getInstance(this).isOriginalDate();
        StampPreference.getInstance(this).setOriginalDateInHome(dayCurrent);
        StampPreference.getInstance(this).setOriginalMonthInHome(monthCurrent);
        StampPreference.getInstance(this).setOriginalYearInHome(yearCurrent);
    }

    /** Method show dialog want to quit application */
    @SuppressLint("InlinedApi")
    private void showDialogQuit() {
        // create alert dialog builder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));

        // set dialog message
        alertDialogBuilder.setMessage(getString(R.string.dialog_exit_mes)).setCancelable(false)
                .setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Yes clears the avatar save counter and sets allowQueryPurchase again, so
                        // the next HomeActivity queries purchases once more.
                        AppConstant.COUNT_SAVE_AVATAR = 0;
                        HomeActivity.this.finish();
                        allowQueryPurchase = true;
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // blocks the user touches the out side
        alertDialog.setCanceledOnTouchOutside(false);
        // show alert dialog
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // A pending one-time request is turned into the regular show-dialog flag, which the
        // lottery check in onResume reads.
        if (StampPreference.getInstance(this).isShowDialogOnce()) {
            StampPreference.getInstance(this).setShowDialog(true);
            StampPreference.getInstance(this).setShowDialogOnce(false);
        }
        if (billing != null) {
            billing.onDestroy();
        }

        unbindReferences(this, R.id.rly_home);
        super.onDestroy();

        // Dismissed last so an indicator shown by billing, sharing or the gallery path does not
        // remain after the activity is gone.
        LoadingIndicator.dismiss();

    }

    private ImageView img_rottery;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows the indicator around the share chooser. Points for action_type_6 are awarded
            // only if the chooser starts without throwing; any exception is swallowed, and the
            // indicator is dismissed in every case.
            case R.id.img_share:

                LoadingIndicator.show(this);
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.share_top));
                try {
                    Intent i = Intent.createChooser(intent, getResources().getString(R.string.dialog_sendmail_title));
                    startActivity(i);
                    // update point in action sharing
                    PointReward.getInstance(this).updatePoint("action_type_6", 1);
                } catch (Exception ex) {

                } finally {
                    LoadingIndicator.dismiss();
                }
                break;

            case R.id.imageSetting:
                Intent in1 = new Intent(HomeActivity.this, SettingActivity.class);
                in1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in1);
                finish();
                break;

            // Disabled at once to block repeated taps. In the seeding path it stays disabled and
            // no screen is opened from here.
            case R.id.imgAvatar:
                v.setEnabled(false);
                // Defaults to true, so when the flag is missing the per-mode seeding check below
                // runs.
                boolean isUpdate = myPrefWeb.getBoolean(AppConstant.PREF_IS_UPDATE_APP, true);
                if (isUpdate) {
                    ImageTypeDB impTypeDB = new ImageTypeDB(this);
                    ImagePartDB imagePartDB = new ImagePartDB(this);

                    boolean isCreateData = false;
                    // Each mode has its own seeded flag, and the value is copied into the matching
                    // AppConstant field. Mode 0 and any unknown mode use the default flag.
                    switch (AppConstant.MODE_SCREEN) {
                        case 1:
                            isCreateData = sharedPreSwitchScreen.getBoolean("prefIsUpdateDataDefaultPt1", false);
                            AppConstant.IS_CREATE_DATA_DEFAULT_PT1 = isCreateData;

                            break;
                        case 2:
                            isCreateData = sharedPreSwitchScreen.getBoolean("prefIsUpdateDataDefaultPt2", false);
                            AppConstant.IS_CREATE_DATA_DEFAULT_PT2 = isCreateData;
                            break;

                        case 3:
                            isCreateData = sharedPreSwitchScreen.getBoolean("prefIsUpdateDataDefaultPt3", false);
                            AppConstant.IS_CREATE_DATA_DEFAULT_PT3 = isCreateData;
                            break;

                        default:
                            isCreateData = sharedPreSwitchScreen.getBoolean("prefIsUpdateDataDefault", false);
                            AppConstant.IS_CREATE_DATA_DEFAULT = isCreateData;

                            break;
                    }

                    if (!isCreateData) {
                        CreateModeDataAsyncTask createModeDataAsyncTask = new CreateModeDataAsyncTask(this, imagePartDB,
                                impTypeDB);
                        createModeDataAsyncTask.sharePre = sharedPreSwitchScreen;
                        createModeDataAsyncTask.execute();
                    } else {
                        // Clears the avatar selection so that AvatarActivity opens with no avatar
                        // chosen.
                        if (gv != null) {
                            gv.setAvatarID(-1);
                            gv.setNewAvatarPart(null);
                            gv.setOldAvatarPart(null);
                        }

                        Intent in = new Intent(HomeActivity.this, AvatarActivity.class);
                        in.putExtra("ROOT", HomeActivity.this.getClass().getSimpleName());
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                        finish();
                    }
                } else {
                    if (gv != null) {
                        gv.setAvatarID(-1);
                        gv.setNewAvatarPart(null);
                        gv.setOldAvatarPart(null);
                    }

                    Intent in = new Intent(HomeActivity.this, AvatarActivity.class);
                    in.putExtra("ROOT", this.getClass().getSimpleName());
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    finish();
                    releaseMemory();
                }

                break;

            case R.id.imgGalerry:
                LoadingIndicator.show(mActivity);
                // ask for storage permission first when it is still needed
                if (PermissionUtil.requestSelfPermissionWithSdk(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    HomeActivity.this.requestPermissions(permissions, AppConstant.PERMISSION_STORAGE);
                    return;
                }

                CreateStamDefault createStamDefault = new CreateStamDefault() {
                    @Override
                    public void createStam(Context context) {
                        Intent in = new Intent(HomeActivity.this, GalleryActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        in.putExtra("show_dairy_stamps_tutotial", true);
                        startActivity(in);
                        finish();
                    }
                };


                // The gallery opens only from the task's callback, with the tutorial extra set and
                // this activity finished.
                new SampleAvatarsAsyncTask(this, createStamDefault).execute();

                break;

            case R.id.imageAdsMatchup:

                // Points for action_type_7 are awarded before the browser opens and only when
                // connected. Offline, a centred toast is shown instead.
                if (NetWorkUtil.isConnected(this)) {
                    PointReward.getInstance(this).updatePoint("action_type_7", 1);
                    Intent intentBr = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_ADS));
                    startActivity(intentBr);
                } else {
                    String errorsString = getString(R.string.str_no_internet_connection);
                    Toast toast = Toast.makeText(HomeActivity.this, errorsString, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                break;

            case R.id.imageItem:
                Intent in = new Intent(HomeActivity.this, ItemPurchase.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();

                break;

            case R.id.img_rottery:
                // Opens the lottery screen only while its static mReward is null.
                if (RotteryActivity.mReward == null) {
                    Intent i = new Intent(HomeActivity.this, RotteryActivity.class);
                    startActivity(i);
                }
                break;

            case R.id.btnSwitch:
                String language = getResources().getConfiguration().locale.getISO3Language();
                // Cycles the mode through 0, 1, 2 and 3 and back to 0; for example, 3 becomes 4
                // and wraps to 0. switchBackground then applies the new mode and saves it.
                AppConstant.MODE_SCREEN++;
                if (AppConstant.MODE_SCREEN >= 4) {
                    AppConstant.MODE_SCREEN = 0;
                }
                switchBackground(AppConstant.MODE_SCREEN, language.equals("jpn"));
                break;

            // point
            case R.id.layoutCurrentPoint:
                showPointInfoDialog();
                break;

            default:
                break;

        }
    }

    /**
     * Builds the icon loader once, hands it every IconCell child of llAdsIcon with titles turned
     * off, sets a refresh interval of 15 and starts loading. If an exception occurs after the
     * loader is created, the field keeps it, so later calls skip setup and onResume still uses it.
     */
    protected void setUpIconLoader() {

        // Instantiate the icon loader.
        //

        if (iconLoader == null) {
            try {

                iconLoader = new IconLoader<Integer>(MEDIA_CODE, this);
                Log.v(TAG_ADS_ICON, "_iconLoader: " + iconLoader);

                //
                // Add individual icon cells to the IconLoader.
                //
                final ViewGroup vGrp = (ViewGroup) findViewById(R.id.llAdsIcon);
                vGrp.setVisibility(View.VISIBLE);
                Log.v(TAG_ADS_ICON, "vGrp: " + vGrp);
                int childCount;
                childCount = vGrp.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View view = vGrp.getChildAt(i);
                    Log.v(TAG_ADS_ICON, "View at " + i + ":" + view);
                    // Only IconCell children are registered; any other child of the group is left
                    // as it is.
                    if (view instanceof IconCell) {
                        ((IconCell) view).setShouldDrawTitle(false);
                        ((IconCell) view).addToIconLoader(iconLoader);
                    }
                }
                iconLoader.setRefreshInterval(15);
                //
                // Start loading icons in background.
                //
                iconLoader.startLoading();
            } catch (Exception e) {
                Log.w(TAG_ADS_ICON, "Exception in creation");
                e.printStackTrace();
            }
        }
    }

    private IconLoader<Integer> iconLoader;

    private void showPointInfoDialog() {
        PointInfoDialog pointInfoDialog = new PointInfoDialog(HomeActivity.this);
        pointInfoDialog.show();
    }

    /**
     * Each nullable field of the failed offer becomes an empty string and the others are trimmed.
     * They are joined with newlines in the order app id, campaign id, app name, status and error
     * code. The method returns true in every case.
     */
    @Override
    public boolean finalizeOnError(Offer offer) {
        StringBuffer buf = new StringBuffer();

        // App名
        String appName;
        if (offer.getAppName() == null) {
            appName = "";
        } else {
            appName = offer.getAppName().trim();
        }

        // アプリID(Android版のアプリ)
        String appId;
        if (offer.getAppId() == null) {
            appId = "";
        } else {
            appId = offer.getAppId().trim();
        }

        // 広告ID
        String campaignId;
        if (offer.getCampaignId() == null) {
            campaignId = "";
        } else {
            campaignId = offer.getCampaignId().trim();
        }

        // ステータス
        String status = String.valueOf(offer.getStatus());

        String errorCode = (offer.getErrorCode() == null) ? "" : offer.getErrorCode().trim();

        buf.append(appId).append("\n");
        buf.append(campaignId).append("\n");
        buf.append(appName).append("\n");
        buf.append(status).append("\n");
        buf.append(errorCode);

        return true;
    }

    /**
     * Credits only a positive amount through PointReward, but refreshes the point display for any
     * amount. If the animation flag is set, the refresh plays the effect. Returns true.
     */
    @Override
    public boolean retrieve(int currencyAmount, Offer offer) {
        Log.d("PointReward", "Point get from MetAps: " + currencyAmount);
        if (currencyAmount > 0) {
            PointReward.getInstance(this).updatePointFromMetaps(currencyAmount);
        }
        showPointCount();
        return true;
    }

    /**
     * Called on every onResume with a null view, which is not read. Failures are printed and shown
     * as a toast.
     */
    public void runInstallReport(View view) {
        try {
            Factory.runInstallReport();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void goMetapsOfferWall() {
        try {
            // Opens the offer wall with no user argument. Errors are shown as a toast and do not
            // crash the screen.
            Factory.launchOfferWall(this, null, "YOUR_OFFER_WALL_ID");

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Maps a mode to the title image, the switch-button selector (Japanese or English) and the
     * root colour; 0 and any unknown value get the default look. For example, mode 2 uses
     * bg_title_pt2 on rgb(234, 173, 112). The mode is saved with commit, which writes
     * synchronously.
     */
    private void switchBackground(int _modeScreen, boolean isLanguageJp) {
        int bgResourceID;
        switch (_modeScreen) {
            case 1:
                bgResourceID = R.drawable.bg_title_pt1;
                if (isLanguageJp) {
                    btnSwitch.setBackgroundResource(R.drawable.selector_mode_switch_pt1);
                } else {
                    btnSwitch.setBackgroundResource(R.drawable.selector_mode_switch_pt1_en);
                }
                rlyHome.setBackgroundColor(Color.rgb(201, 216, 227));
                break;

            case 2:
                bgResourceID = R.drawable.bg_title_pt2;
                if (isLanguageJp) {
                    btnSwitch.setBackgroundResource(R.drawable.selector_mode_switch_pt2);
                } else {
                    btnSwitch.setBackgroundResource(R.drawable.selector_mode_switch_pt2_en);
                }
                rlyHome.setBackgroundColor(Color.rgb(234, 173, 112));
                break;

            case 3:
                bgResourceID = R.drawable.bg_title_pt3;
                if (isLanguageJp) {
                    btnSwitch.setBackgroundResource(R.drawable.selector_mode_switch_pt3);
                } else {
                    btnSwitch.setBackgroundResource(R.drawable.selector_mode_switch_pt3_en);
                }
                rlyHome.setBackgroundColor(Color.rgb(147, 254, 127));
                break;

            default:
                bgResourceID = R.drawable.bg_title;
                if (isLanguageJp) {
                    btnSwitch.setBackgroundResource(R.drawable.selector_mode_switch_normal);
                } else {
                    btnSwitch.setBackgroundResource(R.drawable.selector_mode_switch_normal_en);
                }
                rlyHome.setBackgroundColor(Color.rgb(153, 191, 224));
                break;
        }

        imgBackground.setBackgroundResource(bgResourceID);

        sharedPreSwitchScreen.edit().putInt(PREF_MODE_SCREEN, _modeScreen).commit();

    }

    /**
     * Continues the gallery request from onClick. When the first result is granted, the sample
     * task runs and its callback dismisses the indicator before opening the gallery. When it is
     * denied or the result array is empty, the indicator is dismissed and a toast asks for storage
     * permission; any other request code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case AppConstant.PERMISSION_STORAGE: {
                final CreateStamDefault createStamDefault = new CreateStamDefault() {
                    @Override
                    public void createStam(Context context) {
                        LoadingIndicator.dismiss();
                        Intent in = new Intent(HomeActivity.this, GalleryActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        in.putExtra("show_dairy_stamps_tutotial", true);
                        startActivity(in);
                        finish();
                    }
                };

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new SampleAvatarsAsyncTask(this, createStamDefault).execute();
                } else {
                    LoadingIndicator.dismiss();
                    Toast.makeText(this, getString(R.string.request_stogare_permission), Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
}
