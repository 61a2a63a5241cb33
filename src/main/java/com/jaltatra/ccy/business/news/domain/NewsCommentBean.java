/*
 * Carries one news comment between JSON, the NewsCommentDao table and the UI. Jackson 1.x
 * annotations map camel-case JSON keys such as infoId and commentId onto the underscore fields.
 * Several getters are annotated @JsonIgnore while their setters stay mapped. commenter_head holds
 * a comma-separated list of head image entries, and getMinHead and getMidHead pick from it by
 * position.
 */
package com.jaltatra.ccy.business.news.domain;

import com.jaltatra.ccy.business.contacts.domain.UserBean;
import com.jaltatra.ccy.core.util.StringUtil;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 新闻评论bean
 * 
 */
public class NewsCommentBean {
    /**
     * Not read from JSON and not stored by the DAO; getUser never returns null.
     */
    @JsonIgnore
    UserBean user;

    String content;// 评论内容
    String commenter;// 评论者id 0代表管理员
    String info_id; // 新闻id
    /**
     * Held as a string here, but the DAO writes it to an INTEGER PRIMARY KEY column and uses it as
     * the row key for update and delete.
     */
    String comment_id;// 评论id
    String comment_time; // 评论时间
    String is_delete; // 是否删除
    /**
     * 1：赞  2：评论
     */
    String comment_type; // 评论类型
    String update_time; // 更新时间
    String commenter_name; // 评论人name
    String commenter_head; // 评论人head
    /**
     * bak1 and bak4 are mapped from JSON but have no column in the comment table, so they are lost
     * after a save and reload.
     */
    String bak1; // 备用
    String bak2; // 备用
    String bak3; // 备用
    String bak4; // 备用

    @JsonProperty("content")
    public void setContent(String content) {
        this.content = content;
    }

    @JsonProperty("content")
    public String getContent() {
        return this.content;
    }

    @JsonProperty("commenter")
    public void setCommenter(String commenter) {
        this.commenter = commenter;
    }

    @JsonProperty("commenter")
    public String getCommenter() {
        return this.commenter;
    }

    @JsonProperty("infoId")
    public void setInfo_id(String info_id) {
        this.info_id = info_id;
    }

    @JsonProperty("infoId")
    public String getInfo_id() {
        return this.info_id;
    }

    @JsonProperty("commentId")
    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    @JsonIgnore
    public String getComment_id() {
        return this.comment_id;
    }

    @JsonProperty("commentTime")
    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    @JsonIgnore
    public String getComment_time() {
        return this.comment_time;
    }

    @JsonProperty("isDelete")
    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    @JsonIgnore
    public String getIs_delete() {
        return this.is_delete;
    }

    @JsonProperty("commentType")
    public void setComment_type(String comment_type) {
        this.comment_type = comment_type;
    }

    @JsonProperty("commentType")
    public String getComment_type() {
        return this.comment_type;
    }

    @JsonProperty("updateTime")
    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    @JsonIgnore
    public String getUpdate_time() {
        return this.update_time;
    }

    @JsonIgnore
    public String getCommentername() {
        return commenter_name;
    }

    @JsonIgnore
    public void setCommentername(String Commentername) {
        this.commenter_name = Commentername;
    }

    @JsonProperty("bak1")
    public String getBak1() {
        return bak1;
    }

    @JsonProperty("bak1")
    public void setBak1(String bak1) {
        this.bak1 = bak1;
    }

    @JsonProperty("bak2")
    public String getBak2() {
        return bak2;
    }

    @JsonProperty("bak2")
    public void setBak2(String bak2) {
        this.bak2 = bak2;
    }

    @JsonIgnore
    public String getBak3() {
        return bak3;
    }

    @JsonProperty("bak3")
    public void setBak3(String bak3) {
        this.bak3 = bak3;
    }

    @JsonIgnore
    public String getBak4() {
        return bak4;
    }

    @JsonProperty("bak4")
    public void setBak4(String bak4) {
        this.bak4 = bak4;
    }

    /**
     *  获取中等尺寸头像
     *  若获取不到，获取最小尺寸头像
     */
    @JsonIgnore
    public String getMidHead() {
        // The second comma-separated entry is the mid size. Example: "a,b,c" gives "b", while "a"
        // has one entry and falls back to getMinHead, giving "a".
        if (StringUtil.isNotEmpty(getCommenterhead())) {
            String[] ahead = getCommenterhead().split(",");
            if (ahead.length > 1) {
                return ahead[1];
            }
        }
        return getMinHead();
    }
    
    /**
     * 获取最小尺寸头像
     * 若获取不到，返回整个头像字符串
     */
    @JsonIgnore
    public String getMinHead() {
        // The first entry is the smallest size. Example: ",b" gives an empty string. "," splits
        // into no entries, because String.split drops trailing empties, and returns "," itself.
        // Null or empty returns the field unchanged.
        if (StringUtil.isNotEmpty(getCommenterhead())) {
            String[] ahead = getCommenterhead().split(",");
            if (ahead.length > 0) {
                return ahead[0];
            }
        }
        return getCommenterhead();
    }
    
    @JsonIgnore
    public String getCommenterhead() {
        return commenter_head;
    }

    /**
     * The head string comes from the JSON key imgUrl.
     */
    @JsonProperty("imgUrl")
    public void setCommenterhead(String Commenterhead) {
        this.commenter_head = Commenterhead;
    }

    @JsonIgnore
    public UserBean getUser() {
        // When unset, a fresh empty UserBean is returned on each call and not kept, so changes to
        // it are not saved on this bean.
        return user == null ? new UserBean() : user;
    }

    @JsonIgnore
    public void setUser(UserBean user) {
        this.user = user;
    }

}
