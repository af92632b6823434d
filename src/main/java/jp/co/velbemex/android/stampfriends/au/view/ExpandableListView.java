package jp.co.velbemex.android.stampfriends.au.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that, once expanded, is as tall as all its rows, so a scroll view around it scrolls
 * the whole list.
 */
public class ExpandableListView extends ListView {

    private boolean expanded = false;

    public ExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, ExpandableGridView.heightSpec(expanded, heightMeasureSpec));
    }
}
