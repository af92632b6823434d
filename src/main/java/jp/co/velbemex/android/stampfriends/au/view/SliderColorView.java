/*
 * Builds a compound view of three seek bars for red, green and blue, inflated from a layout and
 * added as one child. When any bar's progress changes, the shared seek-bar listener rebuilds an
 * opaque color from all three bars and passes it to the registered color listener, if one is set.
 * Every constructor runs initView, which sets the bar fields that the other methods read.
 * releaseMemory strips children and backgrounds from the inner views, and requestLayout sets the
 * bars' width.
 */
package jp.co.velbemex.android.stampfriends.au.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.co.velbemex.android.stampfriends.R;

public class SliderColorView extends LinearLayout {

    private Context mContext;
    private LayoutInflater mInflater;
    private TextView tvRed;
    private TextView tvGreen;
    private TextView tvBlue;
    private SeekBar sbRed;
    private SeekBar sbGreen;
    private SeekBar sbBlue;
    private LinearLayout llMain;
    private OnColorChangeListener mColorChangeListener;

    public interface OnColorChangeListener {
        void onColorChange(int color);
    }

    public SliderColorView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SliderColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public SliderColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout_ attributes on the layout's root are ignored, and addView
        // at the end gives it default params instead.
        llMain = (LinearLayout) mInflater.inflate(R.layout.slider_color, null);

        tvRed = (TextView) llMain.findViewById(R.id.tv_slider_red);
        tvGreen = (TextView) llMain.findViewById(R.id.tv_slider_green);
        tvBlue = (TextView) llMain.findViewById(R.id.tv_slider_blue);
        // The text views must be found before setTypeFace runs, because it sets the font on them
        // directly.
        setTypeFace();

        sbRed = (SeekBar) llMain.findViewById(R.id.sb_slider_red);
        sbGreen = (SeekBar) llMain.findViewById(R.id.sb_slider_green);
        sbBlue = (SeekBar) llMain.findViewById(R.id.sb_slider_blue);
        setListener();

        addView(llMain);
    }

    private void setTypeFace() {
        Typeface mTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
        tvRed.setTypeface(mTypeface);
        tvGreen.setTypeface(mTypeface);
        tvBlue.setTypeface(mTypeface);
    }

    private void setListener() {
        sbRed.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbGreen.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbBlue.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView calls setListener.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(mColorChangeListener != null) {
                // Only the three color bars pass this id check, so any other seek bar given this
                // listener is ignored.
                if(seekBar.getId() == R.id.sb_slider_red || seekBar.getId() == R.id.sb_slider_green ||
                        seekBar.getId() == R.id.sb_slider_blue) {
                    // fromUser is not checked, so setProgress also reaches the listener, once for
                    // each bar whose value actually changes.
                    mColorChangeListener.onColorChange(getColor());
                }
            }
        }
    };

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.mColorChangeListener = listener;
    }

    private int getColor() {
        // Color.rgb sets alpha to 0xFF. For example, progress values 255, 128 and 0 give
        // 0xFFFF8000.
        return Color.rgb(sbRed.getProgress(), sbGreen.getProgress(), sbBlue.getProgress());
    }

    public void setProgress(int red, int green, int blue) {
        sbRed.setProgress(red);
        sbGreen.setProgress(green);
        sbBlue.setProgress(blue);
    }

    public LinearLayout getLlMain() {
        return llMain;
    }

    public SeekBar getSbRed() {
        return sbRed;
    }

    public SeekBar getSbGreen() {
        return sbGreen;
    }

    public SeekBar getSbBlue() {
        return sbBlue;
    }

    public void releaseMemory() {
        setNullView(tvBlue);
        setNullView(tvGreen);
        setNullView(tvRed);
        setNullView(sbRed);
        setNullView(sbGreen);
        setNullView(sbBlue);
        setNullView(llMain);
    }

    /**
     * Null views are skipped. A view group loses its children, and the background is cleared both
     * by resource id 0 and by a null drawable.
     */
    private void setNullView(View v) {
        if (v != null) {
            if (v instanceof ViewGroup) {
                ((ViewGroup) v).removeAllViews();
            }
            v.setBackgroundResource(0);
            v.setBackgroundDrawable(null);
        }
    }

    public void requestLayout(int width) {
        requestLayoutSeekBar(sbRed, width);
        requestLayoutSeekBar(sbGreen, width);
        requestLayoutSeekBar(sbBlue, width);
    }

    public void requestLayoutSeekBar(SeekBar seekBar, int width) {
        // The bar's params are cast to LinearLayout.LayoutParams, so each bar must sit directly in
        // a LinearLayout or this cast throws.
        LayoutParams params = (LayoutParams) seekBar.getLayoutParams();
        params.width = width;
        seekBar.setLayoutParams(params);
        seekBar.requestLayout();
    }
}
