/*
 * Holds one health activity or lecture as public fields and adds two display getters. getJobTitle
 * turns the stored code into a title text, and getReadCount shortens large counts. The setters
 * store raw values, the getters build text on each call, and both JSON hooks are empty.
 */
package com.dallavan.community.pub.model.service;

import android.text.TextUtils;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthyActivitiesVo extends AbsBaseVoSerializ {
    public long id;
    public String title;
    public String contact;
    public String contactPhone;
    public String img;
    public String lectureTime;
    public String address;
    public String speakers;
    public String jobTitle;
    public int atype;//0：活动 ；1：讲座
    public String createDt;
    public String createUser;
    public String fee;
    public String peopleClassifyIds;
    public String startTime;//讲座开始时间
    public int readCount;//阅读次数

    /**
     * Codes 231 to 235 map to the five titles. 999, any other code, null or empty all give an
     * empty string, never the raw code.
     */
    public String getJobTitle() {
        String title = "";
        if (!TextUtils.isEmpty(jobTitle)) {
            if (jobTitle.equals("231")) {
                title = "主任医师";
            } else if (jobTitle.equals("232")) {
                title = "副主任医师";
            } else if (jobTitle.equals("233")) {
                title = "主治医师";
            } else if (jobTitle.equals("234")) {
                title = "医师";
            } else if (jobTitle.equals("235")) {
                title = "医士";
            } else if (jobTitle.equals("999")) {
                title = "";
            }
        }
        return title;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    /**
     * Counts up to 9999 are printed as they are. Above that, the thousands are shown with one
     * truncated decimal, but only when the remainder is 100 or more. For example, 12345 gives w
     * 12, w_n 345 and n 3, so "12.3k"; 10050 gives "10k"; 12999 gives "12.9k", not rounded.
     */
    public String getReadCount() {
        String str = "";
        if (readCount > 9999) {
            int w = readCount / 1000;
            int w_n = readCount % 1000;
            if (w_n > 99) {
                int n = w_n / 100;
                str = w + "." + n + "k";
            } else {
                str = w + "k";

            }
        } else {
            str = readCount + "";
        }
        return str;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
