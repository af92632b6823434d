package jp.co.velbemex.android.stampfriends.au.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once expanded, is as tall as all its rows, so a scroll view around it scrolls
 * the whole grid.
 */
public class ExpandableGridView extends GridView {

    private boolean expanded = false;

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightSpec(expanded, heightMeasureSpec));
    }

    /**
     * When expanded, the height spec becomes the largest one a view can be given, so the view
     * measures every row; otherwise the given spec is kept.
     */
    static int heightSpec(boolean expanded, int heightMeasureSpec) {
        if (expanded) {
            return MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        }
        return heightMeasureSpec;
    }
}
