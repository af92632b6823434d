/*
 * Picker dialog for an avatar emotion. Three tiles set the emotion to 0, 1 or 2 and highlight only
 * the chosen tile. OK dismisses the dialog, then after 100 ms passes emotion + 1 to AvatarActivity
 * and reloads it. Both constructors cast the context to AvatarActivity, so any other context
 * throws ClassCastException.
 */
package jp.co.velbemex.android.stampfriends.au.interfaces;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.activity.AvatarActivity;

public class EmotionDialog extends Dialog implements View.OnClickListener {
    AvatarActivity context;
    private int emotion;
    private Button btnOk;
    private RelativeLayout rlEmotionNor;
    private RelativeLayout rlEmotionGood;
    private RelativeLayout rlEmotionBad;

    public EmotionDialog(Context context) {
        super(context);
        this.context = (AvatarActivity) context;
        // Starts at 0 (normal) with no tile highlighted until one is clicked.
        emotion = 0;
        initDialog();
    }

    public EmotionDialog(Context context, int theme) {
        super(context, theme);
        this.context = (AvatarActivity) context;
        emotion = 0;
        initDialog();
    }

    public void initDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.emotion_dialog);

        rlEmotionNor = (RelativeLayout) findViewById(R.id.rl_normal_emotion);
        rlEmotionGood = (RelativeLayout) findViewById(R.id.rl_good_emotion);
        rlEmotionBad = (RelativeLayout) findViewById(R.id.rl_bad_emotion);

        rlEmotionNor.setOnClickListener(this);
        rlEmotionGood.setOnClickListener(this);
        rlEmotionBad.setOnClickListener(this);

        btnOk = (Button) findViewById(R.id.btn_emotion_ok);
        btnOk.setOnClickListener(this);
    }

    public int getEmotion() {
        return emotion;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_normal_emotion:
                emotion = 0;
                // Each branch highlights one tile and clears the other two with resource 0, so
                // exactly one tile is marked at a time.
                rlEmotionNor.setBackgroundResource(R.drawable.emotion_select);
                rlEmotionGood.setBackgroundResource(0);
                rlEmotionBad.setBackgroundResource(0);
                break;
            case R.id.rl_good_emotion:
                emotion = 1;
                rlEmotionNor.setBackgroundResource(0);
                rlEmotionGood.setBackgroundResource(R.drawable.emotion_select);
                rlEmotionBad.setBackgroundResource(0);
                break;
            case R.id.rl_bad_emotion:
                emotion = 2;
                rlEmotionNor.setBackgroundResource(0);
                rlEmotionGood.setBackgroundResource(0);
                rlEmotionBad.setBackgroundResource(R.drawable.emotion_select);
                break;
            case R.id.btn_emotion_ok:
                dismiss();
                // The Handler posts to the Looper of the thread handling the click, and the delay
                // makes the update run after the dismiss call has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Shifts the 0–2 selection to 1–3 for setAvatarEmotion; for example,
                        // choosing good (1) passes 2.
                        context.setAvatarEmotion(emotion + 1);
                        context.load();
                    }
                }, 100);

                break;

            default:
                break;
        }

    }
}
