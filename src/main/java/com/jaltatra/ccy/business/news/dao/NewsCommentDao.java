/*
 * Stores news comments in a local SQLite table and reads them back as NewsCommentBean objects.
 * Writes go through insert0, update0 and delete0, which turn a bean into ContentValues via
 * tranEntity2CV. The bulk methods wrap many of these in one transaction, so a single failed row
 * rolls back the whole batch. Reads build a fixed SELECT over every column, append the caller's
 * selection verbatim after WHERE, and copy each row into a bean, turning SQL NULL into an empty
 * string. syncNewsComment ties both sides together: it asks the table whether each comment id
 * exists, then inserts the new ones and updates the rest.
 */
package com.jaltatra.ccy.business.news.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaltatra.ccy.business.news.domain.NewsCommentBean;
import com.jaltatra.ccy.business.news.domain.NewsDict;
import com.jaltatra.ccy.core.BaseDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻资讯评论数据表
 */
public class NewsCommentDao {
	/**
	 * Lock held by queryToList and queryTotalRows while a cursor is open; the write methods here
	 * do not take it, so it only serializes reads among callers that use it.
	 */
	public static final Object SYNC = new Object();

	public static final String TABLENAME = "biz_news_comment";

	/**
	 * 数据库字段
	 */
	public static final class COLUMNS {
		public static final String CONTENT = "content";// 评论内容
		public static final String COMMENTER = "commenter";// 评论者id
		public static final String INFO_ID = "info_id"; // 新闻id
		public static final String COMMENT_ID = "comment_id";// 评论id
		public static final String COMMENT_TIME = "comment_time"; // 评论时间
		public static final String IS_DELETE = "is_delete"; // 是否删除
		public static final String COMMENT_TYPE = "comment_type"; // 评论类型
		public static final String UPDATE_TIME = "update_time"; // 更新时间
		public static final String COMMENTER_NAME = "commenter_name"; // 评论人name
		public static final String COMMENTER_HEAD = "commenter_head"; // 评论人head
		public static final String BAK2 = "bak2"; // 备用
		public static final String BAK3 = "bak3"; // 备用
	}

	/**
	 * Fetched once per DAO instance at construction; every instance method reads and writes
	 * through this handle, and the bulk methods open their transactions on it.
	 */
	private final SQLiteDatabase mDb = BaseDBHelper.getDatabase();

	/**
	 * 多条评论同步：不存在的插入，已存在的更新
	 * 
	 * @param beans
	 */
	public void syncNewsComment(List<NewsCommentBean> beans) {
		// Each bean is checked with its own COUNT query. A bean whose comment id is null or not
		// yet in the table goes to the insert list, and any other bean goes to the update list.
		// Example: with id 7 stored and id 9 absent, 9 lands in listInsert and 7 in listUpdate.
		List<NewsCommentBean> listInsert = new ArrayList<NewsCommentBean>();
		List<NewsCommentBean> listUpdate = new ArrayList<NewsCommentBean>();
		for (int i = 0; i < beans.size(); i++) {
			NewsCommentBean b = beans.get(i);
			if (!isNewsComment(b.getComment_id())) {
				listInsert.add(b);
			} else {
				listUpdate.add(b);
			}
		}
		// Inserts are committed or rolled back as one transaction, then updates as a second,
		// independent one.
		bulkInsert(listInsert);
		bulkUpdate(listUpdate);
	}
	
	/**
	 * 全部插入
	 * 
	 * @param beans
	 */
	public void syncNewsCommentAll(List<NewsCommentBean> beans) {
		// Callers must ensure none of the ids are stored yet: an id that already exists makes its
		// insert fail, which rolls back the whole list.
		bulkInsert(beans);
		
	}

	/**
	 * 根据新闻id删除评论表
	 * 
	 * @param newsid
	 */
	public void DELTableByNewsId(String newsid){
		// The news id is passed as a bind argument; this removes every comment row for that news
		// item, whatever its type or delete flag.
		String sql = "DELETE from " + TABLENAME + " where " + COLUMNS.INFO_ID
				+ " = ?";
		mDb.execSQL(sql, new String[] { newsid });
	}
	
