/*
 * Stores collected news items in the SQLite table biz_news_collect_info, keyed by infoId, and maps
 * rows to and from NewsBean. Every read goes through query or queryTotalRows, and those calls hold
 * the shared SYNC lock while a cursor is open. Every write goes through insert0, update0 or
 * delete0, which build their values with tranEntity2CV. syncNewsInfo checks each bean with a count
 * query, then inserts new ids in one transaction and updates existing ids in a second one. The
 * static createTable and dropTable methods take the database as an argument and manage the table's
 * schema.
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

/**
 * 资讯收藏类
 */
public class NewsCollectDao {

	/**
	 * One static lock is shared by every instance; only queryToList and queryTotalRows synchronize
	 * on it.
	 */
	public static final Object SYNC = new Object();

	/**
	 * 表名
	 */
	public static final String TABLENAME = "biz_news_collect_info";

	/**
	 * 数据库操作类
	 */
	private final SQLiteDatabase mDb;

	/**
	 * 构造方法
	 */
	public NewsCollectDao() {
		// The database handle is fetched once here and reused by every instance method.
		mDb = BaseDBHelper.getDatabase();
	}

	/**
	 * The insert batch and the update batch are separate transactions, so the insert batch can
	 * commit even if the update batch is rolled back. Example: ids 5 (already stored) and 9 (new)
	 * split into insert [9] and update [5].
	 */
	public void syncNewsInfo(List<NewsBean> beens) {
		List<NewsBean> insertNewsBeens = new ArrayList<NewsBean>();
		List<NewsBean> updateNewsBeens = new ArrayList<NewsBean>();
		for (int i = 0; i < beens.size(); i++) {
			NewsBean newsBeen = beens.get(i);
			// Existence is checked against the table only, not against the list. If the same new
			// id appears twice, both copies go to the insert list, the second insert fails on the
			// primary key, and the whole insert batch is rolled back.
			if (!isInfo(newsBeen.getInfoId())) {
				insertNewsBeens.add(newsBeen);
			} else {
				updateNewsBeens.add(newsBeen);
			}
		}
		bulkInsert(insertNewsBeens);
		bulkUpdate(updateNewsBeens);
	}

	public boolean isInfo(String infoid) {
		int i = queryTotalRows(COLUMNS.INFOID + " =? ",
				new String[] { infoid });
		// queryTotalRows returns 0 on a SQL error, so an error here reads as "not stored".
		if (i > 0) {
			return true;
		}
		return false;
	}
	/**
	 * 根据主键查询  
	 * 
	 * @param newsid
	 *            新闻资讯id
	 * @return
	 */
	public NewsBean querybyId(String newsid) {
		return queryFirst(COLUMNS.INFOID + " =? " , new String[] {newsid});
	}

	/**
	 * 指定查询条件的通用查询接口
	 * 
	 * @param selection
	 *            SQL查询条件语句
	 * @param selectionArgs
	 *            查询条件语句参数
	 * @return Cursor
	 */
	public Cursor query(String selection, String[] selectionArgs) {
		// The selection is appended verbatim after WHERE, so callers must use ? placeholders
		// matching selectionArgs. An empty or null selection reads the whole table.
		String sql = "SELECT infoCreatetime,infoSource,infoTitle,infoId,clientType,infoFile,infoStatus,infoCreator,infoCls,infoContent,infoAbstract,countDz,coungPl,is_read,update_time,keynum,infoType FROM "
				+ (TextUtils.isEmpty(selection) ? TABLENAME : TABLENAME
						+ " WHERE " + selection);
		return mDb.rawQuery(sql, selectionArgs);
	}

