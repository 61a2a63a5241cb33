/*
 * Serializable holder for one activity record together with the fields of a single comment on it:
 * times, place, names and image addresses are kept as plain strings, and flags and counts as ints.
 * Every field is public and also has a plain getter and setter, so code may read or write either
 * way and see the same value. No accessor validates, converts or copies anything.
 */
package com.jaltatra.ccy.business.events.domain;

import java.io.Serializable;

/**
 * 活动信息POJO
 */
public class ActBean implements Serializable {
    /**
     * Fixed so serialized instances stay readable after the class changes; altering the value
     * makes previously serialized objects fail to deserialize with InvalidClassException.
     */
    public static final long serialVersionUID = -1139328183820247416L;

    /**
     * Unset string fields such as this one stay null; no setter substitutes an empty string.
     */
    public String actName; // 名称

    public String actContent; // 内容

    public String actImage; // 图片

    public String actCreater; // 创建者

    /**
     * Times are stored as received strings; nothing in the class parses or compares them, so
     * format and time zone are whatever the producer put in.
     */
    public String actBeTime; // 开始时间

    public String actAdd; // 地点

    public String actUpTime; // 发布时间

    public String actOrg; // 所属组织(县/区)

    /**
     * Plain int id; a bean whose id was never set reports 0.
     */
    public int actID; // 活动id

    /**
     * Like the other int flags, an unset value reads 0, the same as a 0 that was set explicitly;
     * the class defines no named values for it.
     */
    public int actisjoin; // 是否是已参会

    /**
     * Counts are stored as given; the setters accept any int, including negatives.
     */
    public int actjoinNum; // 参会人数

    public int actDayTip; // 是否在一天以内

    public int actCurrStatus; // 是否截止

    public int actStatus; // 活动状态（预热/延期等）

    public int actZan;// 点赞数

    public int actRemark;// 评论数

    public String actEndTime; // 结束时间

    public String actInEnd; // 报名截止时间

    /**
     * From here on the fields describe one comment rather than the activity, yet they share the
     * same object and serialized form.
     */
    public int actRemarkId; // 评论id

    public String actRemarkContent; // 评论内容

    public int actRemarkCreaterId;// 评论者id

    /**
     * Picture fields hold address strings only; no image data is stored in the bean.
     */
    public String actRemarkCreaterPic;// 评论者头像地址

    public int actRemarkType;// 评论者职务标记

    public String actRemarkTime;// 评论发表时间

    public int actRemarkStatus;// 评论者状态

    public String actRemarkPic;// 评论图片

    public String actRemarkCreaterUnit;// 评论者职务

    public String actRemarkCreaterName;// 评论者名称

    public int actisNeedSign; // 是否需要报名

    /**
     * Kept apart from actjoinNum; nothing in the class keeps the two counts consistent.
     */
    public int actJoinByMolibeNum; // 显示手机参会人数

    public int getActJoinByMolibeNum() {
        return actJoinByMolibeNum;
    }

    public void setActJoinByMolibeNum(int actJoinByMolibeNum) {
        this.actJoinByMolibeNum = actJoinByMolibeNum;
    }

    public int getActisNeedSign() {
        return actisNeedSign;
    }

    public void setActisNeedSign(int actisNeedSign) {
        this.actisNeedSign = actisNeedSign;
    }

    /**
     * @return @see ActBean#actDayTip
     */
    public int getActDayTip() {
        return actDayTip;
    }

    /**
     * @param actDayTip @see ActBean#actDayTip
     */
    public void setActDayTip(int actDayTip) {
        this.actDayTip = actDayTip;
    }

    /**
     * Returns the same int as isActisjoin below, so callers compare it against a number rather
     * than test it as a boolean.
     */
    public int getActisjoin() {
        return actisjoin;
    }

    public int getActID() {
        return actID;
    }

