/*
 * Fills news list rows for the shared base adapter. The base class holds the items and inflates
 * layoutID, and initItemView writes each item's title, summary and creation date into the row,
 * fetching each view through ViewHolder.get.
 */
package com.dallavan.community.pub.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.adapter.base.BaseAdapter;
import com.dallavan.community.pub.adapter.base.ViewHolder;
import com.dallavan.community.pub.model.NewsVo;
import com.dallavan.community.pub.util.DateUtil;

/**
 * 资讯列表：标题、摘要、日期（医生主页的资讯页与健康资讯共用）
 */
public class NewsAdapter extends BaseAdapter<NewsVo> {

    public NewsAdapter(Context context, int layoutID) {
        // layoutID lets each screen pick its own row layout, which must contain the title, summary
        // and createtime views.
        super(context, layoutID);
    }

    @Override
    public void initItemView(int position, View convertView, ViewGroup parent) {
        NewsVo vo = getItem(position);
        ((TextView) ViewHolder.get(convertView, R.id.title)).setText(vo.title);
        ((TextView) ViewHolder.get(convertView, R.id.summary)).setText(vo.summary);
        ((TextView) ViewHolder.get(convertView, R.id.createtime)).setText(DateUtil.getDateTime(DateUtil.format3, vo.createdate));
    }
}
