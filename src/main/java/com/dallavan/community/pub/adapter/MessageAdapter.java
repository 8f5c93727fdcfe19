package com.dallavan.community.pub.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.message.MessageDetailActivity;
import com.dallavan.community.pub.fragment.index.MessageFragment;
import com.dallavan.community.pub.model.message.MessageVo;
import com.dallavan.community.pub.model.push.PushInfoVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 首页 - 消息：每类消息一行，点开看这一类的消息
 */
public class MessageAdapter extends BaseAdapter {
    private Context context;
    private MessageFragment fragment;
    private LayoutInflater mInflater;
    private ArrayList<MessageVo> dataList = new ArrayList<MessageVo>();

    public MessageAdapter(Context context, MessageFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows; the unread total becomes AppApplication.messageCount and the tab bar is
     * told.
     */
    public void addData(ArrayList<MessageVo> list) {
        dataList = list;
        int total = 0;
        for (MessageVo vo : dataList) {
            total += vo.count;
        }
        AppApplication.messageCount = total;
        notifyDataSetChanged();
        context.sendBroadcast(new Intent("com.dallavan.community.pub.message.homecount"));
    }

    /**
     * The kind was read: its unread count goes to 0.
     */
    public void changeCount(int kinds) {
        for (MessageVo vo : dataList) {
            if (vo.kinds == kinds) {
                vo.count = 0;
            }
        }
        notifyDataSetChanged();
    }

    public void clearCount() {
        for (MessageVo vo : dataList) {
            vo.count = 0;
        }
        AppApplication.messageCount = 0;
        notifyDataSetChanged();
        context.sendBroadcast(new Intent("com.dallavan.community.pub.message.homecount"));
    }

    /**
     * A pushed message: its kind's row shows it and counts one more unread, and moves to the top.
     */
    public void doPush(PushInfoVo pushInfoVo) {
        MessageVo vo = null;
        for (MessageVo item : dataList) {
            if (item.kinds == pushInfoVo.kinds) {
                vo = item;
            }
        }
        if (vo == null) {
            vo = new MessageVo();
            vo.kinds = pushInfoVo.kinds;
        } else {
            dataList.remove(vo);
        }
        vo.count++;
        vo.content = pushInfoVo.description;
        vo.createdate = System.currentTimeMillis();
        dataList.add(0, vo);
        AppApplication.messageCount++;
        notifyDataSetChanged();
        context.sendBroadcast(new Intent("com.dallavan.community.pub.message.homecount"));
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MessageVo getItem(int position) {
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
            convertView = mInflater.inflate(R.layout.message_item, null);
            vHolder = new ViewHolder();
            vHolder.name = (TextView) convertView.findViewById(R.id.name);
            vHolder.content = (TextView) convertView.findViewById(R.id.content);
            vHolder.time = (TextView) convertView.findViewById(R.id.time);
            vHolder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        final MessageVo vo = dataList.get(position);
        vHolder.name.setText(vo.getName());
        vHolder.content.setText(vo.content == null ? "暂无消息" : vo.content);
        vHolder.time.setText(vo.createdate > 0 ? DateUtil.getTimeByDate("yyyy-MM-dd HH:mm", new Date(vo.createdate)) : "");
        if (vo.count > 0) {
            vHolder.count.setVisibility(View.VISIBLE);
            vHolder.count.setText(vo.count > 99 ? "99+" : String.valueOf(vo.count));
        } else {
            vHolder.count.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MessageDetailActivity.class);
                intent.putExtra("vo", vo);
                fragment.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView name, content, time, count;
    }
}
