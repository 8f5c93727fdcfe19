/*
 * Represents one message in a consultation conversation: the operator and the target, with names
 * and avatar file ids for both, the content type and content, a voice or image file id, the
 * operation time and a read flag. It also carries isPlayingVoice and state, a playing flag and a
 * send status per their comments. Every field is public and also has a plain getter and setter,
 * except isPlayingVoice, which has neither.
 */
package com.dallavan.community.pub.model.consultation;

import com.dallavan.community.pub.model.base.BaseVo;

public class ConsultationListVo extends BaseVo {

    /**
     * The two record ids are boxed Long and stay null until set, so a caller that unboxes them
     * gets a NullPointerException when a message has none.
     */
    public Long consultRecordId; //咨询记录编号
    public Long serviceRecordId; //服务记录编号
    public String contentType; //服务内容类型
    public String content; //服务内容
    public String voiceImageFile; //语音图片文件编号
    public String operaterType; //操作者类型
    public String operateUser; //操作者编号
    public String operateUserName; //操作者名称
    public String operateUserPicture; //操作者头像文件编号
    public String operateTime; //操作时间
    public String targetType; //对象类型
    public String targetUser; //对象编号
    public String targetUserName; //对象名称
    public String targetUserPicture; //对象头像文件编号
    /**
     * readFlag and state are primitive ints, so an unset value reads as 0 rather than null.
     */
    public int readFlag; //读取标志
    public String pictureFileIdString; //图片文件编号串
    /**
     * isPlayingVoice has no accessor pair, so code must read and write this public field directly.
     */
    public boolean isPlayingVoice; //是否正在播放语音
    public int state;//发送状态

    /**
     * getState and setState work on the same public state field, so a direct field write and a
     * setter call have the same effect.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns the boxed id as stored, which may be null.
     */
    public Long getConsultRecordId() {
        return consultRecordId;
    }

    public void setConsultRecordId(Long consultRecordId) {
        this.consultRecordId = consultRecordId;
    }

    public Long getServiceRecordId() {
        return serviceRecordId;
    }

    public void setServiceRecordId(Long serviceRecordId) {
        this.serviceRecordId = serviceRecordId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVoiceImageFile() {
        return voiceImageFile;
    }

    public void setVoiceImageFile(String voiceImageFile) {
        this.voiceImageFile = voiceImageFile;
    }

    public String getOperaterType() {
        return operaterType;
    }

    public void setOperaterType(String operaterType) {
        this.operaterType = operaterType;
    }

    public String getOperateUser() {
        return operateUser;
    }

    public void setOperateUser(String operateUser) {
        this.operateUser = operateUser;
    }

    public String getOperateUserName() {
        return operateUserName;
    }

    public void setOperateUserName(String operateUserName) {
        this.operateUserName = operateUserName;
    }

    public String getOperateUserPicture() {
        return operateUserPicture;
    }

    public void setOperateUserPicture(String operateUserPicture) {
        this.operateUserPicture = operateUserPicture;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(String targetUser) {
        this.targetUser = targetUser;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public String getTargetUserPicture() {
        return targetUserPicture;
    }

    public void setTargetUserPicture(String targetUserPicture) {
        this.targetUserPicture = targetUserPicture;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public String getPictureFileIdString() {
        return pictureFileIdString;
    }

    /**
     * Stores the string as given; nothing here splits it into separate file ids.
     */
    public void setPictureFileIdString(String pictureFileIdString) {
        this.pictureFileIdString = pictureFileIdString;
    }

}
