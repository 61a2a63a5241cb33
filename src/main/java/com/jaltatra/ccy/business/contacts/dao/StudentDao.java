/*
 * Keeps student records in one SQLite table and maps its rows to and from StudentBean.
 * syncStudentBean splits incoming beans by whether their address_id already exists, then writes
 * them through the transactional bulkInsert and bulkUpdate, which share insert0, update0 and
 * tranEntity2CV with the single-row methods. Reads go through query, which builds an explicit
 * column list; queryToList copies each row into a bean, and queryFirst and the finder methods
 * build on it. The static table methods take a database argument instead of using mDb.
 */
package com.jaltatra.ccy.business.contacts.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaltatra.ccy.business.contacts.domain.StudentBean;
import com.jaltatra.ccy.core.BaseDBHelper;

import java.util.ArrayList;
import java.util.List;

public class StudentDao {
	/**
	 * Static lock taken only by queryToList and queryTotalRows, so reads across instances run one
	 * at a time; the write methods do not take it.
	 */
	public static final Object SYNC = new Object();
	public static final String TABLENAME = "biz_stu_info";
	/**
	 * Fetched once when the DAO is constructed and shared by every instance method, including both
	 * bulk transactions.
	 */
	private final SQLiteDatabase mDb = BaseDBHelper.getDatabase();

	public static final class COLUMNS {
		public static final String ADDRESS_ID = "address_id";// 主键
		public static final String UPDATE_TIME = "update_time";// 更新时间
		public static final String IN_TIME = "in_time";// 开始时间
		public static final String CLASS_ID = "class_id";// 班级
		public static final String CREATE_TIME = "create_time";// 创建时间
		public static final String MOBILE1 = "mobile1";// 电话1
		public static final String MOBILE3 = "mobile3";// 电话3
		public static final String NAME = "name";// 名称
		public static final String XH = "xh";// 排序号
		public static final String IS_DELETE = "is_delete";// 离开标记
		public static final String ADDRESS = "address";// 地址
		public static final String REMARK = "remark";// 描述
		public static final String MOBILE2 = "mobile2";
	}

	/**
	 * Runs one COUNT query per bean, then inserts the new ones and updates the existing ones in
	 * two separate transactions. Both boolean results are ignored, so a rolled-back batch is not
	 * reported to the caller.
	 */
	public void syncStudentBean(List<StudentBean> beans) {
		List<StudentBean> insertList = new ArrayList<StudentBean>();
		List<StudentBean> upDateList = new ArrayList<StudentBean>();
		for (int i = 0; i < beans.size(); i++) {
			StudentBean bean = beans.get(i);
			if (!isStudent(bean.getId())) {
				insertList.add(bean);
			} else {
				upDateList.add(bean);
			}
		}
		bulkInsert(insertList);
		bulkUpdate(upDateList);

	}

	/**
	 * True when at least one row has this address_id, counted with a bound argument rather than
	 * loading the row.
	 */
	public boolean isStudent(String address_id) {
		int state = queryTotalRows(COLUMNS.ADDRESS_ID + " = ?",
				new String[] { address_id });
		return state > 0 ? true : false;
	}

	/**
	 * The "1=1" gives query a non-empty where, so it emits WHERE and the ORDER BY can follow. The
	 * result is the row with the largest update_time by text order, or null when the table is
	 * empty.
	 */
	public StudentBean getUpdateTime() {
		return queryFirst(
				"1=1 order by " + COLUMNS.UPDATE_TIME + " desc", new String[] {});
	}

