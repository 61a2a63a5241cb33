/*
 * Holds one official-account record as both the server's JSON and the local store see it, with
 * text comments on each field naming its table column and server key. The @JsonProperty setters
 * map server keys such as clsId, clsName, text1 and infoId onto differently named fields. The
 * follow flag, read flag, unread count and isSep have no annotation, so code sets them after
 * parsing. The request layer writes the follow and read flags using the string codes kept in
 * PublicDict.
 */
package com.jaltatra.ccy.business.pubnum.domain;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/** 
 * Description：公众号实体类<br/>
 */
public class PublicBean implements Serializable {
    private static final long serialVersionUID = 7872699535435932525L;
     /**
      * Filled from JSON key clsId; it is the same id the request layer passes to
      * PublicDao.querybyId.
      */
     String public_id;  //数据id===================/clsId
     //字段对应关系-----------------------------表字段/服务器返回字段
    String path;//---公众号path-------------------/text1
    String pinyin;//--公众号标题拼音-----------------/text2
    String first_py;//---公众号标题首字母---------------/text3
    String remark;//--------公众号分类--------------/clsRemark
    String text4;//   公众号标签
    String public_title;//---公众号标题---------------/clsName

    String company;//--所属公司────────────────/dicCaption
    String text6;//本人是否关注公众号：1：已关注，2：已取消---
    /**
     * Filled from JSON key infoId, not text7; doSyncFocusPublic looks this id up in NewsDao to
     * decide the read flag.
     */
    String text7;//公众号最新微博信息对应的ID
    /**
     * Filled from JSON key infoTitle rather than text5.
     */
    String text5;//公众号最新微博信息标题
    String creator;//------公众号创建者----------------/clsCreator
    String create_time;//---公众号创建时间---------------/clsCreateTime
    String role;//------公众号角色-----------------/clsRole
    String is_delete;//----公众号是否正在使用-----------------/clsStatus ============
    String public_type;//-------公众号类型-----------------/clsType

    String update_time;//--------------------------/updateTime
    /**
     * Read flag, "1" read or "2" unread, matching PublicDict.ReadType; doSyncFocusPublic sets "2"
     * when the latest item is not stored locally.
     */
    String isread;//是否读过1为读过2为没读过=====
    String unReadCount;//未读数量
    /**
     * Set only by the four-argument constructor or setSep; no JSON key is mapped to it here.
     */
    boolean isSep;
//-----------------------------------------------------
    @JsonProperty("clsId")
    public void setPublic_id(String public_id) {
		this.public_id = public_id;
	}
    public String getPublic_id() {
		return public_id;
	}
    @JsonProperty("text2")
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
    public String getPinyin() {
		return pinyin;
	}
    @JsonProperty("text3")
	public void setFirst_py(String first_py) {
		this.first_py = first_py;
	}
    public String getFirst_py() {
		return first_py;
	}
    
    @JsonProperty("clsRemark")
	public void setRemark(String remark) {
		this.remark = remark;
	}
    public String getRemark() {
		return remark;
	}
    
    @JsonProperty("clsName")
	public void setPublic_title(String public_title) {
		this.public_title = public_title;
	}
    public String getPublic_title() {
		return public_title;
	}
    
    @JsonProperty("dicCaption")
	public void setCompany(String company) {
		this.company = company;
	}
    public String getCompany() {
		return company;
	}
    
    
    @JsonProperty("text1")
	public void setPath(String path) {
		this.path = path;
	}
    public String getPath() {
		return path;
	}
    
    @JsonProperty("clsCreator")
	public void setCreator(String creator) {
		this.creator = creator;
	}
    public String getCreator() {
		return creator;
	}
    @JsonProperty("clsCreateTime")
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
    public String getCreate_time() {
		return create_time;
	}
    
    @JsonProperty("clsRole")
	public void setRole(String role) {
		this.role = role;
	}
    public String getRole() {
		return role;
	}
    
    @JsonProperty("clsStatus")
	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}
    public String getIs_delete() {
		return is_delete;
	}
    
    @JsonProperty("clsType")
	public void setPublic_type(String public_type) {
		this.public_type = public_type;
	}
    public String getPublic_type() {
		return public_type;
	}
    
    @JsonProperty("updateTime")
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
    public String getUpdate_time() {
		return update_time;
	}
    /*text4*/
    @JsonProperty("text4")
	public void setText4(String text4) {
		this.text4 = text4;
	}
    public String getText4() {
		return text4;
	}
    /*text5*/
    @JsonProperty("infoTitle")
	public void setText5(String text5) {
		this.text5 = text5;
	}
    public String getText5() {
		return text5;
	}
    /*text7*/
    @JsonProperty("infoId")
	public void setText7(String text7) {
		this.text7 = text7;
	}
    public String getText7() {
		return text7;
	}
//----------------------------------------------------
    public void setText6(String text6) {
		this.text6 = text6;
	}
    public String getText6() {
		return text6;
	}
	public boolean isSep() {
		return isSep;
	}
	public void setSep(boolean isSep) {
		this.isSep = isSep;
	}
	public String getUnReadCount() {
		return unReadCount;
	}
	public void setUnReadCount(String unReadCount) {
		this.unReadCount = unReadCount;
	}
	public String getIsread() {
		return isread;
	}
	public void setIsread(String isread) {
		this.isread = isread;
	}
	/**
	 * Public no-argument constructor, which bean-style mappers such as Jackson need to create the
	 * object before calling the setters.
	 */
	public PublicBean(){};
	/**
	 * Builds a partial bean with only path, title, isSep and pinyin; every other field stays null.
	 */
	public PublicBean(String path,String public_title,boolean isSep,String pinyin){
		this.path=path;
		this.public_title=public_title;
		this.isSep=isSep;
		this.pinyin=pinyin;
	}
}
