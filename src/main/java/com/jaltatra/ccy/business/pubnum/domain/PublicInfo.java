/*
 * Lightweight holder for an account's path, title, isSep flag and pinyin, the same four values
 * PublicBean's four-argument constructor takes, with plain accessors and no JSON mapping.
 */
package com.jaltatra.ccy.business.pubnum.domain;

/** 
 * Description：公众号实体类<br/>
 */
public class PublicInfo {
    private String sPath;
    private String sTitle;
    private boolean isSep;
    private String sPinYin;
    
    
	public PublicInfo() {}
	/**
	 * Sets all four fields at once; the no-argument form leaves the strings null and isSep false.
	 */
	public PublicInfo(String sPath,String sTitle,boolean isSep,String sPinYin) {
		this.sPath = sPath;
		this.sTitle=sTitle;
		this.isSep=isSep;
		this.sPinYin=sPinYin;
	}
	
	public String getsPath() {
		return sPath;
	}
	public void setsPath(String sPath) {
		this.sPath = sPath;
	}
	public String getsTitle() {
		return sTitle;
	}
	public void setsTitle(String sTitle) {
		this.sTitle = sTitle;
	}
	public boolean isSep() {
		return isSep;
	}
	public void setSep(boolean isSep) {
		this.isSep = isSep;
	}
	public String getsPinYin() {
		return sPinYin;
	}
	public void setsPinYin(String sPinYin) {
		this.sPinYin = sPinYin;
	}

    
    
}