	/**
	 * Accepts a comma list such as "'a', 'b'": trimming and stripping one pair of quotes gives
	 * args ["a","b","1"] and the clause "address_id in (?,?) and is_delete =?". A null or empty
	 * input becomes one empty-string id.
	 */
	public List<StudentBean> queryToListStudent(String ids) {
		final String[] parts = (ids == null ? "" : ids).split(",");
		final String[] whereArgs = new String[parts.length + 1];
		final StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			String id = parts[i].trim();
			if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
				id = id.substring(1, id.length() - 1);
			}
			whereArgs[i] = id;
			placeholders.append(i == 0 ? "?" : ",?");
		}
		// The final slot binds is_delete, so only rows whose flag equals "1" are returned, sorted
		// by name descending.
		whereArgs[parts.length] = "1";
		return queryToList(COLUMNS.ADDRESS_ID + " in (" + placeholders + ")" + " and "
				+ COLUMNS.IS_DELETE + " =? order by "
				+ COLUMNS.NAME + " desc ", whereArgs);

	}

	/**
	 * where is appended as raw SQL after WHERE, so values must be passed through whereArgs with
	 * matching "?" placeholders. An empty or null where selects the whole table.
	 */
	public Cursor query(String where, String[] whereArgs) {
		final StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		sb.append(COLUMNS.ADDRESS_ID);
		sb.append(',');
		sb.append(COLUMNS.UPDATE_TIME);
		sb.append(',');
		sb.append(COLUMNS.IN_TIME);
		sb.append(',');
		sb.append(COLUMNS.CLASS_ID);
		sb.append(',');
		sb.append(COLUMNS.CREATE_TIME);
		sb.append(',');
		sb.append(COLUMNS.MOBILE1);
		sb.append(',');
		sb.append(COLUMNS.MOBILE3);
		sb.append(',');
		sb.append(COLUMNS.NAME);
		sb.append(',');
		sb.append(COLUMNS.XH);
		sb.append(',');
		sb.append(COLUMNS.IS_DELETE);
		sb.append(',');
		sb.append(COLUMNS.ADDRESS);
		sb.append(',');
		sb.append(COLUMNS.REMARK);
		sb.append(',');
		sb.append(COLUMNS.MOBILE2);
		sb.append(" FROM ");
		sb.append(TextUtils.isEmpty(where) ? TABLENAME : TABLENAME
				+ " WHERE " + where);
		return mDb.rawQuery(sb.toString(), whereArgs);
	}

	/**
	 * Returns null, not an empty list, when no row matches or an SQLException occurs. Each SQL
	 * NULL column is stored in the bean as an empty string.
	 */
	public List<StudentBean> queryToList(String where, String[] whereArgs) {
		Cursor cursor = null;
		try {
			synchronized (SYNC) {
				cursor = query(where, whereArgs);
				if (cursor != null && cursor.getCount() >= 1) {

					final List<StudentBean> bms = new ArrayList<StudentBean>(
							cursor.getCount());
					while (cursor.moveToNext()) {
						StudentBean bm = new StudentBean();
						bm.setId(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.ADDRESS_ID)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.ADDRESS_ID)));
						bm.setUpdateTime(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.UPDATE_TIME)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.UPDATE_TIME)));
						bm.setInTime(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.IN_TIME)) ? "" : cursor
								.getString(cursor
										.getColumnIndex(COLUMNS.IN_TIME)));
						bm.setClassid(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.CLASS_ID)) ? "" : cursor
								.getString(cursor
										.getColumnIndex(COLUMNS.CLASS_ID)));
						bm.setCreateTime(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.CREATE_TIME)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.CREATE_TIME)));
						bm.setMobile1(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.MOBILE1)) ? "" : cursor
								.getString(cursor
										.getColumnIndex(COLUMNS.MOBILE1)));

						bm.setName(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.NAME)) ? "" : cursor
								.getString(cursor.getColumnIndex(COLUMNS.NAME)));
						bm.setXh(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.XH)) ? "" : cursor
								.getString(cursor.getColumnIndex(COLUMNS.XH)));
						bm.setInDelete(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.IS_DELETE)) ? ""
								: cursor.getString(cursor
										.getColumnIndex(COLUMNS.IS_DELETE)));
						bm.setAddress(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.ADDRESS)) ? "" : cursor
								.getString(cursor
										.getColumnIndex(COLUMNS.ADDRESS)));
						bm.setRemark(cursor.isNull(cursor
								.getColumnIndex(COLUMNS.REMARK)) ? "" : cursor
								.getString(cursor.getColumnIndex(COLUMNS.REMARK)));
						bms.add(bm);
					}
					cursor.close();
					return bms;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Loads every matching row and keeps only the first, so the where clause should carry its own
	 * ORDER BY.
	 */
	public StudentBean queryFirst(String where, String[] whereArgs) {
		final List<StudentBean> entitys = queryToList(where, whereArgs);
		return entitys != null && entitys.size() > 0 ? entitys.get(0) : null;
	}

	/**
	 * Returns 0 both when nothing matches and when the query fails, so callers cannot tell the two
	 * apart.
	 */
	public int queryTotalRows(String where, String[] whereArgs) {
		final String sql = "SELECT COUNT(*) FROM "
				+ (TextUtils.isEmpty(where) ? TABLENAME : TABLENAME
						+ " WHERE " + where);
		Cursor cursor = null;
		try {
			synchronized (SYNC) {
				cursor = mDb.rawQuery(sql, whereArgs);
				if (cursor != null && cursor.moveToFirst())
					return cursor.getInt(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return 0;
	}

	public boolean insert(StudentBean entity) {
		try {
			return insert0(mDb, entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Matches on the bean's id; tranEntity2CV leaves address_id out for updates, so the key itself
	 * never changes. Returns false when no row matched.
	 */
	public boolean update(StudentBean entity) {
		try {
			return update0(mDb, entity, COLUMNS.ADDRESS_ID + "=?",
					new String[] { String.valueOf(entity.getId()) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean delete(StudentBean entity) {
		try {
			return delete0(mDb, COLUMNS.ADDRESS_ID + "=?",
					new String[] { String.valueOf(entity.getId()) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * SQLiteDatabase.insert returns -1 on failure, so the "> 0" test turns that into false.
	 */
	private static final boolean insert0(SQLiteDatabase db, StudentBean entity) {
		return db.insert(TABLENAME, null, tranEntity2CV(entity, true)) > 0;
	}

	/**
	 * Reports success only when at least one row was changed.
	 */
	private static final boolean update0(SQLiteDatabase db, StudentBean entity,
			String where, String[] whereArgs) {
		return db.update(TABLENAME, tranEntity2CV(entity, false), where,
				whereArgs) > 0;
	}

	private static final boolean delete0(SQLiteDatabase db, String where,
			String[] whereArgs) {
		return db.delete(TABLENAME, where, whereArgs) > 0;
	}

	/**
	 * The key column is written only for inserts. The capacity is just an initial size hint for
	 * the map.
	 */
	private static final ContentValues tranEntity2CV(StudentBean entity,
			boolean isForInsert) {
		final ContentValues cv = new ContentValues(isForInsert ? 11 : 10);
		if (isForInsert)
			cv.put(COLUMNS.ADDRESS_ID, entity.getId());
		cv.put(COLUMNS.UPDATE_TIME, entity.getUpdateTime());
		cv.put(COLUMNS.IN_TIME, entity.getInTime());
		cv.put(COLUMNS.CLASS_ID, entity.getClassid());
		cv.put(COLUMNS.CREATE_TIME, entity.getCreateTime());
		cv.put(COLUMNS.MOBILE1, entity.getMobile1());
		cv.put(COLUMNS.NAME, entity.getName());
		cv.put(COLUMNS.XH, entity.getXh());
		cv.put(COLUMNS.IS_DELETE, entity.getInDelete());
		cv.put(COLUMNS.ADDRESS, entity.getAddress());
		cv.put(COLUMNS.REMARK, entity.getRemark());
		return cv;
	}

	/**
	 * Returning false before setTransactionSuccessful makes endTransaction in finally roll back
	 * every insert in the batch. The same rollback happens when an SQLException is caught. An
	 * empty list commits nothing and returns true.
	 */
	public boolean bulkInsert(List<StudentBean> entities) {
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();
			final int nlen = entities.size();
			for (int i = 0; i < nlen; i++) {
				if (!insert0(db, entities.get(i))) {
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.endTransaction();
		}
		return false;
	}

	public boolean bulkUpdate(List<StudentBean> entities) {
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();
			// One argument array is reused for every row; update0 reads it before the next
			// iteration overwrites it.
			final String[] array = new String[1];
			final int nlen = entities.size();
			for (int i = 0; i < nlen; i++) {
				StudentBean entity = entities.get(i);
				array[0] = String.valueOf(entity.getId());
				// An id with no matching row stops the loop, and the finally block then rolls back
				// the updates already made.
				if (!update0(db, entity, COLUMNS.ADDRESS_ID + "=?", array)) {
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != db)
				db.endTransaction();
		}
		return false;
	}

	/**
	 * Deletes in a single statement without an explicit transaction. With three beans the clause
	 * is "address_id IN(?, ?, ? )", and nlen is the last index.
	 */
	public boolean bulkDelete(List<StudentBean> entities) {
		try {
			StringBuffer whereClause = new StringBuffer()
					.append(COLUMNS.ADDRESS_ID).append(" IN(");
			final int nlen = entities.size() - 1;
			// ids are bound as arguments instead of being written into the SQL
			final String[] whereArgs = new String[entities.size()];
			for (int i = 0; i <= nlen; i++) {
				final StudentBean entity = entities.get(i);
				whereArgs[i] = String.valueOf(entity.getId());
				whereClause.append('?').append(
						(i == nlen) ? " )" : ", ");
			}
			return delete0(mDb, whereClause.toString(), whereArgs);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes every row but keeps the table and its schema, unlike dropTable.
	 */
	public static final void DELTable(final SQLiteDatabase db) {
		db.execSQL("DELETE from " + TABLENAME+";");
	}

	static final void dropTable(final SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME+";");
	}

	/**
	 * IF NOT EXISTS makes repeated calls harmless. address_id is an INTEGER PRIMARY KEY, so SQLite
	 * stores it as the rowid even though beans carry it as a String; every other column is TEXT.
	 */
	static final void createTable(final SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(TABLENAME);
		sb.append('(');
		sb.append(COLUMNS.ADDRESS_ID);
		sb.append(" INTEGER PRIMARY KEY");
		sb.append(',');
		sb.append(COLUMNS.UPDATE_TIME);
		sb.append(" TEXT");
		sb.append(',');
		sb.append(COLUMNS.IN_TIME);
		sb.append(" TEXT");
		sb.append(',');
		sb.append(COLUMNS.CLASS_ID);
		sb.append(" TEXT");
		sb.append(',');
		sb.append(COLUMNS.CREATE_TIME);
		sb.append(" TEXT");
		sb.append(',');
		sb.append(COLUMNS.MOBILE1);
		sb.append(" TEXT");
		sb.append(',');
		sb.append(COLUMNS.MOBILE3);
		sb.append(" TEXT");
		sb.append(',');
		sb.append(COLUMNS.NAME);
		sb.append(" TEXT");
		sb.append(',');
		sb.append(COLUMNS.XH);
		sb.append(" TEXT");
		sb.append(',');
		sb.append(COLUMNS.IS_DELETE);
		sb.append(" TEXT");
		sb.append(',');
		sb.append(COLUMNS.ADDRESS);
		sb.append(" TEXT");
		sb.append(',');
		sb.append(COLUMNS.REMARK);
		sb.append(" TEXT");
		sb.append(',');
		sb.append(COLUMNS.MOBILE2);
		sb.append(" TEXT");
		sb.append(");");
		db.execSQL(sb.toString());
	}
}
