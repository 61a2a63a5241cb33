package com.jaltatra.ccy.business.sys.domain;

import com.jaltatra.ccy.core.util.StringUtil;

import java.io.Serializable;
import java.util.Comparator;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Home page ad item read from JSON, where some setters map to different keys, such as picPath and
 * adClsName; it also serves as its own Comparator for sorting by seqNum.
 */
public class HomeConfigBean implements Serializable, Comparator<HomeConfigBean> {
	private static final long serialVersionUID = 1L;
	String path;
	String adCls;
	String title;
	String nextTitle;
	String adType;
	String picHref;
	String appFuncode;
	String seqNum;
	
	public HomeConfigBean() {
	}
	
	public HomeConfigBean(String path) {
		super();
		this.path = path;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path the path to set
	 */
	@JsonProperty("picPath")
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the adCls
	 */
	public String getAdCls() {
		return adCls;
	}

	/**
	 * @param adCls the adCls to set
	 */
	@JsonProperty("adCls")
	public void setAdCls(String adCls) {
		this.adCls = adCls;
	}
	
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	@JsonProperty("adClsName")
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the nextTitle
	 */
	public String getNextTitle() {
		return nextTitle;
	}

	/**
	 * @param nextTitle the nextTitle to set
	 */
	@JsonProperty("nextTitle")
	public void setNextTitle(String nextTitle) {
		this.nextTitle = nextTitle;
	}

	/**
	 * @return the adType
	 */
	public String getAdType() {
		return adType;
	}

	/**
	 * @param adType the adType to set
	 */
	@JsonProperty("adType")
	public void setAdType(String adType) {
		this.adType = adType;
	}

	/**
	 * @return the picHref
	 */
	public String getPicHref() {
		return picHref;
	}

	/**
	 * @param picHref the picHref to set
	 */
	@JsonProperty("picHref")
	public void setPicHref(String picHref) {
		this.picHref = picHref;
	}

	/**
	 * @return the appFuncode
	 */
	public String getAppFuncode() {
		return appFuncode;
	}

	/**
	 * @param appFuncode the appFuncode to set
	 */
	@JsonProperty("appFuncode")
	public void setAppFuncode(String appFuncode) {
		this.appFuncode = appFuncode;
	}

	/**
	 * @return the seqNum
	 */
	public String getSeqNum() {
		return seqNum;
	}

	/**
	 * @param seqNum the seqNum to set
	 */
	@JsonProperty("seqNum")
	public void setSeqNum(String seqNum) {
		this.seqNum = seqNum;
	}

	/**
	 * <P>DESCRIPTION: 排序<br/>
	 * 序号越小 排序越靠前，无序号的排在后面
	 * 
	 * {@inheritDoc}
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(HomeConfigBean lhs, HomeConfigBean rhs) {
		int result = 0;
        String lfirst = lhs.getSeqNum();
        String rfirst = rhs.getSeqNum();
        
        // Items with a null seqNum sort after numbered ones, and two nulls compare as 1 rather
        // than 0, so this ordering is not symmetric.
        if(lfirst == null) result = 1;
        else if(rfirst == null) result = -1;
        else {
        	int first = StringUtil.parseInt(lhs.getSeqNum());
        	int second = StringUtil.parseInt(rhs.getSeqNum());
        	// Ascending order by number, so "3" against "10" gives -7; a subtraction can overflow
        	// for seqNum values with very large magnitude.
        	result = first - second;
        }
        return result;
	}
    
	

}
