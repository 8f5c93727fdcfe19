/*
 * Wraps a single DocInfoBean describing a doctor, the doctor's team and organisation, and sign
 * data such as signId and protocolId. The nested bean keeps most fields private behind getters and
 * setters, while contactPhone and contactName are public fields with no accessors. Alongside the
 * raw docType code it offers getJobTitle, which turns that code into a Chinese job title and falls
 * back to 其他 for empty or unknown codes.
 */
package com.dallavan.community.pub.model.consultation;

import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.model.base.BaseVo;

public class QuerySignInfoVo extends BaseVo {

    /**
     * docInfo has no initializer, so getDocInfo returns null until it is set.
     */
    private DocInfoBean docInfo;

    public DocInfoBean getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(DocInfoBean docInfo) {
        this.docInfo = docInfo;
    }

    /**
     * A static nested class, so it can be created without an enclosing QuerySignInfoVo instance.
     */
    public static class DocInfoBean extends BaseVo {

        private String beginDate;
        private String doctorId;
        private String endDate;
        private String introduce;
        private String name;
        private String orgId;
        private String orgName;
        private String path;
        private String protocolId;
        private String avatarFileId;
        private String teamId;
        public String contactPhone;
        public String contactName;
        private String nowDate;
        private String docType;
        private String mpiId;
        /**
         * signId is a primitive int, so it reads 0 when never set, unlike the String fields, which
         * read null.
         */
        private int signId;
        private String teamName;

        public String getNowDate() {
            return nowDate;
        }

        public void setNowDate(String nowDate) {
            this.nowDate = nowDate;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public int getSignId() {
            return signId;
        }

        public void setSignId(int signId) {
            this.signId = signId;
        }

        public String getMpiId() {
            return mpiId;
        }

        public void setMpiId(String mpiId) {
            this.mpiId = mpiId;
        }

        /**
         * Returns the raw code; getJobTitle gives the display label for it.
         */
        public String getDocType() {
            return docType;
        }

        public String getJobTitle() {
            // The emptiness check runs first, so the equals calls below are only reached with a
            // docType that StringUtil.isEmpty does not report as empty.
            if (StringUtil.isEmpty(docType)) {
                return "其他";
            } else {
                // Each code is accepted with or without a leading zero: for example, both 2 and 02
                // yield 全科护士. Codes 7 and 8, and longer forms such as 002, match no branch.
                if (docType.equals("1") || docType.equals("01")) {
                    return "全科医生";
                } else if (docType.equals("2") || docType.equals("02")) {
                    return "全科护士";
                } else if (docType.equals("3") || docType.equals("03")) {
                    return "公卫医师";
                } else if (docType.equals("4") || docType.equals("04")) {
                    return "公卫护士";
                } else if (docType.equals("5") || docType.equals("05")) {
                    return "计生医生";
                } else if (docType.equals("6") || docType.equals("06")) {
                    return "中医师";
                } else if (docType.equals("9") || docType.equals("09")) {
                    // This branch returns the same label as the fallback below, so codes 9 and 09
                    // would get 其他 even without it.
                    return "其他";
                }
                // Any non-empty code not listed above ends up here.
                return "其他";
            }
        }

        public void setDocType(String docType) {
            this.docType = docType;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getTeamId() {
            return teamId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getProtocolId() {
            return protocolId;
        }

        public void setProtocolId(String protocolId) {
            this.protocolId = protocolId;
        }

        public String getAvatarFileId() {
            return avatarFileId;
        }

        public void setAvatarFileId(String avatarFileId) {
            this.avatarFileId = avatarFileId;
        }
    }
}
