/*
 * Narrows MultiItemTypeAdapter to lists whose rows all use one layout: getLayoutId ignores the
 * view type and returns the constructor's id, so subclasses only implement convert.
 */
package com.dallavan.community.pub.util;

import java.util.List;

/**
 * 单一行布局的 RecyclerView 适配器：每行都由 layoutId 填充，子类在 convert 里绑定数据。
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;

    public CommonAdapter(int layoutId, List<T> datas) {
        super(datas);
        mLayoutId = layoutId;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return mLayoutId;
    }
}