	/**
	 * 判断是否存在
	 * 
	 * @param commentid
	 */
	public boolean isNewsComment(String commentid) {
		// A null id counts as absent, which in syncNewsComment sends the bean to the insert path.
		if (commentid == null)
			return false;
		// queryTotalRows also returns 0 on a SQL error, so a failed count reads as absent too.
		int count = queryTotalRows(COLUMNS.COMMENT_ID + " = ?",
				new String[] { commentid });
		if (count > 0)
			return true;
		return false;
	}

	/**
	 * 始终返回null
	 * 
	 * @param newsid
	 */
	public NewsCommentBean getUpdateTime(String newsid) {
		return null;
	}

	/**
	 * 根据新闻id获取新闻评论
	 * 
	 * @param info_id
	 * @param type
	 */
	public List<NewsCommentBean> getCommentList(String info_id, String type) {
		// The delete flag, news id and type are bound in that order. The ORDER BY rides inside the
		// selection because query appends it verbatim after WHERE. Example: info_id "5" and type
		// "2" yield rows with is_delete "1", info_id "5" and comment_type "2", newest comment_time
		// first by text ordering. Returns null, not an empty list, when nothing matches.
		List<NewsCommentBean> query = queryToList(COLUMNS.IS_DELETE + " =? and "
				+ COLUMNS.INFO_ID + " =? and " + COLUMNS.COMMENT_TYPE
				+ " =? order by " + COLUMNS.COMMENT_TIME + " desc",
				new String[] { NewsDict.DeleteFlag.FLAG_NOR, info_id, type });
		return query;
	}

	/**
	 * 数据库查询。
	 */
	public Cursor query(String selection, String[] selectionArgs) {
		StringBuffer sql = new StringBuffer();
		// The column list is fixed and matches the getColumnIndex lookups in queryToList; a column
		// added to the table must be added here too, or it will not be read.
		sql.append("SELECT ").append(COLUMNS.CONTENT).append(",")
				.append(COLUMNS.COMMENTER).append(",").append(COLUMNS.INFO_ID)
				.append(",").append(COLUMNS.COMMENT_ID).append(",")
				.append(COLUMNS.COMMENT_TIME).append(",")
				.append(COLUMNS.IS_DELETE).append(",")
				.append(COLUMNS.COMMENT_TYPE).append(",")
				.append(COLUMNS.COMMENTER_NAME).append(",")
				.append(COLUMNS.COMMENTER_HEAD).append(",")
				.append(COLUMNS.BAK2).append(",").append(COLUMNS.BAK3)
				.append(",").append(COLUMNS.UPDATE_TIME).append(" FROM ");
		// With no selection the whole table is returned. Otherwise the selection is inserted as
		// raw SQL, so values belong in selectionArgs behind ? placeholders.
		if (TextUtils.isEmpty(selection)) {
			sql.append(TABLENAME);
		} else {
			sql.append(TABLENAME).append(" WHERE ").append(selection);
		}

		// The caller owns the returned cursor and must close it.
		return mDb.rawQuery(sql.toString(), selectionArgs);
	}

