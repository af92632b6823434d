/*
 * Draws the current page's title from the pager's adapter as one centred line of text.
 * setViewPager makes this view the pager's page-change listener, so onPageSelected stores the page
 * and redraws. Each event is then passed on to the listener given to setOnPageChangeListener, if
 * there is one. setCurrentItem, and with it the two-argument setViewPager, calls the pager
 * directly and needs setViewPager to have run first. One Paint sets both the measured height and
 * the baseline.
 */
package jp.co.velbemex.android.stampfriends.au.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Shows the title of the ViewPager's current page, as its adapter's getPageTitle gives it. The
 * text size and colour come from android:textSize and android:textColor in the layout.
 */
public class TitlePageIndicator extends View implements PageIndicator {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private final Paint mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are read in the ascending order of their ids, as obtainStyledAttributes
        // expects.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] { android.R.attr.textSize, android.R.attr.textColor });
        // 15sp in pixels, used when the layout gives no textSize; at density 2.0 with the default
        // font scale this is 30px.
        float defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics());
        mPaintText.setTextSize(a.getDimension(0, defaultSize));
        mPaintText.setColor(a.getColor(1, Color.BLACK));
        mPaintText.setTextAlign(Paint.Align.CENTER);
        a.recycle();
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // The pager holds a single listener here, so any listener it had is replaced; other code
        // must listen through setOnPageChangeListener.
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only redraws: mCurrentPage is kept, and onDraw skips drawing if that page is now past
        // the adapter's count.
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * As wide as the parent allows and one line of text high, plus the padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mPaintText.getFontMetrics();
        // ascent is negative, so descent - ascent is the line height: ascent -14.2 and descent 3.7
        // give ceil(17.9) = 18, and 4 top plus 4 bottom padding makes 26.
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null || mCurrentPage >= adapter.getCount()) {
            return;
        }
        CharSequence title = adapter.getPageTitle(mCurrentPage);
        Paint.FontMetrics fm = mPaintText.getFontMetrics();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // Moving the baseline down by -ascent puts the top of the text at the top padding: padding
        // 4 and ascent -14.2 give y = 18.2.
        float y = getPaddingTop() - fm.ascent;
        canvas.drawText(title, 0, title.length(), x, y, mPaintText);
    }
}
