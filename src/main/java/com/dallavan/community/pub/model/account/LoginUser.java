/*
 * Holds the logged-in user's profile and token and moves them through JSON in both directions.
 * buideJson fills fields from a parsed object, and toJson writes the same fourteen keys back.
 * buideLocalJson parses a string with the same keys, so toJson().toString() can be read back into
 * a new instance. getSex turns sexcode into a display label.
 */
package com.dallavan.community.pub.model.account;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：用户信息
 *
 */
public class LoginUser extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;
    /**
     * 用户id
     */
    public String id;
    /**
     * 卡类型代码
     */
    public String cardtype;
    /**
     * 卡编号
     */
    public String ecardcode;
    /**
     * 身份证号
     */
    public String idcard;
    /**
     * 用户名
     */
    public String username;
    /**
     * 真实名字
     */
    public String realname;
    /**
     * 生日
     */
    public long birthdate = -1;
    /**
     * 性别代码(0未确定，1男，2女)
     */
    public int sexcode;
    /**
     * 头像
     */
    public String header = "";
    /**
     * 手机号码
     */
    public String mobile;
    /**
     * 真实性别
     */
    public String getSex() {
        // Maps 1 to 男 and 2 to 女. The value 0 and every other code fall through the switch and
        // return an empty string, never null.
        String sex = "";
        switch (sexcode) {
            case 1:
                sex = "男";
                break;
            case 2:
                sex = "女";
                break;
        }
        return sex;
    }
    public String token;
    /**
     * sn starts as an empty string, so toJson writes it even when no sn was parsed.
     */
    public String sn = "";
    public String nationality;
    public String addressstr;

    @Override
    public void buideJson(JSONObject job) {
        // Each key is copied only when it is present and non-null, so a partial response updates
        // only the fields it carries and keeps the rest, such as birthdate -1 or the empty header.
        // One try covers all the reads, so a JSONException on one key leaves the keys after it
        // unread.
        try {
            if (!job.isNull("sn")) {
                sn = job.getString("sn");
            }
            if (!job.isNull("cardtype")) {
                cardtype = job.getString("cardtype");
            }
            if (!job.isNull("id")) {
                id = job.getString("id");
            }
            if (!job.isNull("ecardcode")) {
                ecardcode = job.getString("ecardcode");
            }
            if (!job.isNull("token")) {
                token = job.getString("token");
            }
            if (!job.isNull("username")) {
                username = job.getString("username");
            }
            if (!job.isNull("birthdate")) {
                // birthdate is read with getLong; when the key is absent the field keeps its
                // initial -1.
                birthdate = job.getLong("birthdate");
            }
            if (!job.isNull("idcard")) {
                idcard = job.getString("idcard");
            }
            if (!job.isNull("header")) {
                header = job.getString("header");
            }
            if (!job.isNull("mobile")) {
                mobile = job.getString("mobile");
            }
            if (!job.isNull("realname")) {
                realname = job.getString("realname");
            }
            if (!job.isNull("sexcode")) {
                // sexcode is read with getInt; a JSON value of 2 later makes getSex return 女.
                sexcode = job.getInt("sexcode");
            }
            if (!job.isNull("nationality")) {
                nationality = job.getString("nationality");
            }
            if (!job.isNull("addressstr")) {
                addressstr = job.getString("addressstr");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        // Writes fourteen keys. Null Strings are dropped by put. birthdate and sexcode always
        // appear because they are primitives, and header and sn appear unless they were set to
        // null directly. If no birthdate was parsed, the output holds birthdate -1.
        JSONObject ob = new JSONObject();
        try {
            ob.put("cardtype", cardtype);
            ob.put("ecardcode", ecardcode);
            ob.put("idcard", idcard);
            ob.put("token", token);
            ob.put("username", username);
            ob.put("birthdate", birthdate);
            ob.put("header", header);
            ob.put("mobile", mobile);
            ob.put("realname", realname);
            ob.put("sexcode", sexcode);
            ob.put("sn", sn);
            ob.put("id", id);
            ob.put("nationality", nationality);
            ob.put("addressstr", addressstr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ob;
    }

    /**
     * Parses a JSON string and applies the same fourteen keys as buideJson. A malformed string
     * makes the JSONObject constructor throw; that exception is caught, so no field changes. A
     * failing key partway through stops the later keys but keeps the earlier ones.
     */
    public void buideLocalJson(String json) {
        try {
            JSONObject ob = new JSONObject(json);
            if (!ob.isNull("cardtype")) {
                cardtype = ob.getString("cardtype");
            }
            if (!ob.isNull("ecardcode")) {
                ecardcode = ob.getString("ecardcode");
            }
            if (!ob.isNull("idcard")) {
                idcard = ob.getString("idcard");
            }
            if (!ob.isNull("token")) {
                token = ob.getString("token");
            }
            if (!ob.isNull("username")) {
                username = ob.getString("username");
            }
            if (!ob.isNull("birthdate")) {
                birthdate = ob.getLong("birthdate");
            }
            if (!ob.isNull("header")) {
                header = ob.getString("header");
            }
            if (!ob.isNull("mobile")) {
                mobile = ob.getString("mobile");
            }
            if (!ob.isNull("realname")) {
                realname = ob.getString("realname");
            }
            if (!ob.isNull("sexcode")) {
                sexcode = ob.getInt("sexcode");
            }
            if (!ob.isNull("sn")) {
                sn = ob.getString("sn");
            }
            if (!ob.isNull("id")) {
                id = ob.getString("id");
            }
            if (!ob.isNull("nationality")) {
                nationality = ob.getString("nationality");
            }
            if (!ob.isNull("addressstr")) {
                addressstr = ob.getString("addressstr");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
