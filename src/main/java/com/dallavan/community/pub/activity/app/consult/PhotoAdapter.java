/*
 * Binds PhotoBean items to a grid of square thumbnails, each with a toggle for picking it, and
 * caps how many can be picked. The adapter keeps mSelectedCount itself rather than counting the
 * item flags, raising or lowering it as toggles change. Each change is reported through the
 * OnSelect listener. setMaxCount must be called before any photo can be picked, because mMaxCount
 * starts at 0.
 */
package com.dallavan.community.pub.activity.app.consult;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.adapter.base.ViewHolder;
import com.dallavan.community.pub.model.photo.PhotoBean;
import com.selverio.android.common.ALDBaseAdapter;
import com.selverio.android.common.utils.ImageUtils;
import com.selverio.basics.utils.Utils;
import com.selverio.healthy.utils.ApiUtils;

import java.util.List;

public class PhotoAdapter extends ALDBaseAdapter<PhotoBean> {
    private OnSelect mOnSelect;
    private static final int DEF_MAX_COUNT = 9;

    public void addOnSelect(OnSelect onSelect) {
        this.mOnSelect = onSelect;
    }

    /**
     * Returns the count this adapter keeps, which setmSelectedCount can overwrite; it is not
     * recomputed from the items' flags.
     */
    public int getmSelectedCount() {
        return mSelectedCount;
    }

    public void setmSelectedCount(int mSelectedCount) {
        this.mSelectedCount = mSelectedCount;
    }

    private int mSelectedCount;
    /**
     * Three equal columns with two 1dp gaps: on a 1080px screen at 3px per dp, (1080 - 6) / 3 =
     * 358px. Java runs this initializer after super(context, lists) returns.
     */
    private int imgMaxWidth=(ImageUtils.getScreenWidth(mContext)-Utils.dip2px(mContext,1)*2)/3;
    public PhotoAdapter(Context context, List<PhotoBean> lists) {
        super(context, lists);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final PhotoBean bean = getItem(i);
        if (view == null) {
            view = mInflater.inflate(R.layout.adapter_ablum_detail, viewGroup, false);
        }
        ImageView img = (ImageView) ViewHolder.get(view, R.id.img);
        // Setting both sides to the same value keeps every thumbnail square, whatever the layout
        // file says.
        img.getLayoutParams().height=imgMaxWidth;
        img.getLayoutParams().width=imgMaxWidth;
        loadImage(bean.imagePath, img, R.drawable.pic, imgMaxWidth);
        final ImageView select = (ImageView) ViewHolder.get(view, R.id.selected);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ApiUtils.isLolinpop()) {
                    view.setTransitionName("itemImage");
                }
                Bundle bundle = new Bundle();
                bundle.putString("key1", bean.imagePath);
            }
        });
        setSelect(select, bean);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap can always deselect but can select only while under the cap. With cap 9
                // and 9 picked, an unpicked photo stays unpicked, while tapping a picked one drops
                // the count to 8.
                if (mSelectedCount < getMaxCount() || bean.isSelected) {
                    bean.isSelected = !bean.isSelected;
                    if (bean.isSelected) {
                        mSelectedCount++;
                    } else {
                        mSelectedCount--;
                    }
                    setSelect(select, bean);
                }
            }
        });
        return view;
    }

    /**
     * Besides setting the icon, this calls the listener with the current count, which also happens
     * each time getView binds a row, not only on taps.
     */
    private void setSelect(ImageView select, PhotoBean bean) {
        if (bean.isSelected) {
            select.setImageResource(R.drawable.photo_selected);
        } else {
            select.setImageResource(R.drawable.photo_noselect);
        }
        if (mOnSelect != null) {
            mOnSelect.onSelected(bean, mSelectedCount);
        }
    }

    /**
     * Clears the flag on every item but leaves mSelectedCount and the rows already shown as they
     * are.
     */
    public void unSelect(){
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).isSelected){
                getItem(i).isSelected=false;
            }
        }
    }
    private int mMaxCount;

    public int getMaxCount() {
        return mMaxCount;
    }

    public void setMaxCount(int maxCount) {
        // Zero or negative values fall back to 9.
        mMaxCount = maxCount <= 0 ? DEF_MAX_COUNT : maxCount;
    }

    public interface OnSelect {
        void onSelected(PhotoBean bean, int count);
    }
}
