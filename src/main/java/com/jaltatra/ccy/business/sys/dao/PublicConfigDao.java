/*
 * Stores public configuration records in one SQLite table and reads them back as PublicConfigBean
 * objects. syncPublic is the write path: it counts each bean's config_id, then sends new ids to
 * bulkInsert and known ids to bulkUpdate, each in its own transaction. Reads start in query, which
 * selects the twelve COLUMNS names; queryToList turns the cursor into beans, and queryFirst builds
 * on it. All instances share the database handle from BaseDBHelper and the static SYNC monitor,
 * which queryToList and queryTotalRows lock.
 */
package com.jaltatra.ccy.business.sys.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaltatra.ccy.business.sys.domain.PublicConfigBean;
import com.jaltatra.ccy.core.BaseDBHelper;

import java.util.ArrayList;
import java.util.List;

public class PublicConfigDao {
	
	/**
	 * Static, so every dao instance locks the same monitor while a read cursor is open.
	 */
	public static final Object SYNC = new Object();
	public final static String TABLENAME = "biz_public_config";

private final SQLiteDatabase mDb;
	
	public PublicConfigDao(){
		mDb = BaseDBHelper.getDatabase();
	}
	
	public void syncPublic(List<PublicConfigBean> list) {
		List<PublicConfigBean> insertList = new ArrayList<PublicConfigBean>();
		List<PublicConfigBean> updateList = new ArrayList<PublicConfigBean>();
		PublicConfigBean pubBean;
		for (int i = 0; i < list.size(); i++) {
			pubBean = list.get(i);
			// Each bean costs one COUNT query. Sending an existing id to insert would break the
			// primary key and roll back the whole insert batch.
			if (!isConfig(pubBean.getConfig_id())) {
				insertList.add(pubBean);
			} else {
				updateList.add(pubBean);
			}
		}
		// Inserts commit before updates begin, so a failed update batch does not undo them.
		bulkInsert(insertList);
		bulkUpdate(updateList);
	}
	
	public boolean isConfig(String configid) {
		int rows = queryTotalRows("config_id = ?", new String[] { configid });
		if (rows > 0) {
			return true;
		}
		return false;
	}
	
	public PublicConfigBean getUpdateTime() {
		// The clause is non-empty, so query adds WHERE, and 1=1 gives ORDER BY a condition to
		// follow. update_time is TEXT, so the first row holds the greatest value by text
		// comparison. An empty table gives null.
		PublicConfigBean pubBean = queryFirst(" 1=1 order by update_time desc", new String[] {});
		return pubBean;
	}
	
	public List<PublicConfigBean> queryToListByGroup(String config_group_id){
		// config_seq is a TEXT column, so "10" sorts before "2". Returns null, not an empty list,
		// when nothing matches.
		return queryToList("config_group_seq =? and is_delete =? order by config_seq",
				new String[] { config_group_id ,"1"});
	}

    /**
     * These names must match createTable and the literal column list in query; queryToList finds
     * each one by name.
     */
    public final static class COLUMNS{
        
        public static final String CONFIG_PATH = "config_path";
        
        public static final String TEXT2 = "text2";
        
        public static final String TEXT1 = "text1";
        
        public static final String IS_DELETE = "is_delete";
        
        public static final String UPDATE_TIME = "update_time";
        
        public static final String CONFIG_TITLE = "config_title";
        
        public static final String CONFIG_ACTION = "config_action";
        
        public static final String TEXT3 = "text3";
        
        public static final String CONFIG_ID = "config_id";
        
        public static final String CONFIG_SEQ = "config_seq";
        
        public static final String CONFIG_GROUP_SEQ = "config_group_seq";

        public static final String CONFIG_REMARK = "config_remark";
    }

