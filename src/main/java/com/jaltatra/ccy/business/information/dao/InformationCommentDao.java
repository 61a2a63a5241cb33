/*
 * Keeps information-item comments in a local SQLite table, using hand-built SQL and ContentValues
 * conversion on the database returned by BaseDBHelper. Reads go through query, and queryToList and
 * queryFirst map its cursor into InformationCommentBean objects. queryTotalRows backs the
 * existence check that syncInformationComment uses to send each incoming comment to bulkInsert or
 * bulkUpdate. comment_id is the INTEGER PRIMARY KEY, so it is the key for updates and deletes and
 * is written only on insert. The read methods lock on the shared static SYNC object, but the write
 * methods do not take that lock.
 */
package com.jaltatra.ccy.business.information.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaltatra.ccy.business.information.domain.InformationCommentBean;
import com.jaltatra.ccy.core.BaseDBHelper;

import java.util.ArrayList;
import java.util.List;

public class InformationCommentDao {

	/**资讯评论表名*/
	public static final String TABLENAME = "biz_information_comment";
	/**资讯评论表字段*/
	public static final class COLUMNS{
		public static final String CONTENT = "content";
		public static final String COMMENT_TIME = "comment_time";
		public static final String COMMENTER = "commenter";
		public static final String INFO_ID = "info_id";
		public static final String COMMENT_ID = "comment_id";
		public static final String UPDATE_TIME = "update_time";
		/**
		 * The commenter head value lives in the bak1 column, and queryToList and tranEntity2CV
		 * refer to it by the literal "bak1".
		 */
		public static final String COMMENTER_HEAD = "bak1";
		public static final String COMMENTER_NICK = "commenter_name";
		public static final String BAK2 = "bak2";
		public static final String BAK3 = "bak3";
		public static final String IS_DELETE = "is_delete";
		
		
	}
	/**
	 * Static, so it is shared by every DAO instance, and reads made through different instances do
	 * not interleave.
	 */
	public static final Object SYNC = new Object();
	private final SQLiteDatabase mDb;
	
	public InformationCommentDao(){
		mDb = BaseDBHelper.getDatabase();
	}	

	/**
	 * 同步资讯评论信息
	 */
	public void syncInformationComment(List<InformationCommentBean> list){
		
		List<InformationCommentBean> insertList = new ArrayList<InformationCommentBean>();
		List<InformationCommentBean> updateList = new ArrayList<InformationCommentBean>();
		for(int i=0; i< list.size(); i++){
			InformationCommentBean bean = list.get(i);
			//本地数据库中没有该条评论
			if(!isInformationCommentBean(bean.getComment_id())){
				insertList.add(bean);
			}else{
				updateList.add(bean);
			}
		}
		// Inserts and updates each run in their own transaction, so a failed update batch does not
		// undo inserts that were already committed.
		bulkInsert(insertList);
		bulkUpdate(updateList);
	}
	/**
	 * 同步所有评论
	 */
	public void syncInformationCommentAll(List<InformationCommentBean> list){
		
		// Inserts every bean without checking for existing rows, so a comment_id already in the
		// table makes db.insert fail, ends bulkInsert early and rolls back the whole batch.
		bulkInsert(list);
	}
	
	/**
	 * 根据资讯Id删除评论
	 */
	public void DELTableById(String infoid)
	{
		// The bound argument keeps infoid out of the SQL text.
		mDb.execSQL("DELETE from "+ TABLENAME+" where "+COLUMNS.INFO_ID+" = ?",new String[]{infoid});
	}
	/**
	 * 判断该评论是否在本地数据库中
	 */
	public boolean isInformationCommentBean(String comment_id){
		int i =queryTotalRows(COLUMNS.COMMENT_ID+" = ?", new String[]{comment_id});
		return i>0;
	}
	/**
	 * 查询该条资讯最新评论时间，暂未实现，始终返回null
	 */
	public InformationCommentBean getUpdateTime(String info_id){
		return null;
		
	}
	
