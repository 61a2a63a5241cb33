/*
 * Stores news items in the SQLite table biz_news_info and reads them back as NewsBean objects.
 * Writes come in through syncNewsInfo, which sorts incoming beans by whether their infoId already
 * exists and hands them to bulkInsert and bulkUpdate; each runs in its own transaction on the
 * database obtained from BaseDBHelper, and tranEntity2CV maps bean fields to columns for both.
 * Most reads build a where clause, often with an infoCls IN list whose placeholders come from
 * inPlaceholders, and pass it to query; queryToList then turns each cursor row into a bean,
 * reading NULL columns as empty strings. Count and latest-item methods issue their own raw SQL,
 * some joined to biz_public_info. The delete and mark-read methods trim or flag rows per class.
 */
package com.jaltatra.ccy.business.news.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.core.BaseDBHelper;
import com.jaltatra.ccy.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsDao{
	public static final String TABLENAME = "biz_news_info";
	/**
	 * Static lock shared by every NewsDao instance; only queryToList and queryTotalRows
	 * synchronize on it, and the write methods do not.
	 */
	public static final Object SYNC = new Object();
	/**
	 * Obtained once in the constructor and used by every instance method; the static table helpers
	 * at the end take the database as a parameter instead.
	 */
	private final SQLiteDatabase mDb;

	/**
	 * Column names of biz_news_info; createTable, the bean mapping and every query build their SQL
	 * from these constants, so renaming one here renames it in the table definition and all
	 * queries alike.
	 */
	public static final class COLUMNS {
		public static final String INFOCREATETIME = "infoCreatetime";//发布日期
		public static final String INFOSOURCE = "infoSource";//来源
		public static final String INFOTITLE = "infoTitle";//标题
		public static final String INFOID = "infoId";//信息id
		public static final String CLIENTTYPE = "clientType";//客户端类型
		public static final String INFOFILE = "infoFile";//附件路径
		public static final String INFOSTATUS = "infoStatus";//信息状态
		public static final String INFOCREATOR = "infoCreator";//创建人
		public static final String INFOCLS = "infoCls";//信息类型
		public static final String INFOCONTENT = "infoContent";//信息内容
		public static final String INFOABSTRACT = "infoAbstract";//信息摘要
		public static final String DZCOUNT = "countDz";//点赞数
		public static final String PLCOUNT = "coungPl";//评论数
		public static final String ISREAD = "is_read";//置1表示已读，置null表示未读
		public static final String UPDATETIME = "update_time";
		public static final String KEYNUM = "keynum";//关键字
		public static final String READNUM = "readnum";//阅读数
		public static final String INFOTYPE = "infoType";
	}
	
	public NewsDao() {
		mDb = BaseDBHelper.getDatabase();
	}

	/**
	 * 保存数据到数据库,有则修改，没有新增
	 * @param List
	 */
	public void syncNewsInfo(List<NewsBean> List) {
		// Each bean costs one COUNT query through isInfo, and the split is decided against the
		// table only, so two beans sharing an infoId in one list both land in insertList. The two
		// batches commit independently and their results are not checked, so the inserts can be
		// kept while the updates roll back, or the reverse.
		List<NewsBean> insertList = new ArrayList<NewsBean>();
		List<NewsBean> updateList = new ArrayList<NewsBean>();
		for (int i=0;i < List.size();i++) {
			NewsBean bean = List.get(i);
			if (!isInfo(bean.getInfoId())) {
				insertList.add(bean);
			} else {
				updateList.add(bean);
			}
		}
		bulkInsert(insertList);
		bulkUpdate(updateList);
	}

	/**
	 * 判断数据表里面是否已经存在 相同的infoid
	 * @param infoid
	 * @return true: 存在， false ： 不存在，
	 */
	public boolean isInfo(String infoid) {
		// Counts rows with this infoId; because infoId is the primary key, the count is 0 or 1.
		int i = queryTotalRows(COLUMNS.INFOID + " =? ", new String[]{infoid});
		return i > 0;
	}
	
	/**
	 * 获取更新时间
	 * @param infocls 选填
	 */
	public NewsBean getUpdateTime(String infocls) {
		NewsBean bean;
		// "0" and an empty value both select the fixed default list of class codes. The result is
		// the newest row by update_time among the chosen classes, or null when none match, since
		// queryFirst yields null for an empty result.
		if ("0".equals(infocls) || StringUtil.isEmpty(infocls)) {
			bean = queryFirst(COLUMNS.INFOCLS + " in (?,?,?,?,?,?) order by " + COLUMNS.UPDATETIME + " desc", new String[] { "2", "1", "3", "19", "61", "62" });			
		}else{
			// A comma-separated value such as "1, 3" becomes the placeholder text "?,?" with args
			// ["1","3"] after trimming; a single code binds straight to one placeholder.
			if (infocls.contains(",")) {
				List<String> args = new ArrayList<String>();
				String in = inPlaceholders(infocls, args);
				bean = queryFirst(COLUMNS.INFOCLS + " in (" + in + ") order by " + COLUMNS.UPDATETIME + " desc", args.toArray(new String[args.size()]));			
			}else{
				bean = queryFirst(COLUMNS.INFOCLS + " in (?) order by " + COLUMNS.UPDATETIME + " desc", new String[] {infocls});							
			}
		}
		return bean;
	}
	
	public NewsBean getUpdateTimeWithPublic() {
		// Joins each news row to biz_public_info on infoCls = public_id, keeps only rows whose
		// public_type equals the bound value, and takes the single row with the newest
		// update_time.
		String sql = "SELECT a.* from "+TABLENAME+" a join biz_public_info on "  + COLUMNS.INFOCLS + " = public_id where public_type = ? " +
				" order by a. " + COLUMNS.UPDATETIME + " desc limit 1 ";
		Cursor cur = mDb.rawQuery(sql, new String[]{ "66" });
		// Unlike getUpdateTime, no match yields an empty NewsBean rather than null, so callers
		// must inspect its fields; each NULL column is read as an empty string.
		NewsBean entity = new NewsBean();
		if(cur.moveToNext()){
			entity.setInfoCreatetime(cur.isNull(cur.getColumnIndex(COLUMNS.INFOCREATETIME))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOCREATETIME)));
			entity.setInfoSource(cur.isNull(cur.getColumnIndex(COLUMNS.INFOSOURCE))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOSOURCE)));
			entity.setInfoTitle(cur.isNull(cur.getColumnIndex(COLUMNS.INFOTITLE))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOTITLE)));
			entity.setInfoId(cur.isNull(cur.getColumnIndex(COLUMNS.INFOID))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOID)));
			entity.setClientType(cur.isNull(cur.getColumnIndex(COLUMNS.CLIENTTYPE))? "":cur.getString(cur.getColumnIndex(COLUMNS.CLIENTTYPE)));
			entity.setInfoFile(cur.isNull(cur.getColumnIndex(COLUMNS.INFOFILE))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOFILE)));
			entity.setInfoStatus(cur.isNull(cur.getColumnIndex(COLUMNS.INFOSTATUS))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOSTATUS)));
			entity.setInfoCreator(cur.isNull(cur.getColumnIndex(COLUMNS.INFOCREATOR))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOCREATOR)));
			entity.setInfoCls(cur.isNull(cur.getColumnIndex(COLUMNS.INFOCLS))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOCLS)));
			entity.setInfoContent(cur.isNull(cur.getColumnIndex(COLUMNS.INFOCONTENT))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOCONTENT)));
			entity.setInfoAbstract(cur.isNull(cur.getColumnIndex(COLUMNS.INFOABSTRACT))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOABSTRACT)));
			entity.setDzCount(cur.isNull(cur.getColumnIndex(COLUMNS.DZCOUNT))? "":cur.getString(cur.getColumnIndex(COLUMNS.DZCOUNT)));
			entity.setPlCount(cur.isNull(cur.getColumnIndex(COLUMNS.PLCOUNT))? "":cur.getString(cur.getColumnIndex(COLUMNS.PLCOUNT)));
			entity.setInfoType(cur.isNull(cur.getColumnIndex(COLUMNS.INFOTYPE))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOTYPE)));
			entity.setIsRead(cur.isNull(cur.getColumnIndex(COLUMNS.ISREAD))? "":cur.getString(cur.getColumnIndex(COLUMNS.ISREAD)));
			entity.setUpdateTime(cur.isNull(cur.getColumnIndex(COLUMNS.UPDATETIME))? "":cur.getString(cur.getColumnIndex(COLUMNS.UPDATETIME)));
			entity.setKeyNum(cur.isNull(cur.getColumnIndex(COLUMNS.KEYNUM)) ? "" : cur.getString(cur.getColumnIndex(COLUMNS.KEYNUM)));
			entity.setReadnum(cur.isNull(cur.getColumnIndex(COLUMNS.READNUM)) ? "" : cur.getString(cur.getColumnIndex(COLUMNS.READNUM)));
		}
		cur.close();
		return entity;
	}
	
	/**
	 * 查询最新的5条资讯
	 */
	public List<NewsBean> queryToListForLV5() {
		// Placeholders and values line up one to one: the first "1" binds infoStatus and the
		// remaining seven bind the class list. Descending update_time with limit 5 gives the five
		// newest rows with status "1", and the result is null rather than empty when nothing
		// matches, because queryToList returns null then.
		return queryToList(COLUMNS.INFOSTATUS + " =?" +" and "+ COLUMNS.INFOCLS + " in (?,?,?,?,?,?,?) order by " + COLUMNS.UPDATETIME + " desc limit 5", new String[]{ "1", "2", "1", "3","19","61","62","63"});
	}
	/**
	 * 按标题模糊查询最新的5条资讯
	 */
	public List<NewsBean> queryToListForLV5(String key, String cls) {
		List<String> args = new ArrayList<String>();
		// The status value must be added first because its placeholder comes first in the SQL;
		// inPlaceholders then appends the class codes after it.
		args.add("1");
		// "0" or no class means the default classes, as in queryToListForLV.
		String in = inPlaceholders("0".equals(cls) || StringUtil.isEmpty(cls) ? "2,1,3,19,61,62,63" : cls, args);
		// The LIKE pattern goes last to match the position of its placeholder; wrapping the key in
		// % matches it anywhere in the title, and any % or _ inside the key still act as
		// wildcards.
		args.add("%" + key + "%");
		return queryToList(COLUMNS.INFOSTATUS + " =?" +" and "+ COLUMNS.INFOCLS + " in (" + in + ")"+" and "+ COLUMNS.INFOTITLE + " like ?" + " order by " + COLUMNS.UPDATETIME + " desc limit 5", args.toArray(new String[args.size()]));
	}

	/**
	 * Splits a comma-separated list of codes, appends each trimmed code to args in order, and
	 * returns the matching placeholder text for an IN clause. Bind order follows the SQL text, so
	 * callers add earlier bind values before calling and later ones after. Example: "19, 61,62"
	 * returns "?,?,?" and appends "19", "61", "62".
	 */
	private static String inPlaceholders(String cls, List<String> args) {
		String[] parts = cls.split(",");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			sb.append(i == 0 ? "?" : ",?");
			args.add(parts[i].trim());
		}
		return sb.toString();
	}
	/**
	 * 按类型查询资讯列表
	 * @param cls	选填
	 */
	public List<NewsBean> queryToListForLV(String cls) {
		// "0" or an empty value uses the default seven-code list together with status "1". The
		// three branches differ only in how the class list is bound, and each returns null rather
		// than an empty list when no row matches.
		if ("0".equals(cls) || StringUtil.isEmpty(cls)) {
			return queryToList(COLUMNS.INFOSTATUS + " =?" +" and "+ COLUMNS.INFOCLS + " in (?,?,?,?,?,?,?) order by " + COLUMNS.UPDATETIME + " desc", new String[]{ "1", "2", "1", "3","19","61","62","63"});			
		}else{
			if (cls.contains(",")) {
				List<String> args = new ArrayList<String>();
				// Status goes in before the class codes so its value binds to the first
				// placeholder.
				args.add("1");
				String in = inPlaceholders(cls, args);
				return queryToList(COLUMNS.INFOSTATUS + " =?" +" and "+ COLUMNS.INFOCLS + " in (" + in + ") order by " + COLUMNS.UPDATETIME + " desc", args.toArray(new String[args.size()]));							
			}else{
				return queryToList(COLUMNS.INFOSTATUS + " =?" +" and "+ COLUMNS.INFOCLS + " in (?) order by " + COLUMNS.UPDATETIME + " desc", new String[]{ "1", cls});				
			}
		}
	}
	
	/**
	 * 搜索
	 */
	public List<NewsBean> queryToListForSearch(String searchKey) {
		// Same status filter as the list queries, but with a six-code default list and no class
		// argument; the search key is wrapped in % so it matches anywhere in infoTitle.
		return queryToList(COLUMNS.INFOSTATUS + " =?" +" and "+ COLUMNS.INFOCLS + " in (?,?,?,?,?,?) and " + COLUMNS.INFOTITLE + " like ? order by " + COLUMNS.UPDATETIME + " desc", new String[]{ "1", "2", "1", "3","19","61","62", "%" + searchKey + "%"});
	}
	/**
	 * 根据id查询单个
	 */
	public NewsBean querybyId(String newsid) {
		// Returns the row with this infoId, or null when none exists.
		return queryFirst(COLUMNS.INFOID + " =? ", new String[]{ newsid });
	}
	/**
	 * 资讯数量
	 */
	public int queryCount(String cls) {
		// With no class, the default codes are written into the SQL as literals and nothing is
		// bound; otherwise inPlaceholders supplies both the placeholders and the args. The count
		// comes back in the column aliased sum, and 0 is returned when it is NULL or no row is
		// read.
		int rlt = 0;
		String sql="";
		String[] args = new String[0];
		if(StringUtil.isEmpty(cls)){
			sql = "select count(1) as sum from " + TABLENAME + " where " 
		+ COLUMNS.INFOSTATUS + "=1 and " 
		+ COLUMNS.INFOCLS + " in (2,1,3,19,62,61)";
		}else{
			List<String> argList = new ArrayList<String>();
			sql = "select count(1) as sum from " + TABLENAME + " where " 
		+ COLUMNS.INFOSTATUS + "=1 and " 
		+ COLUMNS.INFOCLS + " in ( "+inPlaceholders(cls, argList)+")";
			args = argList.toArray(new String[argList.size()]);
		}
		Cursor cur = mDb.rawQuery(sql, args);
		if(cur.moveToNext()){
			rlt = cur.isNull(cur.getColumnIndex("sum")) ? 0 : cur.getInt(cur.getColumnIndex("sum"));
		}
		cur.close();
		return rlt;
	}
	/**
	 * 模糊查询时，资讯数量
	 */
	public int queryCount(String cls,String searchKey) {
		// Four SQL shapes cover each combination of an empty or present class and search key, and
		// only the values that are present get bound.
		int rlt = 0;
		String sql="";
		String[] args = new String[0];
		if(StringUtil.isEmpty(cls)){
			if(StringUtil.isEmpty(searchKey)){
				sql = "select count(1) as sum from " + TABLENAME + " where " 
						+ COLUMNS.INFOSTATUS + "=1 and " 
						+ COLUMNS.INFOCLS + " in (2,1,3,19,62,61)";
			}else{
				sql = "select count(1) as sum from " + TABLENAME + " where " 
						+ COLUMNS.INFOSTATUS + "=1 and " 
						+ COLUMNS.INFOTITLE + " like ? and " 
						+ COLUMNS.INFOCLS + " in (2,1,3,19,62,61)";
				args = new String[]{ "%" + searchKey + "%" };
			}
		}else{
			List<String> argList = new ArrayList<String>();
			if(StringUtil.isEmpty(searchKey)){
				sql = "select count(1) as sum from " + TABLENAME + " where " 
						+ COLUMNS.INFOSTATUS + "=1 and " 
						+ COLUMNS.INFOCLS + " in ( "+inPlaceholders(cls, argList)+")";
			}else{
				// The LIKE pattern is added before inPlaceholders runs because the title condition
				// precedes the IN list in the SQL. Example: cls "1,3" and key "tax" give args
				// ["%tax%","1","3"] for "like ? and infoCls in ( ?,?)".
				argList.add("%" + searchKey + "%");
				sql = "select count(1) as sum from " + TABLENAME + " where " 
						+ COLUMNS.INFOSTATUS + "=1 and " 
						+ COLUMNS.INFOTITLE + " like ? and " 
						+ COLUMNS.INFOCLS + " in ( "+inPlaceholders(cls, argList)+")";
			}
			args = argList.toArray(new String[argList.size()]);
		}
		Cursor cur = mDb.rawQuery(sql, args);
		if(cur.moveToNext()){
			rlt = cur.isNull(cur.getColumnIndex("sum")) ? 0 : cur.getInt(cur.getColumnIndex("sum"));
		}
		cur.close();
		return rlt;
	}
	/**
	 * 查询最新的一条资讯及未读数量
	 */
	public NewsBean queryFirstAndCount(String cls, String ... type) {
		// Builds one query that returns the newest matching row plus a sum column holding the
		// number of unread rows under the same filter. With no class the default codes are
		// literals; with a class, the same value is bound twice.
		String where = StringUtil.EMPTY;
		String sumStr = StringUtil.EMPTY;
		String[] args = new String[0];
		if (StringUtil.isEmpty(cls)) {
			where = " and "+ COLUMNS.INFOSTATUS + "=" + "1 and " 
					+ COLUMNS.INFOCLS + " in (2,1,3,19,62,61)";
		}else {
			where = " and "+ COLUMNS.INFOSTATUS + "=" + "1 and " 
					+ COLUMNS.INFOCLS + " = ?";
			// Two copies of cls are needed because the sum subquery, placed before FROM, holds the
			// first placeholder and the outer where holds the second.
			args = new String[]{ cls, cls };
		}
		if (StringUtil.isEmpty(cls)) {
			// A row counts as unread when is_read is NULL or anything other than 1. The IS NULL
			// test is needed because NULL != 1 is not true in SQL, so without it rows that were
			// never marked would drop out of the count.
			sumStr = "(select count(1) from " + TABLENAME + " where " + COLUMNS.INFOSTATUS + "=1 and (" + COLUMNS.ISREAD + " is null or " + COLUMNS.ISREAD + " != 1) " + " and " + COLUMNS.INFOCLS + " in (2,1,3,19,62,61)) as sum ,";
		}else {
			sumStr = "(select count(1) from " + TABLENAME + " where " + COLUMNS.INFOSTATUS + "=1 and (" + COLUMNS.ISREAD + " is null or " + COLUMNS.ISREAD + " != 1) " + " and " + COLUMNS.INFOCLS + " = ?) as sum ,";
		}
		String join = StringUtil.EMPTY;
		// 传入type时，cls按public_type关联biz_public_info查询
		if(type.length>0){
			where = " and "+ COLUMNS.INFOSTATUS + "=" + "1 and public_type = ?";
			// Passing any value for type switches both the outer filter and the count to
			// public_type through the join, replacing the class conditions built above. Only
			// whether type is non-empty matters; its values are never read, and cls is what binds
			// to both public_type placeholders.
			join = " join biz_public_info on "  + COLUMNS.INFOCLS + " = public_id";
			sumStr = "(select count(1) from " + TABLENAME + join + " where " +
					COLUMNS.INFOSTATUS + "=1 and (" + COLUMNS.ISREAD + " is null or " 
					+ COLUMNS.ISREAD + " != 1)  and public_type = ?) as sum ," ;				
			args = new String[]{ cls, cls };
		}
		// update_time is qualified with the table name in both the column list and the ordering,
		// so it refers to this table's column when the join is present.
		String sql = "SELECT " 
				+ sumStr
				+ COLUMNS.INFOCREATETIME + ","  
				+ COLUMNS.INFOSOURCE + ","  
				+ COLUMNS.INFOTITLE + "," 
				+ COLUMNS.INFOID + ","  
				+ COLUMNS.CLIENTTYPE + ","  
				+ COLUMNS.INFOFILE + ","  
				+ COLUMNS.INFOSTATUS + ","  
				+ COLUMNS.INFOCREATOR + ","  
				+ COLUMNS.INFOCLS + ","  
				+ COLUMNS.INFOCONTENT + ","  
				+ COLUMNS.INFOABSTRACT + ","  
				+ COLUMNS.DZCOUNT + ","  
				+ COLUMNS.PLCOUNT + "," 
				+ COLUMNS.ISREAD + "," 
				+ COLUMNS.KEYNUM + "," 
				+ COLUMNS.READNUM + "," 
				+ TABLENAME + "." + COLUMNS.UPDATETIME + "," 
				+ COLUMNS.INFOTYPE
				+" FROM " + TABLENAME + join
				+" where 1=1 " + where + " order by " 
				+ TABLENAME + "." + COLUMNS.UPDATETIME + " desc limit 1";
		Cursor cur = null;
		cur = mDb.rawQuery(sql, args);
		// As in getUpdateTimeWithPublic, no match gives an empty bean instead of null; the unread
		// count is read as text and stored with setCount only when a row comes back.
		NewsBean entity = new NewsBean();
		if(cur.moveToNext()){
			entity.setInfoCreatetime(cur.isNull(cur.getColumnIndex(COLUMNS.INFOCREATETIME))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOCREATETIME)));
			entity.setInfoSource(cur.isNull(cur.getColumnIndex(COLUMNS.INFOSOURCE))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOSOURCE)));
			entity.setInfoTitle(cur.isNull(cur.getColumnIndex(COLUMNS.INFOTITLE))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOTITLE)));
			entity.setInfoId(cur.isNull(cur.getColumnIndex(COLUMNS.INFOID))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOID)));
			entity.setClientType(cur.isNull(cur.getColumnIndex(COLUMNS.CLIENTTYPE))? "":cur.getString(cur.getColumnIndex(COLUMNS.CLIENTTYPE)));
			entity.setInfoFile(cur.isNull(cur.getColumnIndex(COLUMNS.INFOFILE))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOFILE)));
			entity.setInfoStatus(cur.isNull(cur.getColumnIndex(COLUMNS.INFOSTATUS))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOSTATUS)));
			entity.setInfoCreator(cur.isNull(cur.getColumnIndex(COLUMNS.INFOCREATOR))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOCREATOR)));
			entity.setInfoCls(cur.isNull(cur.getColumnIndex(COLUMNS.INFOCLS))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOCLS)));
			entity.setInfoContent(cur.isNull(cur.getColumnIndex(COLUMNS.INFOCONTENT))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOCONTENT)));
			entity.setInfoAbstract(cur.isNull(cur.getColumnIndex(COLUMNS.INFOABSTRACT))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOABSTRACT)));
			entity.setDzCount(cur.isNull(cur.getColumnIndex(COLUMNS.DZCOUNT))? "":cur.getString(cur.getColumnIndex(COLUMNS.DZCOUNT)));
			entity.setPlCount(cur.isNull(cur.getColumnIndex(COLUMNS.PLCOUNT))? "":cur.getString(cur.getColumnIndex(COLUMNS.PLCOUNT)));
			entity.setInfoType(cur.isNull(cur.getColumnIndex(COLUMNS.INFOTYPE))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOTYPE)));
			entity.setIsRead(cur.isNull(cur.getColumnIndex(COLUMNS.ISREAD))? "":cur.getString(cur.getColumnIndex(COLUMNS.ISREAD)));
			entity.setUpdateTime(cur.isNull(cur.getColumnIndex(COLUMNS.UPDATETIME))? "":cur.getString(cur.getColumnIndex(COLUMNS.UPDATETIME)));
			entity.setKeyNum(cur.isNull(cur.getColumnIndex(COLUMNS.KEYNUM)) ? "" : cur.getString(cur.getColumnIndex(COLUMNS.KEYNUM)));
			entity.setReadnum(cur.isNull(cur.getColumnIndex(COLUMNS.READNUM)) ? "" : cur.getString(cur.getColumnIndex(COLUMNS.READNUM)));
			entity.setCount(cur.isNull(cur.getColumnIndex("sum")) ? "" : cur.getString(cur.getColumnIndex("sum")));
		}
		cur.close();
		return entity;
	}
	/**
	 * Removes every row of the given class, whatever its status.
	 */
	public void DELForCLS(String cls){
		mDb.execSQL("DELETE from " + NewsDao.TABLENAME + " where " + COLUMNS.INFOCLS + " =?", new String[]{cls});
	}
	/**
	 * 只保留该类型最新的25条，其余删除
	 */
	public void DELTable(String cls){
		// LIMIT 25,10000 skips the 25 newest rows with status "1" in this class and selects up to
		// 10000 of the rest; the outer DELETE then removes those ids. Example: with 40 such rows,
		// the 15 oldest are deleted. Rows with other statuses are never selected, so they stay.
		String sql = "SELECT " + COLUMNS.INFOID + " FROM "
				+ NewsDao.TABLENAME + " WHERE " + COLUMNS.INFOSTATUS
				+ " =? AND " + COLUMNS.INFOCLS
				+ " =? ORDER BY " + COLUMNS.UPDATETIME + " DESC LIMIT 25,10000";		
		mDb.execSQL("DELETE from " + NewsDao.TABLENAME + " where " + COLUMNS.INFOID + " in (" + sql + ")", new String[]{"1", cls});
	}
	public void updateToRead(String cls){
		String where = StringUtil.EMPTY;
		List<String> args = new ArrayList<String>();
		// With no class, the fixed default codes are marked read and args stays empty; a class
		// list fills args through inPlaceholders.
		if (StringUtil.isEmpty(cls)) {
			where = COLUMNS.INFOCLS + " in (2,1,3,19,62,61)";			
		}else {
			where = COLUMNS.INFOCLS + " in (" + inPlaceholders(cls, args) + ")";			
		}
		String sql = "UPDATE " + NewsDao.TABLENAME + " SET " + COLUMNS.ISREAD + " = 1 where 1=1 and " + where;
		// execSQL takes Object bind arguments, hence the Object[] conversion; an empty array binds
		// nothing.
		mDb.execSQL(sql, args.toArray(new Object[args.size()]));
	}
	
	/**
	 * 拼接sql语句
	 * @param selection
	 * @param selectionArgs
	 */
	public Cursor query(String selection, String[] selectionArgs) {
		// The selection is appended after WHERE as raw SQL, so callers may put order by and limit
		// in it, and its placeholders must match selectionArgs in order. An empty selection reads
		// the whole table. The caller owns the returned cursor and must close it.
		StringBuilder sb = new StringBuilder()
			.append("SELECT ")
			.append(COLUMNS.INFOCREATETIME + ",")
			.append(COLUMNS.INFOSOURCE + ",")
			.append(COLUMNS.INFOTITLE + "," )
			.append(COLUMNS.INFOID + ",")
			.append(COLUMNS.CLIENTTYPE + ",")
			.append(COLUMNS.INFOFILE + ",")
			.append(COLUMNS.INFOSTATUS + ",")
			.append(COLUMNS.INFOCREATOR + ",")
			.append(COLUMNS.INFOCLS + ",")
			.append(COLUMNS.INFOCONTENT + ",")
			.append(COLUMNS.INFOABSTRACT + ",")
			.append(COLUMNS.DZCOUNT + ",")
			.append(COLUMNS.PLCOUNT + ",")
			.append(COLUMNS.ISREAD + ",")
			.append(COLUMNS.UPDATETIME + ",")
			.append(COLUMNS.KEYNUM + ",")
			.append(COLUMNS.READNUM + ",")
			.append(COLUMNS.INFOTYPE)			
			.append(" FROM ")
			.append(TextUtils.isEmpty(selection)?  NewsDao.TABLENAME : NewsDao.TABLENAME + " WHERE " + selection);
		return mDb.rawQuery(sb.toString(), selectionArgs);
	}

	public List<NewsBean> queryToList(String selection, String[] selectionArgs) {
		Cursor cur = null;
		try {
			// Holds the shared static lock for the query and for converting every row.
			synchronized (SYNC) {
				cur = query(selection, selectionArgs);
				// A cursor with no rows falls through so the method returns null, not an empty
				// list; an SQLException is printed and also ends in null.
				if (cur != null && cur.getCount() >= 1) {
					List<NewsBean> rlt = new ArrayList<NewsBean>(cur.getCount());
				    NewsBean entity = null;	
				    while(cur.moveToNext()){
				    	entity = new NewsBean();
		    			// Each NULL column becomes an empty string, so bean fields filled here are
		    			// never null.
		    			entity.setInfoCreatetime(cur.isNull(cur.getColumnIndex(COLUMNS.INFOCREATETIME))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOCREATETIME)));
		    			entity.setInfoSource(cur.isNull(cur.getColumnIndex(COLUMNS.INFOSOURCE))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOSOURCE)));
		    			entity.setInfoTitle(cur.isNull(cur.getColumnIndex(COLUMNS.INFOTITLE))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOTITLE)));
		    			entity.setInfoId(cur.isNull(cur.getColumnIndex(COLUMNS.INFOID))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOID)));
		    			entity.setClientType(cur.isNull(cur.getColumnIndex(COLUMNS.CLIENTTYPE))? "":cur.getString(cur.getColumnIndex(COLUMNS.CLIENTTYPE)));
		    			entity.setInfoFile(cur.isNull(cur.getColumnIndex(COLUMNS.INFOFILE))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOFILE)));
		    			entity.setInfoStatus(cur.isNull(cur.getColumnIndex(COLUMNS.INFOSTATUS))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOSTATUS)));
		    			entity.setInfoCreator(cur.isNull(cur.getColumnIndex(COLUMNS.INFOCREATOR))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOCREATOR)));
		    			entity.setInfoCls(cur.isNull(cur.getColumnIndex(COLUMNS.INFOCLS))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOCLS)));
		    			entity.setInfoContent(cur.isNull(cur.getColumnIndex(COLUMNS.INFOCONTENT))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOCONTENT)));
		    			entity.setInfoAbstract(cur.isNull(cur.getColumnIndex(COLUMNS.INFOABSTRACT))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOABSTRACT)));
		    			entity.setDzCount(cur.isNull(cur.getColumnIndex(COLUMNS.DZCOUNT))? "":cur.getString(cur.getColumnIndex(COLUMNS.DZCOUNT)));
		    			entity.setPlCount(cur.isNull(cur.getColumnIndex(COLUMNS.PLCOUNT))? "":cur.getString(cur.getColumnIndex(COLUMNS.PLCOUNT)));
		    			entity.setInfoType(cur.isNull(cur.getColumnIndex(COLUMNS.INFOTYPE))? "":cur.getString(cur.getColumnIndex(COLUMNS.INFOTYPE)));
		    			entity.setIsRead(cur.isNull(cur.getColumnIndex(COLUMNS.ISREAD))? "":cur.getString(cur.getColumnIndex(COLUMNS.ISREAD)));
		    			entity.setUpdateTime(cur.isNull(cur.getColumnIndex(COLUMNS.UPDATETIME))? "":cur.getString(cur.getColumnIndex(COLUMNS.UPDATETIME)));
		    			entity.setKeyNum(cur.isNull(cur.getColumnIndex(COLUMNS.KEYNUM)) ? "" : cur.getString(cur.getColumnIndex(COLUMNS.KEYNUM)));
		    			entity.setReadnum(cur.isNull(cur.getColumnIndex(COLUMNS.READNUM)) ? "" : cur.getString(cur.getColumnIndex(COLUMNS.READNUM)));
		    			rlt.add(entity);
				    }
					cur.close();
					return rlt;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Closes the cursor on the no-row and exception paths as well.
			if(cur != null) cur.close();
		}
		return null;
	}

	/**
	 * Runs the full list query and keeps the first row, so which row comes first depends on the
	 * order by inside the selection; null when there are no rows.
	 */
	public NewsBean queryFirst(String selection, String[] selectionArgs) {
		List<NewsBean> list = queryToList(selection, selectionArgs);
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * Counts rows matching the selection under the same lock as queryToList, and returns 0 when
	 * the query throws or yields no row.
	 */
	public int queryTotalRows(String selection, String[] selectionArgs) {
		
		StringBuilder sb = new StringBuilder()
			.append("SELECT ")
			.append("COUNT(*)")
			.append(" FROM ")
			.append(TextUtils.isEmpty(selection)?  NewsDao.TABLENAME : NewsDao.TABLENAME + " WHERE " + selection);
		
		Cursor cur = null;
		try {
			synchronized (SYNC) {
				cur = mDb.rawQuery(sb.toString(), selectionArgs);
				if (cur != null && cur.moveToFirst()) {
					return cur.getInt(0);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if(cur != null) cur.close();
		}
		return 0;
	}

	/**
	 * False when the insert fails or throws an SQLException, which is printed and swallowed.
	 */
	public boolean insert(NewsBean entity) {
		boolean insert = false;
		try {
			insert = insert0(mDb, entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return insert;
	}

	public boolean update(NewsBean entity) {
		boolean update = false;
		try {
			// The bean's infoId selects the row, and the mapping leaves infoId out on update, so
			// the key itself is never rewritten. False also means no row had that id.
			update = update0(mDb, entity, COLUMNS.INFOID + "=?", new String[]{String.valueOf(entity.getInfoId())});
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return update;
	}

	public boolean delete(NewsBean entity) {
		boolean delete = false;
		try {
			// False when no row had the id or the delete threw.
			delete = delete0(mDb, COLUMNS.INFOID + "=?", new String[]{String.valueOf(entity.getInfoId())});
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return delete;
	}
	
	private static final boolean insert0(SQLiteDatabase db, NewsBean entity){
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a positive id
		// counts as success.
		return db.insert(NewsDao.TABLENAME, null, tranEntity2CV(entity, true)) > 0;
	}

	private static final boolean update0(SQLiteDatabase db, NewsBean entity, String clause, String[] args){
		// True only when at least one row changed.
		return db.update(NewsDao.TABLENAME, tranEntity2CV(entity, false), clause, args) > 0;
	} 

	private static final boolean delete0(SQLiteDatabase db, String clause, String[] args){
		return db.delete(NewsDao.TABLENAME, clause, args) > 0;
	}

	private static final ContentValues tranEntity2CV(NewsBean entity, boolean isInsert){
		// The initial size is 18 for insert and 17 for update, matching the extra infoId entry
		// that only inserts carry.
		ContentValues values = new ContentValues(isInsert ? 18 : 17);
		values.put(COLUMNS.INFOCREATETIME, entity.getInfoCreatetime());
		values.put(COLUMNS.INFOSOURCE, entity.getInfoSource());
		values.put(COLUMNS.INFOTITLE, entity.getInfoTitle());
		// infoId is put only on insert, so an update can change every other column but not the
		// key.
		if (isInsert) {
			values.put(COLUMNS.INFOID, entity.getInfoId());				
		}
		// is_read is put only when non-empty: an update from a bean without it keeps the stored
		// read flag, and an insert leaves it NULL, which the unread counts treat as unread.
		if(StringUtil.isNotEmpty(entity.getIsRead()))
			values.put(COLUMNS.ISREAD, entity.getIsRead());
		values.put(COLUMNS.CLIENTTYPE, entity.getClientType());
		values.put(COLUMNS.INFOFILE, entity.getInfoFile());
		values.put(COLUMNS.INFOSTATUS, entity.getInfoStatus());
		values.put(COLUMNS.INFOCREATOR, entity.getInfoCreator());
		values.put(COLUMNS.INFOCLS, entity.getInfoCls());
		values.put(COLUMNS.INFOCONTENT, entity.getInfoContent());
		values.put(COLUMNS.KEYNUM, entity.getKeyNum());
		values.put(COLUMNS.INFOABSTRACT, entity.getInfoAbstract());
		values.put(COLUMNS.READNUM, entity.getReadnum());
		values.put(COLUMNS.DZCOUNT, entity.getDzCount());
		values.put(COLUMNS.PLCOUNT, entity.getPlCount());
		values.put(COLUMNS.INFOTYPE, entity.getInfoType());
		values.put(COLUMNS.UPDATETIME, entity.getUpdateTime());
		return values;
	}

	public boolean bulkInsert(List<NewsBean> entitys) {
		SQLiteDatabase db = null;
		try {
			db = mDb;
			// All inserts share one transaction; returning false before setTransactionSuccessful
			// makes endTransaction in finally roll back every insert of the batch. An empty list
			// commits nothing and returns true.
			db.beginTransaction();
			NewsBean entity = null;
			int nlen = entitys.size();
			for (int i = 0; i < nlen; i++) {
				entity = entitys.get(i);
				if (!insert0(db, entity)){
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) db.endTransaction();
		}
		return false;
	}
	
	public boolean bulkUpdate(List<NewsBean> entitys) {
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();
			NewsBean entity = null;
			// One array is reused for every row's id, since update0 only reads it during the call.
			String[] array = new String[1];
			int nlen = entitys.size();
			for (int i = 0; i < nlen; i++) {
				entity = entitys.get(i);
				array[0] = String.valueOf(entity.getInfoId());
				// A bean whose infoId matches no row makes update0 return false, which rolls back
				// the whole batch.
				if (!update0(db, entity, COLUMNS.INFOID + "=?", array)){
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) db.endTransaction();
		}
		return false;
	}

	/**
	 * Deletes all listed ids with a single IN statement and no explicit transaction. Example: two
	 * beans give "infoId IN(?, ? )" with both ids bound in list order.
	 */
	public boolean bulkDelete(List<NewsBean> entitys) {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(COLUMNS.INFOID).append(" IN(");
			NewsBean entity = null;
			int nlen = entitys.size()-1;
			String[] args = new String[entitys.size()];
			for (int i = 0; i <= nlen; i++) {
				entity = entitys.get(i);
				args[i] = String.valueOf(entity.getInfoId());
				sb.append("?").append(i==nlen?" )" : ", ");
			}
			return delete0(mDb, sb.toString(), args);
		} catch (SQLException e) {
			e.printStackTrace();			
		} 
		return false;
	}
	
	/**
	 * Empties the table but keeps its definition, using the database passed in rather than mDb.
	 */
	public static final void DELTable(SQLiteDatabase db) {
		db.execSQL("DELETE from " + NewsDao.TABLENAME + ";");
	}
	
	static final void dropTable(SQLiteDatabase db) {
		// Removes the table itself; IF EXISTS makes this a no-op when the table is absent.
		db.execSQL("DROP TABLE IF EXISTS " + NewsDao.TABLENAME + ";");
	}

	static final void createTable(SQLiteDatabase db) {
		// infoId is INTEGER PRIMARY KEY, so each id maps to at most one row, which keeps isInfo's
		// count at 0 or 1 and lets syncNewsInfo split inserts from updates; every other column is
		// TEXT, including the counts and is_read.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + NewsDao.TABLENAME + "(" +
				COLUMNS.INFOCREATETIME + " TEXT," +
				COLUMNS.INFOSOURCE + " TEXT," +
				COLUMNS.INFOTITLE + " TEXT," +
				COLUMNS.INFOID + " INTEGER PRIMARY KEY," +	
				COLUMNS.CLIENTTYPE + " TEXT," +
				COLUMNS.INFOFILE + " TEXT," +
				COLUMNS.INFOSTATUS + " TEXT," +
				COLUMNS.INFOCREATOR + " TEXT," +
				COLUMNS.INFOCLS + " TEXT," +
				COLUMNS.INFOCONTENT + " TEXT," +
				COLUMNS.INFOABSTRACT + " TEXT," +
				COLUMNS.DZCOUNT + " TEXT," +
				COLUMNS.PLCOUNT + " TEXT," +
				COLUMNS.ISREAD + " TEXT," +
				COLUMNS.UPDATETIME + " TEXT," +
				COLUMNS.KEYNUM + " TEXT," +
				COLUMNS.READNUM + " TEXT," +
				COLUMNS.INFOTYPE + " TEXT" + 
				");");
	}
}