	/**
	 * 数据库查询。
	 */
	public List<NewsCommentBean> queryToList(String selection, String[] selectionArgs) {
		Cursor query = null;
		try {
			// The lock covers both running the query and walking the cursor.
			synchronized (SYNC) {
				query = query(selection, selectionArgs);

				// Zero rows fall through to the null return below rather than an empty list.
				if ((null != query) && (query.getCount() >= 1)) {
					List<NewsCommentBean> result = new ArrayList<NewsCommentBean>(query.getCount());
					NewsCommentBean entity;
					while (query.moveToNext()) {
						entity = new NewsCommentBean();

						// Each column is looked up by name, and SQL NULL becomes an empty string,
						// so beans read back never carry null in these twelve fields. bak1, bak4
						// and user are not stored and stay unset.
						entity.setContent(query.isNull(query.getColumnIndex(COLUMNS.CONTENT)) ? "" : query.getString(query.getColumnIndex(COLUMNS.CONTENT)));
						entity.setCommenter(query.isNull(query.getColumnIndex(COLUMNS.COMMENTER)) ? "" : query.getString(query.getColumnIndex(COLUMNS.COMMENTER)));
						entity.setInfo_id(query.isNull(query.getColumnIndex(COLUMNS.INFO_ID)) ? "" : query.getString(query.getColumnIndex(COLUMNS.INFO_ID)));
						entity.setComment_id(query.isNull(query.getColumnIndex(COLUMNS.COMMENT_ID)) ? "" : query.getString(query.getColumnIndex(COLUMNS.COMMENT_ID)));
						entity.setComment_time(query.isNull(query.getColumnIndex(COLUMNS.COMMENT_TIME)) ? "" : query.getString(query.getColumnIndex(COLUMNS.COMMENT_TIME)));
						entity.setIs_delete(query.isNull(query.getColumnIndex(COLUMNS.IS_DELETE)) ? "" : query.getString(query.getColumnIndex(COLUMNS.IS_DELETE)));
						entity.setComment_type(query.isNull(query.getColumnIndex(COLUMNS.COMMENT_TYPE)) ? "" : query.getString(query.getColumnIndex(COLUMNS.COMMENT_TYPE)));
						entity.setUpdate_time(query.isNull(query.getColumnIndex(COLUMNS.UPDATE_TIME)) ? "" : query.getString(query.getColumnIndex(COLUMNS.UPDATE_TIME)));
						entity.setCommenterhead(query.isNull(query.getColumnIndex(COLUMNS.COMMENTER_HEAD)) ? "" : query.getString(query.getColumnIndex(COLUMNS.COMMENTER_HEAD)));
						entity.setCommentername(query.isNull(query.getColumnIndex(COLUMNS.COMMENTER_NAME)) ? "" : query.getString(query.getColumnIndex(COLUMNS.COMMENTER_NAME)));
						entity.setBak2(query.isNull(query.getColumnIndex(COLUMNS.BAK2)) ? "" : query.getString(query.getColumnIndex(COLUMNS.BAK2)));
						entity.setBak3(query.isNull(query.getColumnIndex(COLUMNS.BAK3)) ? "" : query.getString(query.getColumnIndex(COLUMNS.BAK3)));

						result.add(entity);
					}

					// Closed and cleared here so the finally block does not close it a second
					// time.
					query.close();
					query = null;

					return result;
				}
			}
		} catch (SQLException e) {
			// Only android.database.SQLException is caught; the method then returns null, as in
			// the no-row case.
			e.printStackTrace();
		} finally {
			if (null != query)
				query.close();
		}

		return null;
	}

