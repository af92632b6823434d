/*
 * Tutorial dialog that ignores the Back key, so it closes only through its OK or download buttons.
 * Whether the "don't show again" checkbox appears is fixed at construction. Without the checkbox
 * and over ContractActivtiy, OK marks the app as in use and moves to HomeActivity; in every other
 * case it only stores the checkbox choice. Both preference flags are written through the
 * GlobalVariable application object.
 */
package jp.co.velbemex.android.stampfriends.au.interfaces;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.activity.ContractActivtiy;
import jp.co.velbemex.android.stampfriends.au.activity.HomeActivity;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;

public class DairyStampsDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private GlobalVariable gv;

    private Button btnOk;
    private Button btnDl;
    private CheckBox cbDontShowTutorial;
    private ImageView imgTutorialBg;

    private boolean isShowCheckbox;

    public DairyStampsDialog(Context context, boolean isShowCheckbox) {
        super(context);
        this.context = context;
        this.isShowCheckbox = isShowCheckbox;

        // gv is always null inside a constructor, so this always fetches the application object;
        // the cast needs the app's Application class to be GlobalVariable.
        if (gv == null)
            gv = (GlobalVariable) context.getApplicationContext();

        initDialog();
    }

    public DairyStampsDialog(Context context, boolean isShowCheckbox, int theme) {
        super(context, theme);
        this.context = context;
        this.isShowCheckbox = isShowCheckbox;

        if (gv == null)
            gv = (GlobalVariable) context.getApplicationContext();

        initDialog();
    }

    public void initDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dairy_stamps_tutorial_dialog);

        imgTutorialBg = (ImageView) findViewById(R.id.img_tutorial_bg);
        // A Japanese locale (ISO 639-2 code "jpn") gets a localized background; other locales keep
        // the layout's default image.
        if (context.getResources().getConfiguration().locale.getISO3Language().equals("jpn")) {
            imgTutorialBg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.stamp_tutorial1));
        }

        cbDontShowTutorial = (CheckBox) findViewById(R.id.cbDontShowTutorial);
        if (isShowCheckbox) {
            cbDontShowTutorial.setVisibility(View.VISIBLE);
            // onClick has no case for the checkbox id, so a click only toggles the box and its
            // state is read later when OK is pressed.
            cbDontShowTutorial.setOnClickListener(this);
        } else {
            cbDontShowTutorial.setVisibility(View.GONE);
        }

        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        btnDl = (Button) findViewById(R.id.btnDl);
        btnDl.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored, so the user must leave through a button.
        return;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDl:
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=jp.co.velbemex.android.elenote")));
                // Over ContractActivtiy the dialog stays open after the store page is launched;
                // elsewhere it closes.
                if (!(context instanceof ContractActivtiy)) {
                    dismiss();
                }
                break;
            case R.id.btnOk:
                // With no checkbox and a ContractActivtiy context, OK sets use_app and leaves for
                // HomeActivity; otherwise it saves the don't-show flag only when the box is
                // ticked.
                if (!isShowCheckbox && context instanceof ContractActivtiy) {
                    gv.setBoolean("use_app", true);
                    goToHome();
                } else {
                    if (cbDontShowTutorial.isChecked()) {
                        // Readers of this flag must use the exact same key string as written here.
                        gv.setBoolean("do_not_show_dairy_stamps_tutotial", true);
                    }
                }
                // Dismissal happens on both branches, including after goToHome has finished the
                // host activity.
                dismiss();
                break;

            default:
                break;
        }

    }

    private void goToHome() {
        Intent inGo = new Intent(context, HomeActivity.class);
        // CLEAR_TOP brings an existing HomeActivity in the task to the front and finishes the
        // activities above it.
        inGo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        inGo.putExtra("check load header", true);
        context.startActivity(inGo);
        ((Activity) context).finish();
    }
}
