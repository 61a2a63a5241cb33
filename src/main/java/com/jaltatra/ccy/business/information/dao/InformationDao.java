/*
 * Stores and reads information records in one local SQLite table, turning each row into an
 * InformationBean filled from its text columns. Reads go through query, which selects a fixed
 * column list and places the caller's clause after WHERE. queryToList turns the rows into beans,
 * and queryFirst, querybyId, getUpdateTime and queryToListForOptions build on it, while
 * isInformation builds on queryTotalRows. Writes go through insert0, update0 and delete0, with
 * tranEntity2CV shaping the values, and the bulk methods wrap many writes in one transaction on
 * the same handle. Creating, dropping and clearing the table are static and use a database passed
 * in by the caller.
 */
package com.jaltatra.ccy.business.information.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaltatra.ccy.business.information.domain.InformationBean;
import com.jaltatra.ccy.core.BaseDBHelper;
import com.jaltatra.ccy.core.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InformationDao {
	
	public final static String TABLENAME = "biz_information_info";

	public final static class COLUMNS {
		public final static String INFO_ID = "info_id";// 信息主键
		public final static String INFO_STATUS = "info_status";// 状态
		public final static String INFO_CONTENT = "info_content";// 信息内容
		public final static String INFO_CREATOR = "info_creator";// 信息发送人Id
		public final static String INFO_RECEIVE_ID = "info_receive_id";//信息接收人Id拼接字符串
		public final static String INFO_RECEIVE_NAME = "info_receive_name";// 信息接收人名字拼接字符串
		public final static String PLCOUNT = "plcount";// 评论数
		public final static String INFO_TAG = "info_tag";// 标签
		public final static String INFO_UPDATETIME = "info_updatetime";// 信息更新时间
		public final static String INFO_CLS = "info_cls";// 1 => 家园
		//2 => 校讯
		//3 => 标签
		public final static String INFO_TITLE = "info_title";// 信息标题
		public final static String INFO_FILE = "info_file";// 文件地址
		public final static String INFO_CREATETIME = "info_createtime";// 创建时间
		public final static String CLIENT_TYPE = "client_type";// 客户端类型
		public final static String ISREAD = "is_read";//信息本地自定义已读状态
		public final static String INFO_CLASS = "info_class";
		public final static String CREATORNAME = "info_creator_name";//创建人姓名
	}
	/**
	 * Static, so every instance shares it; only queryToList and queryTotalRows lock on it, while
	 * inserts, updates, deletes and updateToRead run without it.
	 */
	public static final Object SYNC = new Object();
	
	private final SQLiteDatabase mDb;
	public InformationDao() {
		// Taken once and kept for the instance's life; the bulk methods start their transactions
		// on this same handle.
		mDb = BaseDBHelper.getDatabase();
	}
	//已存在的更新，不存在的插入
	public void syncInformation(List<InformationBean> list){
		// The split must happen before any writes. Each id is checked against the table; a repeat
		// of a new id goes to the update batch, which runs after the inserts.
		List<InformationBean> insertList = new ArrayList<InformationBean>();
		List<InformationBean> updateList = new ArrayList<InformationBean>();
		Set<String> newIds = new HashSet<String>();
		for (int i = 0; i < list.size(); i++) {
			InformationBean bean = list.get(i);
			// The table is checked first, so an id already stored never enters newIds; each bean
			// costs one COUNT query.
			if(!isInformation(bean.getInfo_id()) && newIds.add(bean.getInfo_id())){
				insertList.add(bean);
			}else{
				updateList.add(bean);
			}
		}
		// Each bulk call commits or rolls back its own transaction, and both return values are
		// discarded here.
		bulkInsert(insertList);
		bulkUpdate(updateList);
	}
	/**
	 * 是否存在
	 */
	public boolean isInformation(String infoId){
		String whereClause = COLUMNS.INFO_ID + " = ?";
		int totalRows = queryTotalRows(whereClause, new String[]{ infoId });
		// queryTotalRows also gives 0 after an SQLException, so a failed lookup reads as absent
		// and sends the bean to the insert batch.
		return (totalRows > 0) ? true : false; 
	}
	/**
	 * 获得最新的更新时间
	 * @return
	 */
	public InformationBean getUpdateTime(){
		// query adds WHERE only for a non-empty clause, so the always-true 1=1 lets ORDER BY
		// follow WHERE; the column is TEXT, so the newest is the largest string.
		String wheresql = "1=1 order by "+COLUMNS.INFO_UPDATETIME+" desc";
		InformationBean queryFirst = queryFirst(wheresql, new String[]{});
		return queryFirst;
	}
	/**
	 * 得到指定单条数据
	 * @param id
	 * @return
	 */
	public InformationBean querybyId(String id){
		String wheresql = COLUMNS.INFO_ID +" =? ";
		// Returns null when no row has this id.
		InformationBean queryFirst = queryFirst(wheresql, new String[]{id});
		return queryFirst;
	}
	/**
	 * 得到列表
	 * @param userid 发送人Id
	 * @param studentid 接收人Id
	 * @param classcls 信息分类
	 * @param content 接收人名字
	 * @return
	 */
	public List<InformationBean> queryToListForOptions(String userid,String studentid,String classcls,String content) {
		List<String> args = new ArrayList<String>();
		// A non-empty userid filters by creator, otherwise a non-empty studentid filters by
		// receiver id; these defaults stand when both are empty.
		String wherestr = COLUMNS.INFO_RECEIVE_ID +" like ? ";
		String firstArg = "%,"+userid+",%";
		if (StringUtil.isNotEmpty(userid)) {
			wherestr = COLUMNS.INFO_CREATOR +" = ?";
			firstArg = userid;
		}else if (StringUtil.isNotEmpty(studentid)) {
			wherestr = COLUMNS.INFO_RECEIVE_ID +" like ? ";
			// The commas make the match whole-id: for studentid 42, %,42,% matches ,41,42, but not
			// ,142, nor a string without commas around 42.
			firstArg = "%,"+studentid+",%";
		}
		// args must follow the placeholders' order in wherestr: the first argument always, then
		// the optional ones in clause order.
		args.add(firstArg);
		if (StringUtil.isNotEmpty(content)) {
			// Receiver names are matched in the same comma-bounded way.
			wherestr = wherestr +" and "+COLUMNS.INFO_RECEIVE_NAME+" like ? ";
			args.add("%,"+content+",%");
		}
		if (StringUtil.isNotEmpty(classcls)) {
			wherestr = wherestr +" and ? = "+COLUMNS.INFO_CLS;
			args.add(classcls);
		}
		wherestr = wherestr +" and "+ COLUMNS.INFO_STATUS+"=1";
		// ORDER BY rides inside the where string, which query places after WHERE. Example: userid
		// 7, content abc, classcls 2 gives info_creator = ? and info_receive_name like ? and ? =
		// info_cls and info_status=1 order by info_createtime desc, with args 7, %,abc,%, 2.
		wherestr = wherestr +" order by "+ COLUMNS.INFO_CREATETIME+" desc ";
		// Returns null, not an empty list, when nothing matches.
		return queryToList(wherestr, args.toArray(new String[args.size()]));
	}
	/**
	 * 查询最新并计算未读条数
	 * @return
	 */
	public InformationBean queryFirstAndCount(String userid,String studentid){
		String idsql = "";
		// 条件在子查询和主查询中各出现一次
		String[] args = new String[]{};
		if (StringUtil.isNotEmpty(userid)) {
			// idsql ends in "and " so it can sit before the status test; when it stays empty, only
			// the status filter applies and args stays empty.
			idsql = COLUMNS.INFO_CREATOR +" = ? and ";
			args = new String[]{userid, userid};
		}else if (StringUtil.isNotEmpty(studentid)) {
			idsql = COLUMNS.INFO_RECEIVE_ID +" like ? and ";
			String pattern = "%,"+studentid+",%";
			args = new String[]{pattern, pattern};
		}
		// The scalar subquery counts unread rows (is_read null or not 1) with status 1 under the
		// same filter, and the outer query returns the newest such row with that count aliased as
		// sum.
		String sql = "SELECT (select count(1) from "+TABLENAME+" where "+idsql+COLUMNS.INFO_STATUS + "=1 and ("+COLUMNS.ISREAD+" is null or "+COLUMNS.ISREAD+" != "+1+")"+") as sum ," +
				COLUMNS.INFO_STATUS + "," + 
				COLUMNS.INFO_CONTENT + "," + 
				COLUMNS.INFO_ID + "," + 
				COLUMNS.INFO_CREATOR + "," + 
				COLUMNS.INFO_RECEIVE_NAME + "," + 
				COLUMNS.PLCOUNT + "," + 
				COLUMNS.INFO_TAG + "," + 
				COLUMNS.INFO_UPDATETIME + "," + 
				COLUMNS.INFO_CLS + "," + 
				COLUMNS.INFO_TITLE + "," + 
				COLUMNS.INFO_FILE + "," + 
				COLUMNS.INFO_CREATETIME + "," + 
				COLUMNS.CLIENT_TYPE + "," + 
				COLUMNS.ISREAD + "," + 
				COLUMNS.CREATORNAME + "," + 
				COLUMNS.INFO_CLASS + "," + 
				COLUMNS.INFO_RECEIVE_ID + 
				" FROM " + TABLENAME + " where " + idsql +
				COLUMNS.INFO_STATUS + "=1 order by " +
				COLUMNS.INFO_CREATETIME + " desc limit 1";
		Cursor cursor = mDb.rawQuery(sql, args);
		// Created up front, so a query with no matching row returns a bean with no fields set
		// rather than null.
		InformationBean entity = new InformationBean();
		if(cursor.moveToNext()) { 
			entity.setInfo_status(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_STATUS)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_STATUS)));
			entity.setInfo_content(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_CONTENT)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_CONTENT)));
			entity.setInfo_id(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_ID)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_ID)));
			entity.setInfo_creator(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_CREATOR)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_CREATOR)));
			entity.setInfo_receive_name(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_RECEIVE_NAME)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_RECEIVE_NAME)));
			entity.setPlcount(cursor.isNull(cursor.getColumnIndex(COLUMNS.PLCOUNT)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.PLCOUNT)));
			entity.setInfo_tag(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_TAG)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_TAG)));
			entity.setInfo_updatetime(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_UPDATETIME)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_UPDATETIME)));
			entity.setInfo_cls(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_CLS)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_CLS)));
			entity.setInfo_title(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_TITLE)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_TITLE)));
			entity.setInfo_file(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_FILE)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_FILE)));
			entity.setInfo_createtime(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_CREATETIME)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_CREATETIME)));
			entity.setClient_type(cursor.isNull(cursor.getColumnIndex(COLUMNS.CLIENT_TYPE)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.CLIENT_TYPE)));
			entity.setInfo_receive_id(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_RECEIVE_ID)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_RECEIVE_ID)));
			
			entity.setIsRead(cursor.isNull(cursor.getColumnIndex(COLUMNS.ISREAD)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.ISREAD)));
			entity.setCreatorName(cursor.isNull(cursor.getColumnIndex(COLUMNS.CREATORNAME)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.CREATORNAME)));
			entity.setInfo_class(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_CLASS)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_CLASS)));
			// The count is read from the sum alias and stored as text, like every other field.
			entity.setCount(cursor.isNull(cursor.getColumnIndex("sum")) ? "" : cursor.getString(cursor.getColumnIndex("sum")));
		}
		cursor.close();
		return entity;
	}
	/**
	 * 将所有数据设为已读
	 */
	public void updateToRead(){
		// Marks every row, with no filter by creator or receiver; this 1 is the value the unread
		// test in queryFirstAndCount compares against.
		String sql = "UPDATE "+TABLENAME+" SET "+COLUMNS.ISREAD +" = "+1;
		mDb.execSQL(sql);
	}
	/**
	 * 查询
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public Cursor query(String whereClause, String[] whereArgs) {
		// The setters in queryToList look these columns up by name, so a new table column must be
		// added both here and there.
		String sql = "SELECT " + COLUMNS.INFO_STATUS + "," + COLUMNS.INFO_CONTENT + "," + COLUMNS.INFO_ID + "," + COLUMNS.INFO_CREATOR + "," + COLUMNS.INFO_RECEIVE_NAME + "," + COLUMNS.PLCOUNT + "," + COLUMNS.INFO_TAG + "," + COLUMNS.INFO_UPDATETIME + "," + COLUMNS.INFO_CLS + "," + COLUMNS.INFO_TITLE + "," + COLUMNS.INFO_FILE + "," + COLUMNS.INFO_CREATETIME + "," + COLUMNS.CLIENT_TYPE + "," + COLUMNS.ISREAD + "," + COLUMNS.CREATORNAME + "," + COLUMNS.INFO_CLASS + "," + COLUMNS.INFO_RECEIVE_ID + " FROM " + 
		        (TextUtils.isEmpty(whereClause) ? TABLENAME : (TABLENAME + " WHERE " + whereClause));
		// The caller owns the returned cursor and must close it.
		return mDb.rawQuery(sql, whereArgs);
	}
	
	/**
	 * 查询到List
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public List<InformationBean> queryToList(String whereClause, String[] whereArgs) {
		Cursor cursor = null;
		try {
			// The lock covers both the query and the walk over the cursor.
			synchronized (SYNC) {
				cursor = query(whereClause, whereArgs);
				
				// A null or empty cursor falls through to the null return.
				if(cursor != null && cursor.getCount() >= 1) {
					
					List<InformationBean> list = new ArrayList<InformationBean>(cursor.getCount());
					while (cursor.moveToNext()) {
						InformationBean entity = new InformationBean();
						
						// SQL NULL becomes an empty string, so no field set from this cursor is
						// left null.
						entity.setInfo_status(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_STATUS)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_STATUS)));
						entity.setInfo_content(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_CONTENT)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_CONTENT)));
						entity.setInfo_id(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_ID)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_ID)));
						entity.setInfo_creator(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_CREATOR)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_CREATOR)));
						entity.setInfo_receive_name(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_RECEIVE_NAME)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_RECEIVE_NAME)));
						entity.setPlcount(cursor.isNull(cursor.getColumnIndex(COLUMNS.PLCOUNT)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.PLCOUNT)));
						entity.setInfo_tag(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_TAG)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_TAG)));
						entity.setInfo_updatetime(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_UPDATETIME)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_UPDATETIME)));
						entity.setInfo_cls(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_CLS)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_CLS)));
						entity.setInfo_title(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_TITLE)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_TITLE)));
						entity.setInfo_file(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_FILE)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_FILE)));
						entity.setInfo_createtime(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_CREATETIME)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_CREATETIME)));
						entity.setClient_type(cursor.isNull(cursor.getColumnIndex(COLUMNS.CLIENT_TYPE)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.CLIENT_TYPE)));
						entity.setInfo_receive_id(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_RECEIVE_ID)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_RECEIVE_ID)));
						
						entity.setIsRead(cursor.isNull(cursor.getColumnIndex(COLUMNS.ISREAD)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.ISREAD)));
						entity.setCreatorName(cursor.isNull(cursor.getColumnIndex(COLUMNS.CREATORNAME)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.CREATORNAME)));
						entity.setInfo_class(cursor.isNull(cursor.getColumnIndex(COLUMNS.INFO_CLASS)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.INFO_CLASS)));
						
						list.add(entity);
					}
					cursor.close();
					// Nulling the cursor keeps the finally block from closing it a second time.
					cursor = null;
					return list;
				}
			} 
			
		} catch(SQLException e) {
			e.printStackTrace();
		}finally {
			if(cursor != null) cursor.close();
		}
		// Reached when there are no rows or after an SQLException, which is printed and swallowed.
		return null;
	}

	/**
	 * 查询到一条
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public InformationBean queryFirst(String whereClause, String[] whereArgs) {
		List<InformationBean> list = queryToList(whereClause, whereArgs);
		// Every match is loaded before the first is picked, so the ordering has to be in the
		// clause.
		return (list != null && list.size() > 0) ? list.get(0) : null;
	}
	
	/**
	 * 查询到统计行数
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public int queryTotalRows(String whereClause, String[] whereArgs) {
		
		// Same rule as query: an empty clause counts the whole table.
		String sql = "SELECT " + "COUNT(*)" + " FROM " + 
		        (TextUtils.isEmpty(whereClause) ? TABLENAME : (TABLENAME + " WHERE " + whereClause));

		Cursor cursor = null;
		try {
			synchronized (SYNC) {
				cursor = mDb.rawQuery(sql, whereArgs);
				// COUNT without GROUP BY yields one row; 0 is the fallback only for a cursor that
				// cannot move or for an exception.
				if(cursor != null && cursor.moveToFirst()) return cursor.getInt(0);
			} 
			
		} catch(SQLException e) {
			e.printStackTrace();
		}finally {
			if(cursor != null) cursor.close();
		}
		return 0;
	}
	
	/** 
	 * 插入一条实体
	 * @param entity
	 * @return 
	 */
	public boolean insert(InformationBean entity) {
		try {
			// False when the row was not inserted or an SQLException was thrown; this runs outside
			// any transaction and outside SYNC.
			return insert0(mDb, entity);
		} catch(SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/** 
	 * 修改一条实体
	 * @param entity
	 * @return
	 */
	public boolean update(InformationBean entity) {
		try {
			// The id is bound as text; String.valueOf turns a null id into the text null.
			return update0(mDb, entity, COLUMNS.INFO_ID + "=?", new String[]{String.valueOf(entity.getInfo_id())});
		} catch(SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 删除一条实体
	 * @param entity 
	 * @return
	 */
	public boolean delete(InformationBean entity) {
		try {
			// True only if at least one row was removed.
			return delete0(mDb, COLUMNS.INFO_ID + "=?", new String[]{String.valueOf(entity.getInfo_id())});
		} catch(SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 插入
	 * @param db
	 * @param entity
	 * @return
	 */
	private final static boolean insert0(SQLiteDatabase db, InformationBean entity) {
		// The insert values include info_id, so the row keeps the bean's id as its primary key;
		// SQLiteDatabase.insert returns -1 on failure.
		return db.insert(TABLENAME, null, tranEntity2CV(entity, /* insert */true)) > 0;
	}
	/**
	 * 修改
	 * @param db
	 * @param entity
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	private final static boolean update0(SQLiteDatabase db, InformationBean entity,
	        String whereClause, String[] whereArgs) {
		// True if at least one row matched; an id with no row gives false and inserts nothing.
		return db.update(TABLENAME, tranEntity2CV(entity, /* update */false), whereClause, whereArgs) > 0;
	}
	
	/**
	 * 删除
	 * @param db
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	private final static boolean delete0(SQLiteDatabase db,
	        String whereClause, String[] whereArgs) {
		return db.delete(TABLENAME, whereClause, whereArgs) > 0;
	}

	/**
	 * 内容转化
	 * @param entity
	 * @param forInsert true为插入，否则为修改
	 */
	private final static ContentValues tranEntity2CV(InformationBean entity, boolean forInsert) {
		// 17 is the full column count for inserts; the capacity is only a hint, since the map
		// grows as needed.
		ContentValues cv = new ContentValues(forInsert ? 17 : 16);
		cv.put(COLUMNS.INFO_STATUS, entity.getInfo_status());
		cv.put(COLUMNS.INFO_CONTENT, entity.getInfo_content());
		// Updates leave info_id out, so the primary key is never rewritten.
		if(forInsert) cv.put(COLUMNS.INFO_ID, entity.getInfo_id());
		// An empty read flag is skipped, so an update keeps the stored is_read and an insert
		// leaves it NULL, which queryFirstAndCount counts as unread.
		if (StringUtil.isNotEmpty(entity.getIsRead())) {
			cv.put(COLUMNS.ISREAD, entity.getIsRead());
		}
		cv.put(COLUMNS.INFO_CLASS,entity.getInfo_class());
		cv.put(COLUMNS.CREATORNAME,entity.getCreatorName());
		cv.put(COLUMNS.INFO_CREATOR, entity.getInfo_creator());
		cv.put(COLUMNS.INFO_RECEIVE_NAME, entity.getInfo_receive_name());
		cv.put(COLUMNS.PLCOUNT, entity.getPlcount());
		cv.put(COLUMNS.INFO_TAG, entity.getInfo_tag());
		cv.put(COLUMNS.INFO_UPDATETIME, entity.getInfo_updatetime());
		cv.put(COLUMNS.INFO_CLS, entity.getInfo_cls());
		cv.put(COLUMNS.INFO_TITLE, entity.getInfo_title());
		cv.put(COLUMNS.INFO_FILE, entity.getInfo_file());
		cv.put(COLUMNS.INFO_CREATETIME, entity.getInfo_createtime());
		cv.put(COLUMNS.CLIENT_TYPE, entity.getClient_type());
		cv.put(COLUMNS.INFO_RECEIVE_ID, entity.getInfo_receive_id());
		
		
		return cv;
	}
	
	/**
	 * 批量插入实体
	 * @param listdatas
	 * @return 
	 */
	public boolean bulkInsert(List<InformationBean> listdatas) {
		SQLiteDatabase db = null;
		try {
			db = mDb;
			// endTransaction in finally commits only if setTransactionSuccessful was reached, so
			// one failed insert rolls back the whole list.
			db.beginTransaction();
			InformationBean entity = null;
			int nlen = listdatas.size();
			for(int i = 0; i < nlen; i ++) {
				entity = listdatas.get(i);
				// Returning here skips setTransactionSuccessful, which makes endTransaction roll
				// back.
				if(!insert0(db, entity)) return false;
			}
			db.setTransactionSuccessful();
			// An empty list commits an empty transaction and returns true.
			return true;
		}catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if(db != null) db.endTransaction();
		}  
		return false;
	}
	
	/**
	 * 批量修改实体
	 * @param listdatas
	 * @return 
	 */
	public boolean bulkUpdate(List<InformationBean> listdatas) {
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();
			InformationBean entity = null;
			String whereClause = COLUMNS.INFO_ID + "=?";
			// One array is reused, its single slot overwritten before each update.
			String[] whereArgs =  new String[1];
			int nlen = listdatas.size();
			for(int i = 0; i < nlen; i ++) {
				entity = listdatas.get(i);
				whereArgs[0] = String.valueOf(entity.getInfo_id());
				// An id with no stored row makes update0 return false and rolls back the batch.
				if(!update0(db, entity, whereClause, whereArgs)) return false;
			}
			db.setTransactionSuccessful();
			return true;
		}catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if(db != null) db.endTransaction();
		}  
		return false;
	}
	
	
	/**
	 * 批量删除实体
	 * @param listdatas
	 * @return 
	 */
	public boolean bulkDelete(List<InformationBean> listdatas) {
		try {
			
			StringBuffer whereClause = new StringBuffer();
			// Ids are written into the statement text unquoted; ids 3 and 5 give info_id IN(3, 5
			// ).
			whereClause.append(COLUMNS.INFO_ID).append(" IN(");
			// nlen is the last index, so the closing parenthesis follows the final id instead of a
			// comma.
			int nlen = listdatas.size() - 1;
			for(int i = 0; i <= nlen; i ++) {
				whereClause.append(listdatas.get(i).getInfo_id());
				whereClause.append((i == nlen) ? " )" : ", ");
			}
			
			// A single DELETE with no transaction; true when at least one row was removed.
			return delete0(mDb, whereClause.toString(), null);
			
		}catch (SQLException e) {
			e.printStackTrace();
		} 
		return false;
	}
	
	/**
	 * 删除表所有数据
	 * @param db
	 */
	public final static void DELTable(SQLiteDatabase db) {
		// Removes every row but keeps the table and its schema.
		db.execSQL("DELETE from " + TABLENAME + ";");
	}
	
	static final void dropTable(SQLiteDatabase db) {
		// Drops rows and schema together; createTable must run before the table is used again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME + ";");
	}
	
	static final void createTable(SQLiteDatabase db) {
		// info_id INTEGER PRIMARY KEY makes it the row id, so inserting an existing id fails;
		// every other column is TEXT, counts and flags included. IF NOT EXISTS makes a repeated
		// call do nothing.
		db.execSQL("CREATE TABLE IF NOT EXISTS " +
				TABLENAME + "(" + COLUMNS.INFO_STATUS + " TEXT," + COLUMNS.INFO_CONTENT + " TEXT," + COLUMNS.INFO_ID + " INTEGER PRIMARY KEY," + COLUMNS.INFO_CREATOR + " TEXT," + COLUMNS.INFO_RECEIVE_NAME + " TEXT," + COLUMNS.PLCOUNT + " TEXT," + COLUMNS.INFO_TAG + " TEXT," + COLUMNS.INFO_UPDATETIME + " TEXT," + COLUMNS.INFO_CLS + " TEXT," + COLUMNS.INFO_TITLE + " TEXT," + COLUMNS.INFO_FILE + " TEXT," + COLUMNS.INFO_CREATETIME + " TEXT," + COLUMNS.CLIENT_TYPE + " TEXT,"+ COLUMNS.ISREAD + " TEXT,"+ COLUMNS.CREATORNAME + " TEXT,"+ COLUMNS.INFO_CLASS + " TEXT,"+ COLUMNS.INFO_RECEIVE_ID + " TEXT);"
				);
	}
	
}