	/**
	 * 数据库查询。
	 */
	public NewsCommentBean queryFirst(String selection,
			String[] selectionArgs) {
		// Loads every matching row and keeps the first; the result is null when nothing matches or
		// the query failed.
		List<NewsCommentBean> list = queryToList(selection, selectionArgs);
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 获取查询到的行数。
	 * 
	 * @return int 返回给定表达式查询返回的行数。
	 */
	public int queryTotalRows(String selection,
			String[] selectionArgs) {
		StringBuffer sql = new StringBuffer();
		// Same raw-selection rule as query; the single result column is read with getInt(0).
		sql.append("SELECT COUNT(*) FROM ");
		if (TextUtils.isEmpty(selection)) {
			sql.append(TABLENAME);
		} else {
			sql.append(TABLENAME)
			.append(" WHERE ")
			.append(selection);
		}
		Cursor query = null;
		try {
			synchronized (SYNC) {
				query = mDb.rawQuery(sql.toString(), selectionArgs);
				// The 0 returned below covers a null or empty cursor as well as a SQL error.
				if (query != null && query.moveToFirst()) {
					// The finally block still closes the cursor after this return.
					return query.getInt(0);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != query)
				query.close();
		}

		return 0;
	}

	/**
	 * 插入。
	 * 
	 * @return boolean true:操作成功;false:失败。
	 */
	public boolean insert(NewsCommentBean entity) {
		boolean result = false;
		try {
			// Runs outside any transaction, so a failure affects only this row; a conflict on the
			// comment_id key gives false.
			result = insert0(mDb, entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 更新。
	 * 
	 * @return boolean true:操作成功;false:失败。
	 */
	public boolean update(NewsCommentBean entity) {
		boolean result = false;
		try {
			// comment_id selects the row and is left out of the new values, so an update never
			// changes a comment's id.
			result = update0(mDb, entity, COLUMNS.COMMENT_ID + "=?",
					new String[] { String.valueOf(entity.getComment_id()) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 删除。
	 * 
	 * @return boolean true:操作成功;false:失败。
	 */
	public boolean delete(NewsCommentBean entity) {
		boolean result = false;
		try {
			// Only the entity's comment id is used; its other fields are ignored.
			result = delete0(mDb, COLUMNS.COMMENT_ID + "=?",
					new String[] { String.valueOf(entity.getComment_id()) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * db.insert()的功能增强。
	 */
	private static final boolean insert0(SQLiteDatabase db, NewsCommentBean entity) {
		// SQLiteDatabase.insert returns the new row id, or -1 on error. Because comment_id is the
		// INTEGER PRIMARY KEY, the row id is the comment id when one is given.
		return db.insert(TABLENAME, null, tranEntity2CV(entity, true)) > 0;
	}

	/**
	 * db.update()的功能增强。
	 */
	private static final boolean update0(SQLiteDatabase db,
			NewsCommentBean entity, String whereClause,
			String[] whereArgs) {
		// Success means at least one row matched the where clause; an id with no row gives false.
		return db.update(TABLENAME, tranEntity2CV(entity, false),
				whereClause, whereArgs) > 0;
	}

	/**
	 * db.delete()的功能增强。
	 */
	private static final boolean delete0(SQLiteDatabase db,
			String whereClause, String[] whereArgs) {
		// True when one or more rows were removed.
		return db.delete(TABLENAME, whereClause, whereArgs) > 0;
	}

	/**
	 * 将指定entity中的字段转换成ContentValues，flag为false时不含评论id字段。
	 */
	private static final ContentValues tranEntity2CV(NewsCommentBean entity,
			boolean flag) {
		// A capacity of 12 covers every stored column; with flag false the comment id is omitted,
		// leaving 11. insert0 passes true and update0 passes false.
		ContentValues values = new ContentValues(flag ? 12 : 11);

		// A null getter still puts an explicit null, which writes SQL NULL rather than leaving the
		// column unchanged on update.
		values.put(COLUMNS.CONTENT, entity.getContent());
		values.put(COLUMNS.COMMENTER, entity.getCommenter());
		values.put(COLUMNS.INFO_ID, entity.getInfo_id());
		if (flag)
			values.put(COLUMNS.COMMENT_ID, entity.getComment_id());
		values.put(COLUMNS.COMMENT_TIME, entity.getComment_time());
		values.put(COLUMNS.IS_DELETE, entity.getIs_delete());
		values.put(COLUMNS.COMMENT_TYPE, entity.getComment_type());
		values.put(COLUMNS.UPDATE_TIME, entity.getUpdate_time());
		values.put(COLUMNS.BAK2, entity.getBak2());
		values.put(COLUMNS.BAK3, entity.getBak3());
		values.put(COLUMNS.COMMENTER_HEAD, entity.getCommenterhead());
		values.put(COLUMNS.COMMENTER_NAME, entity.getCommentername());

		return values;
	}

	/**
	 * Bulk insert.
	 * 
	 * @param beans
	 */
	public boolean bulkInsert(List<NewsCommentBean> beans) {
		SQLiteDatabase db = null;
		try {
			db = mDb;
			// One transaction covers the batch. endTransaction in finally commits only if
			// setTransactionSuccessful was reached, so the early false return below rolls back
			// every row inserted so far.
			db.beginTransaction();

			// An empty list commits nothing and returns true.
			final int nlen = beans.size();
			for (int i = 0; i < nlen; i++) {
				if (!insert0(db, beans.get(i))) {
					return false;
				}
			}

			db.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (null != db)
				db.endTransaction();
		}
	}

	/**
	 * Bulk update.
	 * 
	 * @param beans
	 */
	public boolean bulkUpdate(List<NewsCommentBean> beans) {
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();

			// One args array is reused for every row and refilled with the current id before each
			// update0 call.
			final String[] array = new String[1];

			final int nlen = beans.size();
			NewsCommentBean entity;

			for (int i = 0; i < nlen; i++) {

				entity = beans.get(i);
				array[0] = String.valueOf(entity.getComment_id());

				// A bean whose id matches no row counts as failure and rolls back the whole batch,
				// including rows already updated.
				if (!update0(db, entity, COLUMNS.COMMENT_ID + "=?", array)) {
					return false;
				}
			}

			db.setTransactionSuccessful();

			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (null != db)
				db.endTransaction();
		}
	}

	/**
	 * Bulk delete.
	 * 
	 * @param entityList
	 */
	public boolean bulkDelete(List<NewsCommentBean> entityList) {
		boolean result = false;
		StringBuffer whereSql = null;
		try {
			whereSql = new StringBuffer();
			whereSql.append(COLUMNS.COMMENT_ID).append(" IN(");

			// Builds one IN clause with one placeholder per bean. Example: three beans give
			// "comment_id IN(?, ?, ? )" with their three ids as args. The result is true if any
			// row was deleted.
			final int nlengthB = entityList.size() - 1;
			final String[] whereArgs = new String[nlengthB + 1];
			for (int i = 0; i <= nlengthB; i++) {
				whereArgs[i] = String.valueOf(entityList.get(i).getComment_id());
				whereSql.append("?").append(
						i == nlengthB ? " )" : ", ");
			}
			result = delete0(mDb, whereSql.toString(), whereArgs);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static final void DELTable(SQLiteDatabase db) {
		// Empties the table but keeps its schema, on whatever database is passed in.
		db.execSQL("DELETE from " + TABLENAME + ";");
	}

	/**
	 * Drop table.
	 * 
	 * @param sqLiteDatabase
	 */
	static final void dropTable(SQLiteDatabase sqLiteDatabase) {
		// IF EXISTS lets this run even when the table was never created.
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLENAME + ";");
	}

	/**
	 * 创建数据表。
	 */
	static final void createTable(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();

		// IF NOT EXISTS keeps an existing table as it is.
		sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLENAME)
				.append("(");
		sql.append(COLUMNS.CONTENT).append(" TEXT,");
		sql.append(COLUMNS.COMMENTER).append(" TEXT,");
		sql.append(COLUMNS.INFO_ID).append(" TEXT,");
		// comment_id is the INTEGER PRIMARY KEY, so it aliases the SQLite row id and is unique.
		// Inserting an existing id fails, which is why syncNewsComment splits inserts from
		// updates.
		sql.append(COLUMNS.COMMENT_ID).append(" INTEGER ").append("PRIMARY KEY,");
		sql.append(COLUMNS.COMMENT_TIME).append(" TEXT,");
		sql.append(COLUMNS.IS_DELETE).append(" TEXT,");
		sql.append(COLUMNS.COMMENT_TYPE).append(" TEXT,");
		sql.append(COLUMNS.COMMENTER_NAME).append(" TEXT,");
		sql.append(COLUMNS.COMMENTER_HEAD).append(" TEXT,");
		sql.append(COLUMNS.BAK2).append(" TEXT,");
		sql.append(COLUMNS.BAK3).append(" TEXT,");
		sql.append(COLUMNS.UPDATE_TIME).append(" TEXT");
		sql.append(");");
		db.execSQL(sql.toString());
	}

}
