/*
 * Holds code values as String constants in four nested classes. The values "1" and "2" appear in
 * both ADMODE3 and ADTYPE, so their meaning depends on which class a caller compares against.
 */
package com.jaltatra.ccy.business.sys.domain;

public class BaseCDDict {
	/**
	 * Declaration order is not numeric order: 686 sits between 674 and 683.
	 */
	public final static class ADCLS{
		// 首页轮播图
		public final static String TYPE_LBT = "671";
		public final static String TYPE_MRYP= "672";
		// 热门活动
		public final static String TYPE_RMHD = "673";
		// 专题
		public final static String TYPE_ZT = "674";
		public final static String CLOUD_CLASS = "686";
		//比赛试卷
		public final static String COMPOTITION_PAPER = "683";
		//众筹
		public final static String CROWD_FUNDING = "684";
		//奖杯画面（大图）
		public final static String TYPE_TROPHY_BIGAD = "681";
		//奖杯画面（小图）
		public final static String TYPE_TROPHY_SMLLAD = "682";
	}
	
	/**
	 * The codes run 661 to 669, with 680 after them.
	 */
	public final static class ADMODE2{
		public final static String TYPE_ZX = "661";
		public final static String TYPE_ZW = "662";
		public final static String TYPE_YD = "663";
		public final static String TYPE_KC = "664";
		//活动
		public final static String TYPE_HD = "665";
		public final static String TYPE_QZ = "666";
		public final static String TYPE_YJ = "667";
		public final static String TYPE_QZLYJ = "668";
		//成绩查询
		public final static String TYPE_CJCX = "669";
		public final static String TYPE_CSBM = "680";
	}
	
	public final static class ADMODE3{
		//资讯
		public final static String TYPE_ZX = "1";
		//活动
		public final static String TYPE_HD = "2";
	}
	
	public final static class ADTYPE{
		//url链接
		public final static String TYPE_URL = "1";
		//模块链接
		public final static String TYPE_MODE = "2";
		//模块链接详细页
		public final static String TYPE_DETAIL = "3";
	}
	

	
}