	/**
	 * 查询该条资讯的所有评论信息
	 */
	public List<InformationCommentBean> getCommentList(String info_id){
		
		// The order by clause travels inside the where text because query appends that text after
		// WHERE. Only rows whose is_delete is "1" are returned, sorted by comment_time as text
		// with the newest first, and the result is null rather than empty when nothing matches.
		List<InformationCommentBean> list =queryToList(COLUMNS.INFO_ID+"=? and "+COLUMNS.IS_DELETE+" =?"+" order by "+COLUMNS.COMMENT_TIME+" desc", new String[]{info_id,"1"});
		return list;
	}
	/**
	 * 按条件查询
	 * 
	 * @return 返回Cursor,请使用完后关闭cursor
	 */
	public Cursor query(final String whereClause, final String[] whereArgs) {
		StringBuilder sbSQL = new StringBuilder("SELECT ");
		sbSQL.append(COLUMNS.CONTENT).append(",");
		sbSQL.append(COLUMNS.COMMENT_TIME).append(",");
		sbSQL.append(COLUMNS.COMMENTER).append(",");
		sbSQL.append(COLUMNS.INFO_ID).append(",");
		sbSQL.append(COLUMNS.COMMENT_ID).append(",");
		sbSQL.append(COLUMNS.COMMENTER_NICK).append(",");
		sbSQL.append(COLUMNS.COMMENTER_HEAD).append(",");
		sbSQL.append(COLUMNS.UPDATE_TIME).append(",");
		sbSQL.append(COLUMNS.BAK2).append(",");
		sbSQL.append(COLUMNS.BAK3).append(",");
		sbSQL.append(COLUMNS.IS_DELETE);
		sbSQL.append(" FROM ");
		// whereClause is inserted verbatim, so anything after the condition, such as an order by,
		// becomes part of the statement.
		sbSQL.append(TextUtils.isEmpty(whereClause) ? TABLENAME : TABLENAME + " WHERE " + whereClause);
		return mDb.rawQuery(sbSQL.toString(), whereArgs);
	}
	

