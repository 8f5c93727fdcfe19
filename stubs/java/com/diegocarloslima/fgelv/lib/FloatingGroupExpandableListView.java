// Stand-in for the FloatingGroupExpandableListView library's view (com.diegocarloslima.fgelv.lib,
// not served here): an ExpandableListView that, once the header row of the top group has scrolled
// off, draws that group's header over the top of the list, pushed up by the next group's header.
package com.diegocarloslima.fgelv.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class FloatingGroupExpandableListView extends ExpandableListView {

    private WrapperExpandableListAdapter adapter;
    private View floatingView;

    public FloatingGroupExpandableListView(Context context) {
        super(context);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(WrapperExpandableListAdapter adapter) {
        this.adapter = adapter;
        floatingView = null;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (adapter == null || getChildCount() == 0) {
            return;
        }
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(packed);
        if (group < 0 || (getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP
                && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        floatingView = adapter.getGroupView(group, isGroupExpanded(group), floatingView, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        floatingView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = floatingView.getMeasuredHeight();
        floatingView.layout(0, 0, width, height);
        int top = getPaddingTop();
        if (group + 1 < adapter.getGroupCount()) {
            int next = getFlatListPosition(getPackedPositionForGroup(group + 1)) - getFirstVisiblePosition();
            if (next >= 0 && next < getChildCount() && getChildAt(next).getTop() < top + height) {
                top = getChildAt(next).getTop() - height;
            }
        }
        // The floating header is only drawn here, so taps on it reach the rows beneath; the
        // library takes touches on it to expand or collapse that group.
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        floatingView.draw(canvas);
        canvas.restore();
    }
}
