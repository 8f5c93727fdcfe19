/*
 * Shows the user's cards, one row each with the card type and the card number. The list is
 * replaced with addData(List), grown with addData(CardVo), edited with changeData and shortened
 * with remove, and each of these refreshes the list. Taps on a row and on its delete button go to
 * the owning MyCardsActivity together with the card and its position, and the activity is expected
 * to call back into these methods. Row views come from the activity's mLayoutInflater.
 */
package com.dallavan.community.pub.adapter.cardmanage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.my.cardmanage.MyCardsActivity;
import com.dallavan.community.pub.cache.ModelCache;
import com.dallavan.community.pub.model.cardmanage.CardVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡管理列表：点卡片交给 performUpadate，点删除交给 performDelete
 */
public class MyCardAdapter extends BaseAdapter {
    private MyCardsActivity activity;
    private List<CardVo> dataList = new ArrayList<>();

    public MyCardAdapter(MyCardsActivity activity) {
        this.activity = activity;
    }

    /**
     * 用服务器返回的列表替换当前内容
     */
    public void addData(List<CardVo> list) {
        // Clears first, so a null list leaves the screen empty.
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(CardVo vo) {
        // A null card is ignored and causes no redraw.
        if (vo != null) {
            dataList.add(vo);
            notifyDataSetChanged();
        }
    }

    /**
     * 按 id 替换被修改的卡
     */
    public void changeData(CardVo vo) {
        if (vo == null) {
            return;
        }
        // Only the first card with an equal id is replaced. A card with a null id, or an id not in
        // the list, replaces nothing, but the list is still redrawn.
        for (int i = 0; i < dataList.size(); i++) {
            if (vo.id != null && vo.id.equals(dataList.get(i).id)) {
                dataList.set(i, vo);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // List.remove(int) removes by index and throws IndexOutOfBoundsException when the position
        // is not in the list.
        dataList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CardVo getItem(int position) {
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
            convertView = activity.mLayoutInflater.inflate(R.layout.item_my_card, null);
            holder.tv_card_type = (TextView) convertView.findViewById(R.id.tv_card_type);
            holder.tv_cardnum = (TextView) convertView.findViewById(R.id.tv_cardnum);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CardVo vo = getItem(position);
        String cardType = vo.cardTypeText;
        if (cardType == null || cardType.length() == 0) {
            // When the server sends no type text, the name is looked up in ModelCache from the
            // cardType code.
            cardType = ModelCache.getInstance().getCardTypeStr(vo.cardType);
        }
        holder.tv_card_type.setText(cardType);
        holder.tv_cardnum.setText(vo.cardnum);
        // Both listeners capture the position from this bind. Each change method redraws, which
        // rebinds the rows, so the positions follow removals.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.performUpadate(vo, position);
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is not removed here; the activity decides and then calls remove with
                // this position.
                activity.performDelete(vo, position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_card_type;
        TextView tv_cardnum;
        TextView tv_delete;
    }
}