	/**
	 * 按条件查询
	 * 
	 * @return 返回 List<InformationCommentBean>或者  null
	 */
	public List<InformationCommentBean> queryToList(final String whereClause, final String[] whereArgs) {
		Cursor c = null;
		try {
			synchronized (SYNC) {
				c = query(whereClause, whereArgs);
				// Zero rows falls through to return null, which is why queryFirst checks for null
				// before checking size.
				if (c != null && c.getCount()>=1) {
					List<InformationCommentBean> list = new ArrayList<InformationCommentBean>(c.getCount());
					while (c.moveToNext()) {
						InformationCommentBean entity = new InformationCommentBean();
				
							// SQL NULL columns become empty strings, so these bean fields are
							// never null after a read.
							entity.setContent(c.isNull(c.getColumnIndex("content")) ? "":c.getString(c.getColumnIndex("content")));
							entity.setComment_time(c.isNull(c.getColumnIndex("comment_time")) ? "":c.getString(c.getColumnIndex("comment_time")));
							entity.setCommenter(c.isNull(c.getColumnIndex("commenter")) ? "":c.getString(c.getColumnIndex("commenter")));
							entity.setInfo_id(c.isNull(c.getColumnIndex("info_id")) ? "":c.getString(c.getColumnIndex("info_id")));
							entity.setComment_id(c.isNull(c.getColumnIndex("comment_id")) ? "":c.getString(c.getColumnIndex("comment_id")));
							entity.setUpdate_time(c.isNull(c.getColumnIndex("update_time")) ? "":c.getString(c.getColumnIndex("update_time")));
							entity.setIs_delete(c.isNull(c.getColumnIndex("is_delete")) ? "":c.getString(c.getColumnIndex("is_delete")));
							entity.setCommenterHead(c.isNull(c.getColumnIndex("bak1")) ? "":c.getString(c.getColumnIndex("bak1")));
							entity.setCommenterNickname(c.isNull(c.getColumnIndex("commenter_name")) ? "":c.getString(c.getColumnIndex("commenter_name")));
							entity.setBak2(c.isNull(c.getColumnIndex("bak2")) ? "":c.getString(c.getColumnIndex("bak2")));
							entity.setBak3(c.isNull(c.getColumnIndex("bak3")) ? "":c.getString(c.getColumnIndex("bak3")));
						list.add(entity);
					}
					c.close();
					return list;
			
				}
			}
		} catch (SQLException e) {
			// The SQLException is printed and the method falls through to return null, the same
			// result as finding no rows.
			e.printStackTrace();
		} finally {
			// Runs on every exit path, including the early return of the list.
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	/**
	 * 按查询到的第一条数据
	 * @return 返回null或InformationCommentBean
	 */
	public InformationCommentBean queryFirst(final String whereClause, final String[] whereArgs) {
		List<InformationCommentBean> list = queryToList(whereClause, whereArgs);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * 查询包含的行数
	 */
	public int queryTotalRows(final String whereClause, final String[] whereArgs) {
		StringBuilder sbSQL = new StringBuilder("SELECT COUNT(*) FROM ");
		sbSQL.append(TextUtils.isEmpty(whereClause) ? TABLENAME : TABLENAME + " WHERE " + whereClause);
		Cursor c = null;
		try {
			synchronized (SYNC) {
				c = mDb.rawQuery(sbSQL.toString(), whereArgs);
				// COUNT(*) always returns one row, which holds 0 when nothing matches; the 0
				// returned below also covers a failed query.
				if (c != null && c.moveToFirst()) {
					return c.getInt(0);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return 0;
	}

	
	/**
	 * 插入数据
	 * 
	 * @return true成功，否则false
	 */
	public boolean insert(final InformationCommentBean entity) {
		boolean insert = false;
		try {
			insert = insert0(mDb, entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return insert;
	}

	/**
	 * 更新
	 * 
	 * @return true成功，否则false
	 */
	public boolean update(final InformationCommentBean entity) {
		boolean update = false;
		try {
			update = update0(mDb, entity, COLUMNS.COMMENT_ID+"=?", new String[] { String.valueOf(entity.getComment_id())});
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return update;
	}

	/**
	 * 删除该评论
	 * 
	 * @return true成功，否则false
	 */
	public boolean delete(final InformationCommentBean entity) {
		boolean delete = false;
		try {
			delete = delete0(mDb, COLUMNS.COMMENT_ID+"=?", new String[] { String.valueOf(entity.getComment_id())});
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return delete;
	}

	/**
	 * 插入
	 */
	private static final boolean insert0(final SQLiteDatabase db, final InformationCommentBean entity) {
		
		// db.insert returns the new row id, or -1 on failure; because comment_id is the integer
		// primary key, that row id equals comment_id.
		return db.insert(TABLENAME, null, tranEntity2CV(entity, true)) > 0;
	}

	/**
	 * 更新
	 */
	private static final boolean update0(final SQLiteDatabase db, final InformationCommentBean entity, final String whereClause, final String[] whereArgs) {
		// True only when at least one row changed, so an update for a comment_id with no stored
		// row returns false.
		return db.update(TABLENAME, tranEntity2CV(entity, false), whereClause, whereArgs) > 0;
	}

	/**
	 * 删除
	 */
	private static final boolean delete0(final SQLiteDatabase db, final String whereClause, final String[] whereArgs) {
		return db.delete(TABLENAME, whereClause, whereArgs) > 0;
	}

	
	private static final ContentValues tranEntity2CV(final InformationCommentBean entity, final boolean forInsert) {
		// A capacity of 11 covers every column on insert; updates leave out comment_id, which is
		// the key matched in the where clause and stays unchanged.
		ContentValues cv = new ContentValues(forInsert ? 11 : 10);
		cv.put("content",entity.getContent());
		cv.put("comment_time",entity.getComment_time());
		cv.put("commenter",entity.getCommenter());
		cv.put("info_id",entity.getInfo_id());
		if (forInsert) {
			cv.put("comment_id",entity.getComment_id());
		}
		cv.put("bak2",entity.getBak2());
		cv.put("bak3",entity.getBak3());
		cv.put("bak1",entity.getCommenterHead());
		cv.put("commenter_name",entity.getCommenterNickname());
		cv.put("update_time",entity.getUpdate_time());
		cv.put("is_delete",entity.getIs_delete());
		return cv;
	}

	/**
	 * 批量插入
	 */
	public boolean bulkInsert(final List<InformationCommentBean> list) {
		SQLiteDatabase db = null;
		try {
			db = mDb;
			// All inserts share one transaction, so returning before setTransactionSuccessful
			// makes endTransaction in finally roll back every row inserted so far. An empty list
			// commits nothing and returns true.
			db.beginTransaction();
			for (int i = 0, nlen = list.size(); i < nlen; i++) {
				if (!insert0(db, list.get(i))) {
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}

	/**
	 * 批量更新
	 */
	public boolean bulkUpdate(final List<InformationCommentBean> list) {
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();
			InformationCommentBean entity = null;
			// One argument array is reused and refilled with each bean's comment_id.
			String[] array = new String[1];
			for (int i = 0, nlen = list.size(); i < nlen; i++) {
				entity = list.get(i);
				array[0] = String.valueOf(entity.getComment_id());
				if (!update0(db, entity,COLUMNS.COMMENT_ID +"=?", array)) {
					// The first bean with no matching row makes the method return false, which
					// rolls back the earlier updates in this batch.
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}

	/**
	 * 按列表删除指定的评论
	 * 
	 * @return true成功，false失败
	 */
	public boolean bulkDelete(final List<InformationCommentBean> list) {
		try {
			StringBuffer sbSQL = new StringBuffer();
			sbSQL.append(COLUMNS.COMMENT_ID).append(" IN(");
			int nlen = list.size() - 1;
			String[] args = new String[list.size()];
			// Builds comment_id IN(...) with one placeholder per bean; for three beans the loop
			// appends "?, ", "?, " and "? )".
			for (int i = 0; i <= nlen; i++) {
				// 评论id以参数绑定，不直接拼入SQL
				args[i] = String.valueOf(list.get(i).getComment_id());
				sbSQL.append("?").append(i == nlen ? " )" : ", ");
			}
			return delete0(mDb, sbSQL.toString(), args);
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 删除全部
	 */
	public static final void DELTable(SQLiteDatabase db)
	{
		// Removes every row but keeps the table, and works on whatever database is passed in
		// rather than mDb.
		db.execSQL("DELETE from "+ TABLENAME+";");
	}
	/**
	 * 删除表
	 */
	static final void dropTable(final SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME + ";");
	}

	/**
	 * 创建表
	 */
	static final void createTable(final SQLiteDatabase db) {
		// INTEGER PRIMARY KEY makes comment_id the SQLite row id, so duplicate ids are rejected on
		// insert; IF NOT EXISTS lets this run against an existing database without error.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME + "("
				+ COLUMNS.CONTENT + " TEXT," 
				+ COLUMNS.COMMENT_TIME + " TEXT,"
				+ COLUMNS.COMMENTER + " TEXT,"
				+ COLUMNS.INFO_ID + " TEXT,"
				+ COLUMNS.COMMENT_ID + " INTEGER PRIMARY KEY,"
				+ COLUMNS.UPDATE_TIME + " TEXT,"
				+ COLUMNS.COMMENTER_HEAD + " TEXT,"
				+ COLUMNS.COMMENTER_NICK + " TEXT,"
				+ COLUMNS.BAK2 + " TEXT,"
				+ COLUMNS.BAK3 + " TEXT,"
				+ COLUMNS.IS_DELETE + " TEXT);");
	}
	
}
