/*
 * List adapter for the messages of one kind, each row showing the send time, the text and an
 * unread dot. The first page goes to addData, which makes the given list the adapter's own. Later
 * pages go to addMoreData, which appends to that list. Both methods redraw the list, and getView
 * reuses rows through a ViewHolder tag.
 */
package com.dallavan.community.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.message.MessageDetailVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 一类消息的列表：时间和内容
 */
public class MessageDetailAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<MessageDetailVo> dataList = new ArrayList<MessageDetailVo>();

    /** Every row is of the one kind the screen was opened for. */
    public MessageDetailAdapter(Context context, int kinds) {
        mInflater = LayoutInflater.from(context);
    }

    /** The first page: replaces the rows. */
    public void addData(ArrayList<MessageDetailVo> list) {
        // The caller's list object becomes the backing list, so later addMoreData calls append to
        // that same object. A null list would make getCount throw.
        dataList = list;
        notifyDataSetChanged();
    }

    /** A further page: goes after the rows. */
    public void addMoreData(ArrayList<MessageDetailVo> list) {
        // Called before any addData, this appends to the initial empty list.
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MessageDetailVo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.message_detail_item, null);
            vHolder = new ViewHolder();
            vHolder.time = (TextView) convertView.findViewById(R.id.time);
            vHolder.content = (TextView) convertView.findViewById(R.id.content);
            vHolder.status = convertView.findViewById(R.id.status);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        MessageDetailVo vo = dataList.get(position);
        // createdate is read as epoch milliseconds. A value of 0 or below shows no time, for
        // example 0 gives an empty string.
        vHolder.time.setText(vo.createdate > 0 ? DateUtil.getTimeByDate("yyyy-MM-dd HH:mm", new Date(vo.createdate)) : "");
        vHolder.content.setText(vo.content);
        // an unread message carries a dot
        vHolder.status.setVisibility(vo.status == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class ViewHolder {
        TextView time, content;
        View status;
    }
}