    /**
	 * <P>
	 * DESCRIPTION: 查询数据<br/>
	 * 
	 * @param clause where条件
	 * @param args where条件值
	 */
	public Cursor query(String clause, String[] args) {
		// WHERE and the clause are appended only for a non-empty clause, and the clause goes in as
		// raw text, so values belong in args behind ? placeholders. The caller must close the
		// returned cursor.
		StringBuilder query = new StringBuilder("SELECT");
		query.append(' ')
				.append("config_path,text2,text1,is_delete,update_time,config_title,config_action,config_id,text3,config_seq,config_group_seq,config_remark")
				.append(' ')
				.append("FROM")
				.append(' ')
				.append(TextUtils.isEmpty(clause) ? TABLENAME : TABLENAME
						+ " WHERE " + clause);
		return mDb.rawQuery(query.toString(), args);
	}

	/**
	 * <P>
	 * DESCRIPTION: 查询数据<br/>
	 * 
	 * @param clause where条件
	 * @param args where条件值
	 */
	public List<PublicConfigBean> queryToList(String clause, String[] args) {
		// Returns null both when no row matches and on SQLException, so callers must check for
		// null.
		Cursor cu = null;
		try {
			synchronized (SYNC) {
				cu = query(clause, args);
				if (cu != null && cu.getCount() >= 1) {
					final List<PublicConfigBean> lists = new ArrayList<PublicConfigBean>(
							cu.getCount());
					PublicConfigBean info = null;
					while (cu.moveToNext()) {
						info = new PublicConfigBean();
						// Every column is read by name, and SQL NULL becomes "", so no field set
						// here is null.
						info.setConfig_path(cu.isNull(cu
								.getColumnIndex(COLUMNS.CONFIG_PATH)) ? ""
								: cu.getString(cu
										.getColumnIndex(COLUMNS.CONFIG_PATH)));
						info.setText2((cu.isNull(cu
								.getColumnIndex(COLUMNS.TEXT2)) ? "" : cu
								.getString(cu.getColumnIndex(COLUMNS.TEXT2))));
						info.setText1(cu.isNull(cu.getColumnIndex(COLUMNS.TEXT1)) ? ""
								: cu.getString(cu.getColumnIndex(COLUMNS.TEXT1)));
						info.setIs_delete(cu.isNull(cu
								.getColumnIndex(COLUMNS.IS_DELETE)) ? ""
								: cu.getString(cu
										.getColumnIndex(COLUMNS.IS_DELETE)));
						info.setUpdate_time((cu.isNull(cu
								.getColumnIndex(COLUMNS.UPDATE_TIME)) ? "" : cu
								.getString(cu.getColumnIndex(COLUMNS.UPDATE_TIME))));
						info.setConfig_title((cu.isNull(cu
								.getColumnIndex(COLUMNS.CONFIG_TITLE)) ? ""
								: cu.getString(cu
										.getColumnIndex(COLUMNS.CONFIG_TITLE))));
						info.setConfig_action(cu.isNull(cu.getColumnIndex(COLUMNS.CONFIG_ACTION)) ? "" 
								: cu.getString(cu.getColumnIndex(COLUMNS.CONFIG_ACTION)));
						info.setConfig_id(cu.isNull(cu.getColumnIndex(COLUMNS.CONFIG_ID)) ? "" 
								: cu.getString(cu.getColumnIndex(COLUMNS.CONFIG_ID)));
						info.setText3(cu.isNull(cu.getColumnIndex(COLUMNS.TEXT3)) ? "" 
								: cu.getString(cu.getColumnIndex(COLUMNS.TEXT3)));
						info.setConfig_seq(cu.isNull(cu.getColumnIndex(COLUMNS.CONFIG_SEQ)) ? ""
								: cu.getString(cu.getColumnIndex(COLUMNS.CONFIG_SEQ)));
						
						info.setConfig_group_seq(cu.isNull(cu.getColumnIndex(COLUMNS.CONFIG_GROUP_SEQ)) ? ""
								: cu.getString(cu.getColumnIndex(COLUMNS.CONFIG_GROUP_SEQ)));
						info.setConfig_remark(cu.isNull(cu.getColumnIndex(COLUMNS.CONFIG_REMARK)) ? ""
								: cu.getString(cu.getColumnIndex(COLUMNS.CONFIG_REMARK)));
						lists.add(info);
					}
					return lists;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// The finally block runs on every path, including the return inside the loop's block,
			// so the cursor is always closed.
			if (cu != null) {
				cu.close();
				cu = null;
			}
		}
		return null;
	}

	/**
	 * <P>
	 * DESCRIPTION: 查询数据<br/>
	 * 
	 * @param clause where条件
	 * @param args where条件值
	 */
	public PublicConfigBean queryFirst(String clause, String[] args) {
		final List<PublicConfigBean> lists = queryToList(clause, args);
		// Only the first bean is kept, even when the clause matches many rows.
		return (lists != null && lists.size() > 0) ? lists.get(0) : null;
	}

	/**
	 * <P>
	 * DESCRIPTION: 查询总条数<br/>
	 * 
	 * @param clause where条件
	 * @param args where条件值
	 */
	public int queryTotalRows(String clause, String[] args) {
		StringBuilder query = new StringBuilder("SELECT");
		query.append(' ').append("COUNT(*)").append(' ').append("FROM").append(
				' ').append(
				TextUtils.isEmpty(clause) ? TABLENAME : TABLENAME
						+ " WHERE " + clause);
		Cursor cu = null;
		try {
			synchronized (SYNC) {
				cu = mDb.rawQuery(query.toString(), args);
				if (cu != null && cu.moveToFirst()) {
					return cu.getInt(0);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cu != null) {
				cu.close();
				cu = null;
			}
		}
		// Reached on SQLException, so an error and a count of zero both come back as 0.
		return 0;
	}

	/**
	 * <P>
	 * DESCRIPTION:插入数据<br/>
	 * 
	 * @param entity 插入对象
	 */
	public boolean insert(PublicConfigBean entity) {
		boolean result = false;
		try {
			result = insert0(mDb, entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean update(PublicConfigBean entity) {
		boolean result = false;
		try {
			// The id is used only as the WHERE argument and is left out of the values, so an
			// update never changes config_id. False means no row had that id.
			result = update0(mDb, entity, "config_id=?",
					new String[] { String.valueOf(entity.getConfig_id()) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean delete(PublicConfigBean entity) {
		boolean result = false;
		try {
			result = delete0(mDb, "config_id=?", new String[] { String.valueOf(entity.getConfig_id()) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static final boolean insert0(SQLiteDatabase db, PublicConfigBean entity) {
		// Because config_id is the INTEGER PRIMARY KEY, the returned row id equals config_id. A
		// failed insert gives -1, and a non-positive id also reads as failure.
		return db.insert(TABLENAME, null, tranEntity2CV(entity, true)) > 0;
	}

	private static final boolean update0(SQLiteDatabase db, PublicConfigBean entity, String whereClause, String[] whereArgs) {
		return db.update(TABLENAME, tranEntity2CV(entity, false), whereClause, whereArgs) > 0;
	}

	private static final boolean delete0(SQLiteDatabase db, String whereClause, String[] whereArgs) {
		return db.delete(TABLENAME, whereClause, whereArgs) > 0;
	}

	private static final ContentValues tranEntity2CV(PublicConfigBean entity,boolean forInsert) {
		// The capacity matches the puts below: eleven columns always, plus config_id when
		// inserting.
		ContentValues cv = new ContentValues(forInsert ? 12 : 11);
		cv.put(COLUMNS.CONFIG_PATH, entity.getConfig_path());
		cv.put(COLUMNS.TEXT2, entity.getText2());
		cv.put(COLUMNS.TEXT1, entity.getText1());
		cv.put(COLUMNS.IS_DELETE, entity.getIs_delete());
		cv.put(COLUMNS.UPDATE_TIME, entity.getUpdate_time());
		cv.put(COLUMNS.CONFIG_TITLE, entity.getConfig_title());
		cv.put(COLUMNS.CONFIG_SEQ, entity.getConfig_seq());
		cv.put(COLUMNS.CONFIG_GROUP_SEQ, entity.getConfig_group_seq());
		cv.put(COLUMNS.CONFIG_ACTION, entity.getConfig_action());
		if (forInsert) {
			cv.put(COLUMNS.CONFIG_ID, entity.getConfig_id());
		}
		cv.put(COLUMNS.TEXT3, entity.getText3());
		cv.put(COLUMNS.CONFIG_REMARK, entity.getConfig_remark());
		return cv;
	}

	/**
	 * 
	 * <P>
	 * DESCRIPTION: Bulk inserts a list of entities.<br/>
	 * 
	 * @param list 批量插入对象集合
	 */
	public boolean bulkInsert(List<PublicConfigBean> list) {
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();
			for (int i = 0, nlen = list.size(); i < nlen; ++i) {
				// Returning here skips setTransactionSuccessful, so endTransaction rolls back
				// every row this call inserted. An empty list commits nothing and returns true.
				if (!insert0(db, list.get(i))) {
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// The transaction commits only if setTransactionSuccessful ran first.
				db.endTransaction();
				db = null;
			}
		}
		return false;
	}

	/**
	 * 
	 * <P>
	 * DESCRIPTION:批量更新对象<br/>
	 * 
	 * @param list 批量更新对象集合
	 */
	public boolean bulkUpdate(List<PublicConfigBean> list) {
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();
			// One array is reused for every row, and each update0 call finishes before the next id
			// overwrites it.
			final String[] array = new String[1];
			PublicConfigBean entity;
			for (int i = 0, nlen = list.size(); i < nlen; ++i) {
				entity = list.get(i);
				array[0] = String.valueOf(entity.getConfig_id());
				// An id with no matching row returns false and rolls back all earlier updates in
				// this batch.
				if (!update0(db, entity, "config_id=?", array)) {
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db = null;
			}
		}
		return false;
	}

	/**
	 * 
	 * <P>
	 * DESCRIPTION: Delete entities for list.<br/>
	 * 
	 * @param list list
	 */
	public boolean bulkDelete(List<PublicConfigBean> list) {
		try {
			// Each bean adds one placeholder. Ids 5 and 9 give the clause "config_id IN(?, ? )"
			// with args {"5", "9"}.
			final StringBuffer buffer = new StringBuffer().append("config_id")
					.append(" IN(");
			// ids are bound as arguments instead of concatenated into the SQL
			final String[] args = new String[list.size()];
			// nlen is the last index, so that index closes the list with " )" and every earlier
			// index adds ", ".
			for (int i = 0, nlen = list.size() - 1; i <= nlen; ++i) {
				buffer.append("?").append(
						i == nlen ? " )" : ", ");
				args[i] = String.valueOf(list.get(i).getConfig_id());
			}

			// This is one DELETE with no transaction around it. It returns true if at least one
			// row was removed.
			return delete0(mDb, buffer.toString(), args);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	static final void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME + ";");
	}

	static final void createTable(SQLiteDatabase db) {
		// INTEGER PRIMARY KEY makes config_id the rowid alias, and every other column is TEXT.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME + "(" +
						COLUMNS.CONFIG_PATH + " TEXT," + 
						COLUMNS.TEXT2 + " TEXT," + 
						COLUMNS.TEXT1 + " TEXT," + 
						COLUMNS.IS_DELETE + " TEXT," + 
						COLUMNS.UPDATE_TIME + " TEXT," + 
						COLUMNS.CONFIG_TITLE + " TEXT," + 
						COLUMNS.CONFIG_ACTION + " TEXT," + 
						
						COLUMNS.CONFIG_ID + " INTEGER PRIMARY KEY," + 
						COLUMNS.TEXT3 + " TEXT," + 
						COLUMNS.CONFIG_SEQ + " TEXT," + 
						COLUMNS.CONFIG_GROUP_SEQ + " TEXT," + 
						COLUMNS.CONFIG_REMARK + " TEXT);");
	}

}
