/*
 * Caches a row's child views by id in a SparseArray stored as the row view's tag, so findViewById
 * runs once per id per row view.
 */
package com.dallavan.community.pub.adapter.base;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行里子控件的缓存：第一次按 id 查找后存进行视图的 tag，行被复用时直接取出。
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The tag is taken over by this cache; any other object stored in the tag makes this cast
        // throw ClassCastException.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            // An id that is not found caches null, so the next call for that id looks it up again.
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