    public void setActID(int actID) {
        this.actID = actID;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getActContent() {
        return actContent;
    }

    public void setActContent(String actContent) {
        this.actContent = actContent;
    }

    public String getActImage() {
        return actImage;
    }

    public void setActImage(String actImage) {
        this.actImage = actImage;
    }

    public String getActCreater() {
        return actCreater;
    }

    public void setActCreater(String actCreater) {
        this.actCreater = actCreater;
    }

    public String getActBeTime() {
        return actBeTime;
    }

    public void setActBeTime(String actBeTime) {
        this.actBeTime = actBeTime;
    }

    public String getActAdd() {
        return actAdd;
    }

    public void setActAdd(String actAdd) {
        this.actAdd = actAdd;
    }

    public String getActUpTime() {
        return actUpTime;
    }

    public void setActUpTime(String actUpTime) {
        this.actUpTime = actUpTime;
    }

    public String getActOrg() {
        return actOrg;
    }

    public void setActOrg(String actOrg) {
        this.actOrg = actOrg;
    }

    public String getActEndTime() {
        return actEndTime;
    }

    public void setActEndTime(String actEndTime) {
        this.actEndTime = actEndTime;
    }

    public String getActInEnd() {
        return actInEnd;
    }

    public void setActInEnd(String actInEnd) {
        this.actInEnd = actInEnd;
    }

    /**
     * Despite the is prefix this returns the int flag, identical to getActisjoin.
     */
    public int isActisjoin() {
        return actisjoin;
    }

    public void setActisjoin(int actisjoin) {
        this.actisjoin = actisjoin;
    }

    public int getActjoinNum() {
        return actjoinNum;
    }

    public void setActjoinNum(int actjoinNum) {
        this.actjoinNum = actjoinNum;
    }

    /**
     * 是否截止
     * 
     * @return @see ActBean#actCurrStatus
     */
    public int getActCurrStatus() {
        return actCurrStatus;
    }

    /**
     * 是否截止
     * @param actCurrStatus @see ActBean#actCurrStatus
     */
    public void setActCurrStatus(int actCurrStatus) {
        this.actCurrStatus = actCurrStatus;
    }

    /**
     * Independent of actCurrStatus; setting one never changes the other.
     */
    public int getActStatus() {
        return actStatus;
    }

    public void setActStatus(int actStatus) {
        this.actStatus = actStatus;
    }

    public int getActZan() {
        return actZan;
    }

    public void setActZan(int actZan) {
        this.actZan = actZan;
    }

    /**
     * Returns the comment count; the comment itself lives in the actRemark-prefixed fields.
     */
    public int getActRemark() {
        return actRemark;
    }

    public void setActRemark(int actRemark) {
        this.actRemark = actRemark;
    }

    public int getActRemarkId() {
        return actRemarkId;
    }

    public void setActRemarkId(int actRemarkId) {
        this.actRemarkId = actRemarkId;
    }

    public String getActRemarkContent() {
        return actRemarkContent;
    }

    public void setActRemarkContent(String actRemarkContent) {
        this.actRemarkContent = actRemarkContent;
    }

    public int getActRemarkCreaterId() {
        return actRemarkCreaterId;
    }

    public void setActRemarkCreaterId(int actRemarkCreaterId) {
        this.actRemarkCreaterId = actRemarkCreaterId;
    }

    public String getActRemarkCreaterPic() {
        return actRemarkCreaterPic;
    }

    public void setActRemarkCreaterPic(String actRemarkCreaterPic) {
        this.actRemarkCreaterPic = actRemarkCreaterPic;
    }

    /**
     * @return @see ActBean#actRemarkType
     */
    public int getActRemarkType() {
        return actRemarkType;
    }

    /**
     * @param actRemarkType @see ActBean#actRemarkType
     */
    public void setActRemarkType(int actRemarkType) {
        this.actRemarkType = actRemarkType;
    }

    public String getActRemarkTime() {
        return actRemarkTime;
    }

    public void setActRemarkTime(String actRemarkTime) {
        this.actRemarkTime = actRemarkTime;
    }

    public int getActRemarkStatus() {
        return actRemarkStatus;
    }

    public void setActRemarkStatus(int actRemarkStatus) {
        this.actRemarkStatus = actRemarkStatus;
    }

    public String getActRemarkPic() {
        return actRemarkPic;
    }

    public void setActRemarkPic(String actRemarkPic) {
        this.actRemarkPic = actRemarkPic;
    }

    public String getActRemarkCreaterUnit() {
        return actRemarkCreaterUnit;
    }

    public void setActRemarkCreaterUnit(String actRemarkCreaterUnit) {
        this.actRemarkCreaterUnit = actRemarkCreaterUnit;
    }

    /**
     * The commenter's name, unit, picture and id are set independently, so a bean may carry some
     * of them without the others.
     */
    public String getActRemarkCreaterName() {
        return actRemarkCreaterName;
    }

    public void setActRemarkCreaterName(String actRemarkCreaterName) {
        this.actRemarkCreaterName = actRemarkCreaterName;
    }

}
