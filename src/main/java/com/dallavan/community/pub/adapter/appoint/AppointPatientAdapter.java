/*
 * Fills a grid with family members, one cell each showing a name and an avatar, with a tick on the
 * cell whose position equals currentId. The caller sets the tick with changeIndex, or by writing
 * currentId and refreshing. getView reads currentId each time it binds a cell, so every refresh
 * redraws the tick in the right place. Avatars load through Picasso from the server's upload path,
 * and the default picture is shown while loading, on failure or when no avatar is set.
 */
package com.dallavan.community.pub.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.adapter.base.ViewHolder;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 就诊人选择的网格：每格一个家庭成员（头像和名字），currentId 那一格打勾。
 * The adapter shows the list it is given, so rows the caller adds to that list appear on the
 * next refresh.
 */
public class AppointPatientAdapter extends BaseAdapter {
    private Context context;
    private List<FamilyVo> dataList;
    private LayoutInflater inflater;
    /**
     * 选中的位置，-1 为没有选中
     */
    public int currentId = -1;

    /**
     * The list is kept by reference, so the adapter and the caller share the same rows.
     */
    public AppointPatientAdapter(Context context, List<FamilyVo> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Ticks the member equal to familyVo (same mpiId); none when it is absent or null.
     */
    public void changeIndex(FamilyVo familyVo) {
        // indexOf matches with equals, so a member that is not in the list also gives -1; ticking
        // the third row gives 2.
        currentId = familyVo == null ? -1 : dataList.indexOf(familyVo);
        notifyDataSetChanged();
    }

    public void addData(List<FamilyVo> list) {
        if (list != null) {
            // Appends into the caller's own list, because dataList is that list. A null list adds
            // nothing, but the grid still refreshes.
            dataList.addAll(list);
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates against the parent without attaching, so the cell keeps its layout params;
            // a reused view skips this step.
            convertView = inflater.inflate(R.layout.layout_appoint_changepatient_item, parent, false);
        }
        ImageView header = ViewHolder.get(convertView, R.id.header);
        ImageView headerImage = ViewHolder.get(convertView, R.id.headerImage);
        TextView name = ViewHolder.get(convertView, R.id.name);
        FamilyVo vo = getItem(position);
        name.setText(vo.name);
        // GONE rather than INVISIBLE, and it is set on every bind so a reused cell never keeps a
        // tick from another member.
        headerImage.setVisibility(position == currentId ? View.VISIBLE : View.GONE);
        if (!StringUtil.isEmpty(vo.avatar)) {
            // The URL is HttpApi.url followed by "upload/" and the avatar value; the placeholder
            // and the error image are the same default picture.
            Picasso.with(context).load(HttpApi.url + "upload/" + vo.avatar)
                    .placeholder(R.drawable.avatar_none).error(R.drawable.avatar_none).into(header);
        } else {
            // Set explicitly so a reused cell does not go on showing another member's avatar.
            header.setImageResource(R.drawable.avatar_none);
        }
        return convertView;
    }
}
