/*
 * Holds display strings for award levels 0 to 3 and the string codes "0" and "1" marking whether a
 * record is not yet or already signed up.
 */
package com.jaltatra.ccy.business.trophy.domain;

public class TrophyDict {
	
	/**
	 * 获奖等级
	 * , 0:特等奖, 1:一等奖, 2:二等奖, 3:三等奖
	 */
	public static final class TrophyType {
		public static final String TYPE_0="特等奖";
		public static final String TYPE_1="一等奖";
		public static final String TYPE_2="二等奖";
		public static final String TYPE_3="三等奖";
	}	
	
	/**
	 * 是否报名类型
	 * 0-未报名，1-已报名
	 */
	public static final class BaoMingType {
		public static final String TYPE_NON="0";
		public static final String TYPE_YES="1";
	}	

}
