/*
 * Stores and reads rows of the biz_user_class_relation table, each linking a user to a class and
 * optionally a child, with a nickname, an update time and an is_delete value. Reads go through
 * query, which builds a fixed column list, and queryToList, which turns the cursor into
 * RelationBean objects; the named finders only supply WHERE fragments. Writes use ContentValues
 * from tranEntity2CV, either one row at a time or in one transaction per batch. syncRelationBean
 * joins both sides: a per-bean existence check decides between insert and update. All operations
 * share the database handle taken when the object is created.
 */
package com.jaltatra.ccy.business.contacts.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaltatra.ccy.business.contacts.domain.RelationBean;
import com.jaltatra.ccy.core.BaseDBHelper;
import com.jaltatra.ccy.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RelationDao {

	/**
	 * Lock held by queryToList and queryTotalRows around each read; the write methods do not take
	 * it.
	 */
	public static final Object SYNC = new Object();

	/**
	 * 表名
	 */
	public static final String TABLENAME = "biz_user_class_relation";

	/**
	 * 表的列
	 * 
	 */
	public static final class COLUMNS {
		/**
		 * 孩子ID
		 */
		public static final String CHILD_ID = "child_id";
		/**
		 * 班级ID
		 */
		public static final String CLASS_ID = "class_id";
		/**
		 * 用户ID
		 */
		public static final String USER_ID = "user_id";

		/**
		 * 主键ID
		 */
		public static final String ID = "relation_id";
		/**
		 * 更新时间
		 */
		public static final String UPDATE_TIME = "update_time";

		/**
		 * 删除标记
		 */
		public static final String IS_DELETE = "is_delete";
		/**
		 * 昵称
		 */
		public static final String NICKNAME = "nickname";
	}

	/**
	 * Fetched once per instance, so every method of one instance works on the same handle.
	 */
	private final SQLiteDatabase mDb = BaseDBHelper.getDatabase();

	/**
	 * Each bean costs one COUNT query. New ids are inserted in one transaction and known ids
	 * updated in a second one, so a failure in the update batch does not undo the inserts.
	 */
	public void syncRelationBean(List<RelationBean> list) {
		RelationBean bean;

		List<RelationBean> insertList = new ArrayList<RelationBean>();
		List<RelationBean> updateList = new ArrayList<RelationBean>();

		for (int i = 0; i < list.size(); i++) {
			bean = list.get(i);
			if (isRelation(bean.getId()) == false) {
				insertList.add(bean);
			} else {
				updateList.add(bean);
			}
		}

		bulkInsert(insertList);
		bulkUpdate(updateList);
	}

	public boolean isRelation(String id) {
		int i = queryTotalRows(COLUMNS.ID + " = ?", new String[] { id });
		if (i > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The ORDER BY rides inside the selection because query appends the selection after WHERE; 1=1
	 * keeps that clause valid. Returns the row with the greatest update_time compared as text, or
	 * null when the table is empty or the query fails.
	 */
	public RelationBean getUpdateTime() {
		RelationBean bean = queryFirst("1=1 order by update_time desc",
				new String[] {});
		return bean;
	}

	/**
	 * Rows for one user whose is_delete is the string "1", highest class id first.
	 */
	public List<RelationBean> queryToListWithClass(String userid) {
		List<RelationBean> list = queryToList(COLUMNS.USER_ID
				+ "=? and is_delete=? order by class_id desc ", new String[] {
				userid, "1"

		});
		return list;
	}

	public List<RelationBean> queryToListWithStu(String userid,
			String classid) {
		List<RelationBean> list;
		// With no classid, the subquery collects every class the user appears in, and all matching
		// relation rows of those classes are returned; otherwise only rows of the given class.
		if (StringUtil.isEmpty(classid)) {
			list = queryToList(COLUMNS.CLASS_ID
					+ " in (select class_id from " + TABLENAME + " where "
					+ COLUMNS.USER_ID + " = ?) and is_delete=? order by class_id desc ",
					new String[] {
							userid, "1"

					});
		} else {
			list = queryToList(COLUMNS.CLASS_ID + "=? and is_delete=? order by class_id desc ", new String[] {
					classid, "1"
			});
		}
		return list;
	}

	/**
	 * child_id !=0 leaves out rows whose child_id is 0 or NULL.
	 */
	public List<RelationBean> queryToListWithUser(String userid) {
		List<RelationBean> list = queryToList(COLUMNS.USER_ID
				+ "=? and child_id !=0 and is_delete=? order by class_id desc ", new String[] {
				userid, "1"
		});
		return list;
	}

	/**
	 * 使用SQL查询
	 * 
	 * @param selection
	 *            查询条件
	 * @param selectionArgs
	 *            查询条件参数
	 * @return Cursor
	 */
	public Cursor query(String selection, String[] selectionArgs) {
		// The column order here is not relied on later, since queryToList looks each column up by
		// name.
		StringBuilder sb = new StringBuilder("SELECT ");
		sb.append(COLUMNS.CHILD_ID).append(",");
		sb.append(COLUMNS.CLASS_ID).append(",");
		sb.append(COLUMNS.USER_ID).append(",");
		sb.append(COLUMNS.ID).append(",");
		sb.append(COLUMNS.UPDATE_TIME).append(",");
		sb.append(COLUMNS.NICKNAME).append(",");
		sb.append(COLUMNS.IS_DELETE);
		sb.append(" FROM ");
		// An empty selection reads the whole table. The selection is pasted in as written, so it
		// may carry ORDER BY; only its ? placeholders are bound from selectionArgs. The caller
		// must close the returned cursor.
		sb.append(TextUtils.isEmpty(selection) ? TABLENAME : (TABLENAME + " WHERE " + selection));
		Cursor c = mDb.rawQuery(sb.toString(), selectionArgs);
		return c;
	}

	/**
	 * SQL查询，并封装为List<RelationBean>
	 * 
	 * @param selection
	 *            查询条件
	 * @param selectionArgs
	 *            查询条件参数
	 * @return List<RelationBean>
	 */
	public List<RelationBean> queryToList(String selection, String[] selectionArgs) {
		Cursor c = null;
		List<RelationBean> beans = null;
		try {
			synchronized (SYNC) {
				c = query(selection, selectionArgs);
				// Returns null rather than an empty list when nothing matches; ContactDao checks
				// for null before iterating.
				if (c != null && c.getCount() >= 1) {
					beans = new ArrayList<RelationBean>(c.getCount());
					RelationBean entity;
					while (c.moveToNext()) {
						entity = new RelationBean();
						// SQL NULL in any column becomes an empty string, so no string field of
						// the bean is left null by this mapping.
						entity.setChild_id(c.isNull(c.getColumnIndex(COLUMNS.CHILD_ID)) ? "" : c.getString(c
								.getColumnIndex(COLUMNS.CHILD_ID)));
						entity.setClass_id(c.isNull(c.getColumnIndex(COLUMNS.CLASS_ID)) ? "" : c.getString(c
								.getColumnIndex(COLUMNS.CLASS_ID)));

						entity.setUser_id(c.isNull(c.getColumnIndex(COLUMNS.USER_ID)) ? "" : c.getString(c
								.getColumnIndex(COLUMNS.USER_ID)));

						entity.setId(c.isNull(c.getColumnIndex(COLUMNS.ID)) ? "" : c.getString(c
								.getColumnIndex(COLUMNS.ID)));
						entity.setUpdate_time(c.isNull(c.getColumnIndex(COLUMNS.UPDATE_TIME)) ? "" : c.getString(c
								.getColumnIndex(COLUMNS.UPDATE_TIME)));

						entity.setIs_delete(c.isNull(c.getColumnIndex(COLUMNS.IS_DELETE)) ? "" : c.getString(c
								.getColumnIndex(COLUMNS.IS_DELETE)));
						entity.setNickname(c.isNull(c.getColumnIndex(COLUMNS.NICKNAME)) ? "" : c.getString(c
								.getColumnIndex(COLUMNS.NICKNAME)));
						beans.add(entity);
					}
				}
			}
		} catch (SQLException e) {
			// A failed query also yields null, the same result as no rows, so callers cannot tell
			// the two apart.
			beans = null;
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return beans;
	}

	/**
	 * SQL查询，返回第一条记录
	 * 
	 * @param selection
	 *            查询条件
	 * @param selectionArgs
	 *            查询条件参数
	 * @return RelationBean
	 */
	public RelationBean queryFirst(String selection, String[] selectionArgs) {
		RelationBean bean = null;
		List<RelationBean> list = queryToList(selection, selectionArgs);
		if (list != null && list.size() > 0)
			bean = list.get(0);
		return bean;
	}

	/**
	 * 使用SQL查询行数
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return 列表行数
	 */
	public int queryTotalRows(String selection, String[] selectionArgs) {
		Cursor c = null;
		int count = 0;
		StringBuilder sb = new StringBuilder("SELECT COUNT(*) FROM ");
		sb.append(TextUtils.isEmpty(selection) ? TABLENAME : (TABLENAME + " WHERE " + selection));
		try {
			synchronized (SYNC) {
				c = mDb.rawQuery(sb.toString(), selectionArgs);
				// Stays 0 when the cursor has no row or the query throws.
				if (c != null && c.moveToFirst())
					count = c.getInt(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return count;
	}

	public boolean insert(RelationBean bean) {
		boolean isSuccess = true;
		try {
			// SQLiteDatabase.insert returns -1 on failure, which insert0 turns into false.
			isSuccess = insert0(mDb, bean);
		} catch (SQLException e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}

	public boolean update(RelationBean bean) {
		boolean isSuccess = false;
		try {
			// Matches by relation_id. The id itself is left out of the values, so the primary key
			// is not rewritten. Returns false when no row matched.
			isSuccess = update0(mDb, bean, (COLUMNS.ID + "=?"),
					new String[] { String.valueOf(bean.getId()) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	public boolean delete(RelationBean bean) {
		boolean isSuccess = false;
		try {
			isSuccess = delete0(mDb, (COLUMNS.ID + "=?"),
					new String[] { String.valueOf(bean.getId()) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * 私有方法，不开放外部操作
	 * 
	 * @param db
	 * @param entity
	 * @return
	 */
	private static final boolean insert0(SQLiteDatabase db,
			final RelationBean entity) {
		// Only here does the id go into the values, so the new row keeps the bean's relation_id
		// instead of getting a generated one.
		return (db.insert(TABLENAME, null, tranEntity2CV(entity, true)) > 0);
	}

	/**
	 * 私有方法，不开放外部操作
	 * 
	 * @param db
	 * @param entity
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	private static final boolean update0(SQLiteDatabase db,
			final RelationBean entity, String selection, String[] selectionArgs) {
		return (db.update(TABLENAME, tranEntity2CV(entity, false), selection,
				selectionArgs) > 0);
	}

	/**
	 * 私有方法，不开放外部操作
	 * 
	 * @param db
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	private static final boolean delete0(SQLiteDatabase db, String selection,
			String[] selectionArgs) {
		return (db.delete(TABLENAME, selection, selectionArgs) > 0);
	}

	/**
	 * 私有方法，不开放外部操作
	 * 
	 * @param entity
	 * @return ContentValues
	 */
	private static final ContentValues tranEntity2CV(final RelationBean entity,
			final boolean isInsert) {
		// Capacity matches the count of puts: seven with the id, six without.
		ContentValues cv = new ContentValues(isInsert ? 7 : 6);
		cv.put(COLUMNS.CHILD_ID, entity.getChild_id());
		cv.put(COLUMNS.CLASS_ID, entity.getClass_id());
		cv.put(COLUMNS.USER_ID, entity.getUser_id());
		if (isInsert)
			cv.put(COLUMNS.ID, entity.getId());
		cv.put(COLUMNS.UPDATE_TIME, entity.getUpdate_time());
		cv.put(COLUMNS.IS_DELETE, entity.getIs_delete());
		cv.put(COLUMNS.NICKNAME, entity.getNickname());
		return cv;
	}

	/**
	 * SQLite事务，批量插入操作
	 * 
	 * @param beans
	 *            数据对象列表
	 */
	public boolean bulkInsert(List<RelationBean> beans) {
		boolean success = false;
		SQLiteDatabase db = null;
		try {
			db = mDb;
			// Everything up to endTransaction is one transaction; it commits only if
			// setTransactionSuccessful was reached.
			db.beginTransaction();
			RelationBean entity = null;
			for (int i = 0, nlen = beans.size(); i < nlen; i++) {
				entity = beans.get(i);
				// The first failed insert returns at once, and the finally block still ends the
				// transaction unmarked, so earlier inserts of the batch are rolled back. With
				// three beans and the second failing, none of them is kept. An empty list commits
				// nothing and returns true.
				if (!insert0(db, entity)) {
					return false;
				}
			}
			db.setTransactionSuccessful();
			success = true;
		} catch (SQLException e) {
			success = false;
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db = null;
			}
		}
		return success;
	}

	/**
	 * SQLite事务，批量更新操作
	 * 
	 * @param beans
	 *            数据对象列表
	 */
	public boolean bulkUpdate(List<RelationBean> beans) {
		boolean success = false;
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();
			RelationBean entity = null;
			int nlen = beans.size();
			// One array is reused for every bean, since update0 binds it only during each call.
			String[] array = new String[1];
			for (int i = 0; i < nlen; i++) {
				entity = beans.get(i);
				array[0] = String.valueOf(entity.getId());
				// A bean whose id matches no row makes update0 return false, which ends the loop
				// and rolls back the whole batch.
				if (!update0(db, entity, (COLUMNS.ID + "=?"), array)) {
					return success;
				}
			}
			db.setTransactionSuccessful();
			success = true;
		} catch (SQLException e) {
			success = false;
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db = null;
			}
		}
		return success;
	}

	public boolean bulkDelete(List<RelationBean> beans) {
		try {
			// Builds one placeholder per bean; for three beans the selection reads relation_id
			// IN(?, ?, ? ). All rows go in a single DELETE, which returns true if at least one row
			// was removed.
			StringBuffer sb = new StringBuffer();
			sb.append(COLUMNS.ID).append(" IN(");
			int nlen = beans.size() - 1;
			String[] args = new String[beans.size()];
			for (int i = 0; i <= nlen; i++) {
				sb.append("?");
				args[i] = String.valueOf(beans.get(i).getId());
				sb.append((i == nlen ? " )" : ", "));
			}
			return delete0(mDb, sb.toString(), args);
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Removes all rows but keeps the table and its schema.
	 */
	public static final void DELTable(SQLiteDatabase db) {
		db.execSQL("DELETE from " + TABLENAME + ";");
	}

	/**
	 * 删除表
	 * 
	 * @param db
	 */
	static final void dropTable(SQLiteDatabase db) {
		db.execSQL(new StringBuilder("DROP TABLE IF EXISTS ").append(TABLENAME)
				.append(";").toString());
	}

	/**
	 * 创建表
	 * 
	 * @param db
	 */
	static final void createTable(SQLiteDatabase db) {
		// relation_id is INTEGER PRIMARY KEY, so it is the rowid. All other columns are TEXT, so
		// ids and flags are stored as text and matched against string arguments. IF NOT EXISTS
		// makes repeated calls harmless.
		db.execSQL(new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(TABLENAME).append("(")
				.append(COLUMNS.CHILD_ID).append(" TEXT").append(",")
				.append(COLUMNS.CLASS_ID).append(" TEXT")
				.append(",").append(COLUMNS.USER_ID).append(" TEXT")
				.append(",").append(COLUMNS.ID)
				.append(" INTEGER PRIMARY KEY").append(",")
				.append(COLUMNS.UPDATE_TIME).append(" TEXT")
				.append(",").append(COLUMNS.NICKNAME).append(" TEXT")
				.append(",").append(COLUMNS.IS_DELETE).append(" TEXT")
				.append(")").append(";")
				.toString());
	}
}
