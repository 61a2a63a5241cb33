/*
 * Groups the string and int codes used for competition data into nested constant holders for the
 * school choice, match status, match type and delete flag.
 */
package com.jaltatra.ccy.business.match.domain;

public class MatchDict {
	
	public static final class SchoolInfoDict
	{
		public static final String SCHOOL_OTHER ="-1024";
	}
	
	/**
	 * The status codes are the strings "0", "1" and "2", so compare them with equals rather than
	 * as numbers.
	 */
	public static final class MatchStatus
	{
		/**
		 * 报名中
		 */
		public static final String STATUS_ONE = "0" ;
		
		
		/**
		 * 已报名
		 */
		public static final String STATUS_TWO = "1" ;

		
		/**
		 * 未报名
		 */
		public static final String STATUS_THREE = "2" ;
	}
	/**
	 * Holds the same three values as MatchStatus, as ints instead of strings, with the same
	 * comments.
	 */
	public static final class MatchType
	{
		/**
		 * 报名中
		 */
		public static final int TYPE_ONE = 0 ;
		
		
		/**
		 * 已报名
		 */
		public static final int TYPE_TWO = 1 ;

		
		/**
		 * 未报名
		 */
		public static final int TYPE_THREE = 2 ;
	}
	
	/**
	 * The mapping runs opposite to a plain boolean reading: "1" marks a normal record and "0" a
	 * deleted one.
	 */
	public static final class DeleteFlag
	{
		/**
		 * 正常
		 */
		public static final String FLAG_NOR = "1" ;
		
		
		/**
		 * 已删除
		 */
		public static final String FLAG_DEL = "0" ;

	}
}
