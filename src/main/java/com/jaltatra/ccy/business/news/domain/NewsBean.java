/*
 * Holds one news item as parsed from JSON by Jackson 1.x (org.codehaus), with every value kept as
 * a string. The @JsonProperty setters tie JSON keys to fields, some under names that differ from
 * the field, and two keys can fill the same field. The bean also serves as a Comparator that
 * orders items by parsing their updateTime text into dates through DateUtil.
 */
package com.jaltatra.ccy.business.news.domain;

import com.jaltatra.ccy.core.util.DateUtil;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 新闻bean
 */
public class NewsBean implements Serializable, Comparator<NewsBean> {
    private static final long serialVersionUID = 1L;

    String infoCreatetime; //新闻发布时间
    String infoId; //新闻id
    String infoAbstract; // 摘要
    String infoSource; // 新闻来源
    String infoTitle; // 新闻标题
    String infoContent; // 新闻内容
    String infoType; // 分类
    String keynum; //赞的人数
    String infoCls;
    String dzCount;
    String plCount;
    String infoFile;//图片url
    String clientType;
    String infoStatus;
    String infoCreator;

    @JsonIgnore
    String isRead; //是否已读
    String readnum; // 浏览数
    @JsonIgnore
    String count; //统计数

    String updateTime; //更新时间

    /**
     * 构造函数.
     */
    public NewsBean() {
        super();
    }

    /**
     * 构造函数.
     */
    public NewsBean(String infoId, String infoTitle, String infoSource,
            String infoContent, String infoAbstract) {
        // Fills only the five given fields. The rest stay null, including updateTime, which
        // compare then treats as having no time.
        super();
        this.infoId = infoId;
        this.infoTitle = infoTitle;
        this.infoSource = infoSource;
        this.infoContent = infoContent;
        this.infoAbstract = infoAbstract;
    }

    @JsonProperty("infoCreatetime")
    public void setInfoCreatetime(String infoCreatetime) {
        this.infoCreatetime = infoCreatetime;
    }

    public String getInfoCreatetime() {
        return this.infoCreatetime;
    }

    @JsonProperty("infoSource")
    public void setInfoSource(String infoSource) {
        this.infoSource = infoSource;
    }

    public String getInfoSource() {
        return this.infoSource;
    }

    @JsonProperty("infoTitle")
    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getInfoTitle() {
        return this.infoTitle;
    }

    @JsonProperty("infoId")
    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getInfoId() {
        return this.infoId;
    }

    @JsonProperty("clientType")
    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getClientType() {
        return this.clientType;
    }

    @JsonProperty("infoFile")
    public void setInfoFile(String infoFile) {
        this.infoFile = infoFile;
    }

    public String getInfoFile() {
        return this.infoFile;
    }

    @JsonProperty("infoStatus")
    public void setInfoStatus(String infoStatus) {
        this.infoStatus = infoStatus;
    }

    public String getInfoStatus() {
        return this.infoStatus;
    }

    @JsonProperty("infoCreator")
    public void setInfoCreator(String infoCreator) {
        this.infoCreator = infoCreator;
    }

    public String getInfoCreator() {
        return this.infoCreator;
    }

    @JsonProperty("infoCls")
    public void setInfoCls(String infoCls) {
        this.infoCls = infoCls;
    }

    public String getInfoCls() {
        return this.infoCls;
    }

    @JsonProperty("infoContent")
    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

    public String getInfoContent() {
        return this.infoContent;
    }
    
    @JsonProperty("infoAbstract")
    public void setInfoAbstract(String infoAbstract) {
        this.infoAbstract = infoAbstract;
    }

    public String getInfoAbstract() {
        return this.infoAbstract;
    }

    @JsonProperty("infoType")
    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getInfoType() {
        return this.infoType;
    }

    @JsonProperty("keynum")
    public void setKeyNum(String keynum) {
        this.keynum = keynum;
    }

    public String getKeyNum() {
        return this.keynum;
    }

    public String getDzCount() {
        return dzCount;
    }

    /**
     * dzCount is filled from the JSON key countDz. setDzCount2 below also writes it from the key
     * test2, so whichever key Jackson reads last wins when both are present.
     */
    @JsonProperty("countDz")
    public void setDzCount(String dzCount) {
        this.dzCount = dzCount;
    }

    public String getPlCount() {
        return plCount;
    }

    /**
     * plCount likewise comes from countPl or, through setPlCount2, from test1.
     */
    @JsonProperty("countPl")
    public void setPlCount(String plCount) {
        this.plCount = plCount;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    @JsonProperty("updateTime")
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    @JsonProperty("test2")
    public void setDzCount2(String dzCount) {
        this.dzCount = dzCount;
    }

    @JsonProperty("test1")
    public void setPlCount2(String plCount) {
        this.plCount = plCount;
    }

    public String getReadnum() {
        return readnum;
    }

    /**
     * The JSON key is readNum, while the field and getter use readnum.
     */
    @JsonProperty("readNum")
    public void setReadnum(String readnum) {
        this.readnum = readnum;
    }

    /**
     * Puts later updateTime values first: a bean with no time sorts after one with a time. Beans
     * with equal dates, or both without a time, compare as equal.
     */
    @Override
    public int compare(NewsBean lhs, NewsBean rhs) {
        // The default of 1 places lhs after rhs. It stands when lhs has no time but rhs has one,
        // and when only lhs fails to parse.
        int ret = 1;
        // A bean with a time sorts before one without: lhs set and rhs null gives -1.
        if (lhs.getUpdateTime() != null) {
            if (rhs.getUpdateTime() == null) {
                return -1;
            } else {
                // Both strings are parsed with the dateFormatYMDHMS pattern, and a null result is
                // treated like a missing time.
                Date dt1 = DateUtil.StringToDate(lhs.getUpdateTime(),
                        DateUtil.dateFormatYMDHMS);
                Date dt2 = DateUtil.StringToDate(rhs.getUpdateTime(),
                        DateUtil.dateFormatYMDHMS);
                if (dt1 != null) {
                    if (dt2 == null) {
                        ret = -1;
                    } else {
                        // Date.compareTo is negative when dt1 is earlier, so parsed dates come out
                        // earliest first. Example: lhs an hour before rhs yields a negative value,
                        // and lhs is placed first.
                        ret = dt1.compareTo(dt2);
                    }
                } else if (dt2 == null) {
                    // Both times are present but neither parsed, so the beans compare as equal.
                    ret = 0;
                }
            }
        } else if (rhs.getUpdateTime() == null) {
            // Both times are null, so the beans compare as equal.
            ret = 0;
        }
        return ret;
    }

}
