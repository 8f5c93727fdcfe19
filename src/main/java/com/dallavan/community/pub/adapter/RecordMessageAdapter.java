/*
 * Chat-style adapter for one consultation's messages. The list passed in is used as the backing
 * list, or an empty one when null. Rows are added through addItem, addItems or insertItems, and
 * since adding alone does not redraw, a refresh method must follow; refreshSeekTo also scrolls the
 * activity's list. getView picks the tip, left or right layout by operaterType, then fills text,
 * voice or image content. It wires image taps and the resend mark to the part-click listener and
 * voice taps to the voice helper, both set through the setters. Images load from a local file when
 * it exists, otherwise from the platform's upload path.
 */
package com.dallavan.community.pub.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.consult.ConsultationInfoAct;
import com.dallavan.community.pub.adapter.base.ViewHolder;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.consultation.ConsultationBean;
import com.dallavan.community.pub.model.consultation.ConsultationListVo;
import com.dallavan.community.pub.util.BitmapUtil;
import com.dallavan.community.pub.util.MessageVoiceUtils;
import com.selverio.android.common.utils.ImageUtils;
import com.selverio.android.common.view.OnListItemPartClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 咨询消息列表：本人（operaterType 041）的消息靠右，对方的靠左，"051" 是本地加的等待提示。
 * contentType 01 文字、02 语音、03 图片；发送状态 state 1 发送中、2 失败（点 msg_status 重发）。
 */
public class RecordMessageAdapter extends BaseAdapter {
    private static final String SELF = "041";
    private static final String TIP = "051";

    private ConsultationInfoAct activity;
    private LayoutInflater inflater;
    private List<ConsultationListVo> list;
    private OnListItemPartClickListener onItemPartClick;
    private MessageVoiceUtils voiceUtils;

    /** consultationBean and gotype are the screen's; the rows need neither */
    public RecordMessageAdapter(ConsultationInfoAct activity, List<ConsultationListVo> list, ConsultationBean consultationBean, int gotype) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // A non-null list is kept as is, so the caller and the adapter share the same object.
        this.list = list == null ? new ArrayList<ConsultationListVo>() : list;
    }

    public void setOnItemPartClick(OnListItemPartClickListener onItemPartClick) {
        this.onItemPartClick = onItemPartClick;
    }

    public void setVoiceUtils(MessageVoiceUtils voiceUtils) {
        this.voiceUtils = voiceUtils;
    }

    public List<ConsultationListVo> getAllList() {
        return list;
    }

    public void addItem(ConsultationListVo bean) {
        list.add(bean);
    }

    public void addItems(List<ConsultationListVo> items) {
        list.addAll(items);
    }

    /** 插到 index 处，index 超出时放到末尾 */
    public void insertItems(List<ConsultationListVo> items, int index) {
        // The index is clamped to 0..size: -3 inserts at the start, and 10 on a 4-row list inserts
        // at 4, the end.
        list.addAll(Math.max(0, Math.min(index, list.size())), items);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** 刷新并滚到第 position 行 */
    public void refreshSeekTo(int position) {
        notifyDataSetChanged();
        // With no list view, only the redraw happens.
        if (activity.getListView() != null) {
            activity.getListView().getRefreshableView().setSelection(position);
        }
    }

    /** 刷新并滚到最后一行 */
    public void refreshSelectLast() {
        // On an empty list this passes -1 as the position.
        refreshSeekTo(getCount() - 1);
    }

    /** 语音放完：刷新列表，播放中的标记随之消失 */
    public void stopAnmin() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row views are reused across all kinds, so each branch below sets the visibility of every
        // part it shows or hides.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_record_message, parent, false);
        }
        final ConsultationListVo vo = list.get(position);
        TextView tvTip = ViewHolder.get(convertView, R.id.tv_tip);
        TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);
        View left = ViewHolder.get(convertView, R.id.ll_left);
        View right = ViewHolder.get(convertView, R.id.ll_right);

        // A tip row shows only the tip text and returns early, without reading any other message
        // field.
        if (TIP.equals(vo.getOperaterType())) {
            tvTip.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.GONE);
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
            return convertView;
        }
        tvTip.setVisibility(View.GONE);
        // A null time hides the time line, but an empty string still shows it.
        tvTime.setVisibility(vo.getOperateTime() == null ? View.GONE : View.VISIBLE);
        tvTime.setText(vo.getOperateTime());

        boolean self = SELF.equals(vo.getOperaterType());
        left.setVisibility(self ? View.GONE : View.VISIBLE);
        right.setVisibility(self ? View.VISIBLE : View.GONE);
        // The two sides use matching views picked by side, so the content code below serves both.
        TextView tvName = ViewHolder.get(convertView, self ? R.id.tv_right_name : R.id.tv_left_name);
        final TextView tvContent = ViewHolder.get(convertView, self ? R.id.tv_right_content : R.id.tv_left_content);
        final ImageView ivImage = ViewHolder.get(convertView, self ? R.id.iv_right_image : R.id.iv_left_image);
        tvName.setText(vo.getOperateUserName());

        // Any content type other than 03 or 02 is drawn as text.
        if ("03".equals(vo.getContentType())) {
            tvContent.setVisibility(View.GONE);
            ivImage.setVisibility(View.VISIBLE);
            showImage(ivImage, vo.getVoiceImageFile());
            // The listeners capture this bind's vo and position. Binding the view again replaces
            // them.
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemPartClick != null) {
                        onItemPartClick.onListItemPartClick(v, vo, position);
                    }
                }
            });
        } else {
            ivImage.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            if ("02".equals(vo.getContentType())) {
                // The label is read from vo.isPlayingVoice at draw time, so it changes only on a
                // redraw, such as the one right after play.
                tvContent.setText(vo.isPlayingVoice ? "语音 播放中…" : "语音 ▶");
                tvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (voiceUtils != null) {
                            voiceUtils.play(vo);
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
                tvContent.setText(vo.getContent());
                // The listener is cleared because a recycled view may still hold a voice row's
                // listener.
                tvContent.setOnClickListener(null);
            }
        }

        if (self) {
            ProgressBar sending = ViewHolder.get(convertView, R.id.pb_sending);
            ImageView status = ViewHolder.get(convertView, R.id.msg_status);
            // State 1 shows the spinner, state 2 the resend mark, and any other value shows
            // neither.
            sending.setVisibility(vo.getState() == 1 ? View.VISIBLE : View.GONE);
            status.setVisibility(vo.getState() == 2 ? View.VISIBLE : View.GONE);
            // The listener is set even while the mark is hidden; a view that is GONE takes no
            // taps.
            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemPartClick != null) {
                        onItemPartClick.onListItemPartClick(v, vo, position);
                    }
                }
            });
        }
        return convertView;
    }

    /** 本机的图片文件直接读，否则按平台上的文件编号取 */
    private void showImage(ImageView imageView, String file) {
        if (file != null && new File(file).exists()) {
            // A third of the screen width is passed as the size, for example 360 px on a 1080 px
            // wide screen. A null bitmap falls back to the default image.
            Bitmap bmp = ImageUtils.getBitmapForPath(file, activity, ImageUtils.getScreenWidth(activity) / 3);
            if (bmp != null) {
                imageView.setImageBitmap(bmp);
            } else {
                imageView.setImageResource(R.drawable.image_default);
            }
        } else {
            // Otherwise the file is treated as a name under the platform's upload/ path; a null
            // file puts the text "null" into that path.
            BitmapUtil.showNetWorkImage(activity, imageView, HttpApi.url + "upload/" + file, R.drawable.image_default);
        }
    }
}
