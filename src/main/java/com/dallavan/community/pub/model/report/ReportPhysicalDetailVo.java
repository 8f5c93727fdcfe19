/*
 * Holds a physical-exam report as two lists: summary conclusion lines, and per-department detail
 * groups that each carry a doctor and item results. Every value is reached through getter/setter
 * pairs. buideJson reads nothing and toJson returns null, so in this class the lists are filled
 * only through the setters.
 */
package com.dallavan.community.pub.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检报告详情：总检结论(summaryData)和各科检查明细(detailData)，auth/physical/info 返回。
 */
public class ReportPhysicalDetailVo extends AbsBaseVoSerializ {

    /**
     * Both lists are null until their setters run, and the getters hand back the stored list
     * object itself.
     */
    private List<SummaryDataBean> summaryData;
    private List<DetailDataBean> detailData;

    public List<SummaryDataBean> getSummaryData() {
        return summaryData;
    }

    public void setSummaryData(List<SummaryDataBean> summaryData) {
        this.summaryData = summaryData;
    }

    public List<DetailDataBean> getDetailData() {
        return detailData;
    }

    public void setDetailData(List<DetailDataBean> detailData) {
        this.detailData = detailData;
    }

    /**
     * Empty: a JSONObject passed here leaves both lists null.
     */
    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * 总检结论的一条
     */
    public static class SummaryDataBean {
        private String desc;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * 一个检查科室(项目组)的明细：科室名、检查医生和各项结果
     */
    public static class DetailDataBean {
        private String deptName;
        private String doctor;
        /**
         * null until setItems runs; each entry is one result with its unit and reference range.
         */
        private List<ItemBean> items;

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getDoctor() {
            return doctor;
        }

        public void setDoctor(String doctor) {
            this.doctor = doctor;
        }

        public List<ItemBean> getItems() {
            return items;
        }

        public void setItems(List<ItemBean> items) {
            this.items = items;
        }
    }

    /**
     * 一项检查结果；abnormal 为异常标识(如 ↑ ↓)，正常时为空
     */
    public static class ItemBean {
        private String itemName;
        private String result;
        private String unit;
        /**
         * The reference range is kept as text and is not parsed into bounds.
         */
        private String range;
        private String abnormal;

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getRange() {
            return range;
        }

        public void setRange(String range) {
            this.range = range;
        }

        public String getAbnormal() {
            return abnormal;
        }

        public void setAbnormal(String abnormal) {
            this.abnormal = abnormal;
        }
    }
}