	/**
	 * 指定查询条件的通用查询接口
	 * 
	 * @param selection
	 *            SQL查询条件语句
	 * @param selectionArgs
	 *            查询条件语句参数
	 * @return List<NewsBean>
	 */
	public List<NewsBean> queryToList(String selection, String[] selectionArgs) {
		List<NewsBean> datas = null;
		Cursor cursor = null;
		NewsBean entity = null;
		try {
			// The cursor is opened and fully read under SYNC; the finally block closes it after
			// the lock is released.
			synchronized (SYNC) {
				cursor = query(selection, selectionArgs);
				// With zero rows the method returns null, not an empty list, so callers must
				// null-check the result.
				if (cursor != null && cursor.getCount() >= 1) {
					datas = new ArrayList<NewsBean>(cursor.getCount());
					while (cursor.moveToNext()) {
						entity = new NewsBean();
						// Columns are looked up by name, and every SQL NULL becomes an empty
						// string in the bean.
						entity.setInfoCreatetime(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.INFOCREATETIME)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.INFOCREATETIME)));
						entity.setInfoSource(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.INFOSOURCE)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.INFOSOURCE)));
						entity.setInfoTitle(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.INFOTITLE)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.INFOTITLE)));
						entity.setInfoId(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.INFOID)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.INFOID)));
						entity.setClientType(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.CLIENTTYPE)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.CLIENTTYPE)));
						entity.setInfoFile(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.INFOFILE)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.INFOFILE)));
						entity.setInfoStatus(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.INFOSTATUS)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.INFOSTATUS)));
						entity.setInfoCreator(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.INFOCREATOR)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.INFOCREATOR)));
						entity.setInfoCls(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.INFOCLS)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.INFOCLS)));
						entity.setInfoContent(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.INFOCONTENT)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.INFOCONTENT)));
						entity.setInfoAbstract(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.INFOABSTRACT)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.INFOABSTRACT)));
						entity.setDzCount(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.DZCOUNT)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.DZCOUNT)));
						entity.setPlCount(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.PLCOUNT)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.PLCOUNT)));

						entity.setInfoType(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.INFOTYPE)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.INFOTYPE)));
						entity.setIsRead(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.ISREAD)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.ISREAD)));
						entity.setUpdateTime(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.UPDATETIME)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.UPDATETIME)));
						entity.setKeyNum(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.KEYNUM)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.KEYNUM)));
						datas.add(entity);
					}
					// Returning from inside try still runs finally, so the cursor is closed before
					// the list reaches the caller.
					return datas;
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Reached when there are no rows or when a SQLException occurred.
		return null;
	}

	/**
	 * 指定查询条件的通用查询接口
	 * 
	 * @param selection
	 *            SQL查询条件语句
	 * @param selectionArgs
	 *            查询条件语句参数
	 * @return 第一条结果，没有则为null
	 */
	public NewsBean queryFirst(String selection, String[] selectionArgs) {
		List<NewsBean> entities = null;
		entities = queryToList(selection, selectionArgs);
		// There is no ORDER BY, so "first" is whichever row SQLite yields first.
		return entities == null || entities.size() <= 0 ? null : entities
				.get(0);
	}

	/**
	 * 查询总条数
	 * 
	 * @param selection
	 *            SQL查询条件语句
	 * @param selectionArgs
	 *            查询条件语句参数
	 * @return 总条数
	 */
	public int queryTotalRows(String selection, String[] selectionArgs) {
		String sql = "SELECT COUNT(*) FROM "
				+ (TextUtils.isEmpty(selection) ? TABLENAME : TABLENAME
						+ " WHERE " + selection);
		Cursor cursor = null;
		try {
			synchronized (SYNC) {
				cursor = mDb.rawQuery(sql, selectionArgs);
				// COUNT(*) always yields one row; 0 is returned only on failure.
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getInt(0);
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return 0;
	}

	/**
	 * 插入数据
	 * 
	 * @param entity
	 *            要插入的对象
	 * @return flag 操作执行情况
	 */
	public boolean insert(NewsBean entity) {
		boolean flag = false;
		try {
			flag = insert0(mDb, entity);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return flag;
	}

	/**
	 * 更新数据
	 * 
	 * @param entity
	 *            要更新的对象
	 * @return flag 操作执行情况
	 */
	public boolean update(NewsBean entity) {
		boolean flag = false;
		try {
			// The key comes from the bean, and tranEntity2CV omits infoId for updates, so the key
			// column itself is never rewritten.
			flag = update0(mDb, entity,
					COLUMNS.INFOID + "=?",
					new String[] { String.valueOf(entity.getInfoId()) });
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return flag;
	}

	/**
	 * 删除数据
	 * 
	 * @param entity
	 *            要删除的对象
	 * @return flag 操作执行情况
	 */
	public boolean delete(NewsBean entity) {
		boolean flag = false;
		try {
			// Returns false when no stored row has this id, as well as on error.
			flag = delete0(mDb, COLUMNS.INFOID + "=?",
					new String[] { String.valueOf(entity.getInfoId()) });
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return flag;
	}

	/**
	 * <p>
	 * <b>描述:</b> 执行数据类型的入库操作
	 * </p>
	 * 
	 * @param db
	 *            数据库类
	 * @param entity
	 *            要操作的数据
	 * @return flag 操作执行情况
	 */
	private static final boolean insert0(SQLiteDatabase db, NewsBean entity) {
		// infoId is an INTEGER PRIMARY KEY, so the returned row id is the infoId itself; -1 on
		// failure, and an id of 0 or below also reports false.
		return db.insert(TABLENAME, null, tranEntity2CV(entity, true)) > 0;
	}

	/**
	 * <p>
	 * <b>描述:</b> 执行数据类型的更新操作
	 * </p>
	 * 
	 * @param db
	 *            数据库类
	 * @param whereClause
	 *            更新条件语句
	 * @param whereArgs
	 *            更新条件语句值
	 * @param entity
	 *            要操作的数据
	 * @return flag 操作执行情况
	 */
	private static final boolean update0(SQLiteDatabase db, NewsBean entity,
			String whereClause, String[] whereArgs) {
		// True only if at least one row matched the where clause.
		return db.update(TABLENAME, tranEntity2CV(entity, false), whereClause,
				whereArgs) > 0;
	}

	/**
	 * <p>
	 * <b>描述:</b> 执行数据类型的删除操作
	 * </p>
	 * 
	 * @param db
	 *            数据库类
	 * @param whereClause
	 *            删除条件语句
	 * @param whereArgs
	 *            删除条件语句值
	 * @return flag 操作执行情况
	 */
	private static final boolean delete0(SQLiteDatabase db, String whereClause,
			String[] whereArgs) {
		return db.delete(TABLENAME, whereClause, whereArgs) > 0;
	}

	/**
	 * <p>
	 * <b>描述:</b> 解析数据类型,转成数据信息
	 * </p>
	 * 
	 * @param entity
	 *            要操作的数据
	 * @param forInsert
	 *            是否是入库的属性
	 * @return values 返回的数据信息
	 */
	private static final ContentValues tranEntity2CV(NewsBean entity,
			boolean forInsert) {
		// The capacity is only a size hint: 17 with infoId for inserts, 16 without it for updates.
		final ContentValues values = new ContentValues(forInsert ? 17 : 16);
		values.put(COLUMNS.INFOCREATETIME, entity.getInfoCreatetime());
		values.put(COLUMNS.INFOSOURCE, entity.getInfoSource());
		values.put(COLUMNS.INFOTITLE, entity.getInfoTitle());
		if (forInsert) {
			// infoId goes into the values only on insert, so an update cannot move a row to
			// another key.
			values.put(COLUMNS.INFOID, entity.getInfoId());
		}
		// An empty read flag is left out, so an update keeps the stored is_read value instead of
		// clearing it.
		if (StringUtil.isNotEmpty(entity.getIsRead())) {// 是否阅读过资讯
			values.put(COLUMNS.ISREAD, entity.getIsRead());
		}
		values.put(COLUMNS.CLIENTTYPE, entity.getClientType());
		values.put(COLUMNS.INFOFILE, entity.getInfoFile());
		values.put(COLUMNS.INFOSTATUS, entity.getInfoStatus());
		values.put(COLUMNS.INFOCREATOR, entity.getInfoCreator());
		values.put(COLUMNS.INFOCLS, entity.getInfoCls());
		values.put(COLUMNS.INFOCONTENT, entity.getInfoContent());
		values.put(COLUMNS.INFOABSTRACT, entity.getInfoAbstract());
		values.put(COLUMNS.KEYNUM, entity.getKeyNum());
		values.put(COLUMNS.DZCOUNT, entity.getDzCount());
		values.put(COLUMNS.PLCOUNT, entity.getPlCount());
		values.put(COLUMNS.INFOTYPE, entity.getInfoType());
		values.put(COLUMNS.UPDATETIME, entity.getUpdateTime());
		return values;
	}

	/**
	 * <p>
	 * <b>描述:</b> 批量插入数据库方法
	 * </p>
	 * 
	 * @param newsBeen
	 *            要插入的数据集合
	 * @return flag 操作执行情况
	 */
	public boolean bulkInsert(List<NewsBean> newsBeen) {
		boolean flag = true;
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();
			// The first failing insert stops the loop, and every earlier insert in this call is
			// rolled back.
			for (int i = 0, nlen = newsBeen.size(); i < nlen; i++) {
				if (!insert0(db, newsBeen.get(i))) {
					flag = false;
					break;
				}
			}
			if (flag) {
				// endTransaction in finally commits only if this was reached; otherwise it rolls
				// back. An empty list commits nothing and returns true.
				db.setTransactionSuccessful();
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			flag = false;
		} finally {
			if (db != null)
				db.endTransaction();
		}
		return flag;
	}

	/**
	 * <p>
	 * <b>描述:</b> 批量更新数据库方法
	 * </p>
	 * 
	 * @param newsBeens
	 *            要更新的数据集合
	 * @return flag 操作执行情况
	 */
	public boolean bulkUpdate(List<NewsBean> newsBeens) {
		boolean flag = true;
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();
			NewsBean entity;
			// One argument array is reused for every row, since update0 only reads it during the
			// call.
			String[] array = new String[1];
			for (int i = 0, nlen = newsBeens.size(); i < nlen; i++) {
				entity = newsBeens.get(i);
				array[0] = String.valueOf(entity.getInfoId());
				// update0 is false when no row matched, so one missing id rolls back the whole
				// update batch.
				if (!update0(db, entity, COLUMNS.INFOID + "=?", array)) {
					flag = false;
					break;
				}
			}
			if (flag) {
				db.setTransactionSuccessful();
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			flag = false;
		} finally {
			if (db != null)
				db.endTransaction();
		}
		return flag;
	}

	/**
	 * <p>
	 * <b>描述:</b> 批量删除数据库方法
	 * </p>
	 * 
	 * @param entities
	 *            要删除的数据集合
	 * @return flag 操作执行情况
	 */
	public boolean bulkDelete(List<NewsBean> entities) {
		boolean flag = false;
		SQLiteDatabase db = null;
		StringBuffer sb = null;
		try {
			sb = new StringBuffer();
			// For three entities nlen is 2, giving "infoId IN(?, ?, ? )". An empty list leaves
			// "infoId IN(" unclosed, SQLite rejects it, and the caught SQLException makes the
			// result false.
			sb.append(COLUMNS.INFOID).append(" IN(");
			String[] args = new String[entities.size()];
			for (int i = 0, nlen = entities.size() - 1; i <= nlen; i++) {
				args[i] = String.valueOf(entities.get(i).getInfoId());
				sb.append("?").append(
						i == nlen ? " )" : ", ");
			}
			db = mDb;
			// This is a single statement with no explicit transaction; the result is true if any
			// listed row was deleted.
			flag = delete0(db, sb.toString(), args);
		} catch (SQLException ex) {
			ex.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * <p>
	 * <b>描述:</b> 删除整表数据
	 * </p>
	 * 
	 * @param db
	 *            数据库执行更新的对象
	 */
	public static final void DELTable(SQLiteDatabase db) {
		// Removes every row but keeps the table and its schema.
		db.execSQL("DELETE from " + TABLENAME + ";");
	}

	/**
	 * <p>
	 * <b>描述:</b> 删除表格
	 * </p>
	 * 
	 * @param db
	 *            数据库执行更新的对象
	 */
	static final void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME + ";");
	}

	/**
	 * <p>
	 * <b>描述:</b> 建表函数
	 * </p>
	 * 
	 * @param db
	 *            数据库执行更新的对象
	 */
	static final void createTable(SQLiteDatabase db) {

		final StringBuilder sb = new StringBuilder();
		// Declaring infoId as INTEGER PRIMARY KEY makes it the row id, so duplicate ids are
		// rejected. The like and comment counts are stored as TEXT.
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLENAME).append("(")
				.append(COLUMNS.INFOCREATETIME).append(" TEXT,")
				.append(COLUMNS.INFOSOURCE).append(" TEXT,")
				.append(COLUMNS.INFOTITLE).append(" TEXT,")
				.append(COLUMNS.INFOID).append(" INTEGER PRIMARY KEY,")
				.append(COLUMNS.CLIENTTYPE).append(" TEXT,")
				.append(COLUMNS.INFOFILE).append(" TEXT,")
				.append(COLUMNS.INFOSTATUS).append(" TEXT,")
				.append(COLUMNS.INFOCREATOR).append(" TEXT,")
				.append(COLUMNS.INFOCLS).append(" TEXT,")
				.append(COLUMNS.INFOCONTENT).append(" TEXT,")
				.append(COLUMNS.INFOABSTRACT).append(" TEXT,")
				.append(COLUMNS.DZCOUNT).append(" TEXT,")
				.append(COLUMNS.PLCOUNT).append(" TEXT,")
				.append(COLUMNS.ISREAD).append(" TEXT,")
				.append(COLUMNS.UPDATETIME).append(" TEXT,")
				.append(COLUMNS.KEYNUM).append(" TEXT,")
				.append(COLUMNS.INFOTYPE).append(" TEXT")
				.append(");");
		db.execSQL(sb.toString());
	}

	/**
	 * 表字段
	 */
	public static final class COLUMNS {

		/**
		 * 资讯创建时间
		 */
		public static final String INFOCREATETIME = "infoCreatetime";

		/**
		 * 信息来源
		 */
		public static final String INFOSOURCE = "infoSource";

		/**
		 * 标题
		 */
		public static final String INFOTITLE = "infoTitle";

		/**
		 * 信息id
		 */
		public static final String INFOID = "infoId";

		/**
		 * 终端类型
		 */
		public static final String CLIENTTYPE = "clientType";

		/**
		 * 资源文件
		 */
		public static final String INFOFILE = "infoFile";

		/**
		 * 状态
		 */
		public static final String INFOSTATUS = "infoStatus";

		/**
		 * 操作人员
		 */
		public static final String INFOCREATOR = "infoCreator";

		/**
		 * 分类
		 */
		public static final String INFOCLS = "infoCls";

		/**
		 * 内容
		 */
		public static final String INFOCONTENT = "infoContent";

		/**
		 * 简介
		 */
		public static final String INFOABSTRACT = "infoAbstract";
		/**
		 * 点赞数量
		 */
		public static final String DZCOUNT = "countDz";
		/**
		 * 评论数量
		 */
		public static final String PLCOUNT = "coungPl";

		/**
		 * 是否阅读过资讯
		 */
		public static final String ISREAD = "is_read";

		/**
		 * 同步数据时间
		 */
		public static final String UPDATETIME = "update_time";
		
		/**
		 * 关键字符
		 */
		public static final String KEYNUM = "keynum";

		/**
		 * 信息收藏的类型
		 */
		public static final String INFOTYPE = "infoType";
	}

}
