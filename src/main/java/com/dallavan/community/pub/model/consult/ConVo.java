/*
 * Represents one item of the user's consultation list: the question and its reply, their long
 * dates, status bytes, the user and doctor ids, and a parentid for the original consultation.
 * state() turns the reply status into a label and a drawable resource, returned together in a
 * small State holder.
 */
package com.dallavan.community.pub.model.consult;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.community.pub.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：我的咨询列表 实体类
 */
public class ConVo extends AbsBaseVoSerializ {
    /**
     * 问诊内容
     */
    public String advisory;
    /**
     * 问诊日期
     */
    public long advisorydate;
    /**
     * 问诊状态
     */
    public Byte advisorystatus;
    /**
     * 问诊用户
     */
    public String advisoryuser;
    /**
     * 医生ID
     */
    public String doctorid;
    /**
     * 问诊编号（用于查询详细问诊记录）
     */
    public long id;
    /**
     * 是否图片问诊
     */
    public byte imgtext;
    /**
     * 大父编号（原问诊编号）
     */
    public long parentid;
    /**
     * 阅读状态
     */
    public byte readstatus;
    /**
     * 回复内容
     */
    public String reply;
    /**
     * 回复日期
     */
    public long replydate;
    /**
     * 回复状态(1：已回复，0：待回复，2：关闭)
     */
    public Byte replystatus;
    /**
     * 用户编号
     */
    public long uid;

    /**
     * 状态背景，0：待回复，1：已回复，2：关闭
     */
    public State state() {
        // Any replystatus other than 0, 1 or 2, including null, leaves text null and background 0,
        // so callers get an empty State rather than null.
        State state = new State();
        // replystatus is a boxed Byte; the null check must come first because comparing it with an
        // int unboxes it, and unboxing null throws.
        if (replystatus != null) {
            if (replystatus == 0) {
                state.text = "待回复";
                state.background = R.drawable.orange_corners_consult;
            } else if (replystatus == 1) {
                state.text = "已回复";
                state.background = R.drawable.green_corners_consult;
            } else if (replystatus == 2) {
                // For example, replystatus 2 yields the text 已关闭 with the gray drawable.
                state.text = "已关闭";
                state.background = R.drawable.gray_corners_consult;
            }
        }
        return state;
    }

    /**
     * State is an inner, non-static class, so each instance is tied to the ConVo that created it.
     */
    public class State {
        public String text;
        public int background;
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
