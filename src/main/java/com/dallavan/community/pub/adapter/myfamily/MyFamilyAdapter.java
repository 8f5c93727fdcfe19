/*
 * Shows the user's family members, one row each with the real name, the relation and the formatted
 * ID card number. The relation text comes from ModelCache by the relation code, and
 * CommonUtil.getCardStr formats the card number. Tapping a row opens MyFamilyDetailActivity1 with
 * the member and its position. Tapping delete passes the member, its position and its id to
 * MyFamilyActivity.del. addData replaces the whole list and remove drops one row, and both redraw.
 */
package com.dallavan.community.pub.adapter.myfamily;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.my.myfamily.MyFamilyActivity;
import com.dallavan.community.pub.activity.my.myfamily.MyFamilyDetailActivity1;
import com.dallavan.community.pub.cache.ModelCache;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的家庭成员列表：点成员打开成员详情，点删除交给 MyFamilyActivity.del
 */
public class MyFamilyAdapter extends BaseAdapter {
    private MyFamilyActivity activity;
    private List<FamilyVo> dataList = new ArrayList<>();

    public MyFamilyAdapter(MyFamilyActivity activity) {
        this.activity = activity;
    }

    /**
     * 用服务器返回的列表替换当前内容（刷新时整表重取）
     */
    public void addData(List<FamilyVo> list) {
        // Clears first, so a null list leaves no rows.
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Removes by index; a position outside the list throws IndexOutOfBoundsException.
        dataList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public FamilyVo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated through the owning activity's mLayoutInflater with no parent.
            convertView = activity.mLayoutInflater.inflate(R.layout.item_myfamily, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_relation = (TextView) convertView.findViewById(R.id.tv_relation);
            holder.tv_idcard = (TextView) convertView.findViewById(R.id.tv_idcard);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FamilyVo vo = getItem(position);
        holder.tv_name.setText(vo.realname);
        holder.tv_relation.setText(ModelCache.getInstance().getRelationName(vo.relation));
        holder.tv_idcard.setText(CommonUtil.getCardStr(vo.idcard));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyFamilyDetailActivity1.class);
                // The member object and the row position are passed as extras under the keys "vo"
                // and "position".
                intent.putExtra("vo", vo);
                intent.putExtra("position", position);
                activity.startActivity(intent);
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is not removed here; the activity receives the id together with the
                // position, and remove takes that position.
                activity.del(vo, position, vo.id);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_relation;
        TextView tv_idcard;
        TextView tv_delete;
    }
}
