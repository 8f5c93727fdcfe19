/*
 * Sets a RecyclerView's layout manager and adds a divider decoration that treats spanCount items
 * as one line: 1 for the vertical list, the column count for the grid. The decoration first
 * reserves space beside each item in getItemOffsets, then paints the divider into that space in
 * onDraw. Both methods use the same last-line and last-column tests, so the painted lines match
 * the reserved gaps.
 */
package com.dallavan.community.pub.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的常用设置：布局方式和行间分隔线。
 * colorRes is the divider's colour, sizeRes its thickness, leftRes and rightRes the gaps the
 * line keeps from the left and right edges (all resource ids).
 */
public class RecyclerViewUtil {

    /**
     * 竖直列表，行与行之间一条分隔线
     */
    public static void initLinearV(Context context, RecyclerView recyclerView, int colorRes, int sizeRes, int leftRes, int rightRes) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Each call adds one more decoration, so calling it twice on the same RecyclerView doubles
        // the gaps.
        recyclerView.addItemDecoration(new Divider(context, colorRes, sizeRes, leftRes, rightRes, 1));
    }

    /**
     * spanCount 列的网格，格子之间留出分隔
     */
    public static void initGrid(Context context, RecyclerView recyclerView, int spanCount, int colorRes, int sizeRes, int leftRes, int rightRes) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        recyclerView.addItemDecoration(new Divider(context, colorRes, sizeRes, leftRes, rightRes, spanCount));
    }

    /**
     * Colour and sizes are resolved to pixels once, when the divider is built, and stay fixed
     * afterwards.
     */
    private static class Divider extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();
        private final int size;
        private final int left;
        private final int right;
        private final int spanCount;

        Divider(Context context, int colorRes, int sizeRes, int leftRes, int rightRes, int spanCount) {
            paint.setColor(ContextCompat.getColor(context, colorRes));
            paint.setStyle(Paint.Style.FILL);
            size = context.getResources().getDimensionPixelSize(sizeRes);
            left = context.getResources().getDimensionPixelSize(leftRes);
            right = context.getResources().getDimensionPixelSize(rightRes);
            this.spanCount = spanCount;
        }

        /**
         * Every row but those of the last line gets the divider below it; in a grid every cell
         * but the last of its line also gets it on its right.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Index of the first item on the last line; items from it on get no bottom divider.
            // With 7 items and 3 columns: 6 - 6 % 3 = 6, so only item 6 lacks one; with 6 items: 5
            // - 2 = 3, so items 3 to 5 lack one. In a list (spanCount 1) it is count - 1.
            int lastLineStart = count - 1 - (count - 1) % spanCount;
            int bottom = position < lastLineStart ? size : 0;
            // Only grids get a right gap, and never the last column: with 3 columns, positions 0,
            // 1, 3, 4 and 6 get it.
            int end = spanCount > 1 && position % spanCount != spanCount - 1 ? size : 0;
            // Offsets sit only on the right and bottom, so the first row and first column have no
            // gap before them.
            outRect.set(0, 0, end, bottom);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // A zero thickness reserves no space, so there is nothing to draw.
            if (size == 0) {
                return;
            }
            int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
            int lastLineStart = count - 1 - (count - 1) % spanCount;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The horizontal line starts just below the child and its bottom margin, where
                // getItemOffsets left room.
                int top = child.getBottom() + lp.bottomMargin;
                if (parent.getChildAdapterPosition(child) < lastLineStart) {
                    // Only the horizontal line is inset by the left and right gaps.
                    c.drawRect(child.getLeft() + left, top, child.getRight() - right, top + size, paint);
                }
                if (spanCount > 1 && parent.getChildAdapterPosition(child) % spanCount != spanCount - 1) {
                    int start = child.getRight() + lp.rightMargin;
                    // The vertical line runs size past the child's bottom, so it meets the
                    // horizontal line below and fills the corner between cells.
                    c.drawRect(start, child.getTop(), start + size, child.getBottom() + size, paint);
                }
            }
        }
    }
}
