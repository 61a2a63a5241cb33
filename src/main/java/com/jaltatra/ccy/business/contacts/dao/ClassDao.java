/*
 * Data access for the class table: ClassBean rows are read through raw SELECTs under a shared
 * lock, and written through insert and update transactions. syncClassBean splits incoming beans by
 * whether their id already exists, then inserts the new ones and updates the rest. Lookups by id,
 * chat group id, latest update time or a comma-separated id list all build on queryToList and
 * queryFirst. DELTable empties the table.
 */
package com.jaltatra.ccy.business.contacts.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaltatra.ccy.business.contacts.domain.ClassBean;
import com.jaltatra.ccy.core.BaseDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级(biz_class_info)
 */
public class ClassDao {

	/**
	 * Both query methods hold this lock while running a query and reading its cursor; the bulk
	 * writes rely on their transactions instead.
	 */
	public static final Object SYNC = new Object();

	/**
	 * 表名
	 */
	public static final String TABLENAME = "biz_class_info";

	/**
	 * 表的列
	 */
	public static final class COLUMNS {
		public static final String ID = "class_id";// 主键
		public static final String YEAR = "year";// 年份
		public static final String SCHOOL_ID = "school_id";
		public static final String SCHOOL_NAME = "school_name";// 学校名称
		public static final String GRADE_ID = "grade_id";// 年级编码
		public static final String GRADE_NAME = "grade_name";// 年级名称
		public static final String CLASS_NAME = "class_name";// 班级名称
		public static final String CLASS_LEADER_ID = "class_leader_id";// 班主任
		public static final String CREATE_TIME = "create_time";// 创建时间
		public static final String UPDATE_TIME = "update_time";// 更新时间
		public static final String IS_DELETE = "is_delete";// 删除标记
		public static final String INVIT_CODE = "invit_code";// 邀请码
		public static final String REMARK = "remark";// 备注
		public static final String BAK1 = "bak1";// 班级号
		public static final String BAK2 = "bak2";// 群聊ID
	}

	/**
	 * Column order for every SELECT; each column is read back by name, so order only matters for
	 * the SQL text.
	 */
	private static final String[] ALL = { COLUMNS.ID, COLUMNS.YEAR, COLUMNS.SCHOOL_ID, COLUMNS.SCHOOL_NAME,
			COLUMNS.GRADE_ID, COLUMNS.GRADE_NAME, COLUMNS.CLASS_NAME, COLUMNS.CLASS_LEADER_ID, COLUMNS.CREATE_TIME,
			COLUMNS.UPDATE_TIME, COLUMNS.IS_DELETE, COLUMNS.INVIT_CODE, COLUMNS.REMARK, COLUMNS.BAK1, COLUMNS.BAK2 };

	/**
	 * Fetched once when the DAO is created and reused for every call.
	 */
	private final SQLiteDatabase mDb = BaseDBHelper.getDatabase();

	/**
	 * 同步：已有的班级更新，新的插入
	 */
	public void syncClassBean(List<ClassBean> list) {
		List<ClassBean> insertList = new ArrayList<ClassBean>();
		List<ClassBean> updateList = new ArrayList<ClassBean>();
		for (ClassBean bean : list) {
			// Existence is checked one bean at a time with a COUNT query; beans whose id is
			// already stored are updated, all others are inserted.
			if (queryTotalRows(COLUMNS.ID + " = ?", new String[] { bean.getId() }) > 0) {
				updateList.add(bean);
			} else {
				insertList.add(bean);
			}
		}
		// Inserts and updates run in two separate transactions, so a failed update batch does not
		// undo the inserts already committed.
		bulkInsert(insertList);
		bulkUpdate(updateList);
	}

	/**
	 * 最近更新的班级，表为空时返回 null
	 */
	public ClassBean getUpdateTime() {
		// The selection carries the ORDER BY, so queryFirst returns the row with the greatest
		// update_time compared as stored text.
		return queryFirst("1=1 order by " + COLUMNS.UPDATE_TIME + " desc", new String[] {});
	}

	public ClassBean getClassInformation(String classid) {
		return queryFirst(COLUMNS.ID + " = ?", new String[] { classid });
	}

	public ClassBean queryFirstByEMID(String emid) {
		return queryFirst(COLUMNS.BAK2 + " = ?", new String[] { emid });
	}

	/**
	 * 逗号分隔的班级ID(可带单引号)，只取未删除的班级；无结果返回 null
	 */
	public List<ClassBean> queryToList(String ids) {
		// A null argument becomes one empty id. For "'12', 7" the args become 12, 7, 1 and the
		// placeholders "?,?", giving class_id in (?,?) and is_delete = ? sorted by class_id
		// descending.
		String[] parts = (ids == null ? "" : ids).split(",");
		String[] args = new String[parts.length + 1];
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			String id = parts[i].trim();
			// Only a pair of surrounding single quotes is removed, and only from an id at least
			// two characters long; the id is then bound as a parameter.
			if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
				id = id.substring(1, id.length() - 1);
			}
			args[i] = id;
			placeholders.append(i == 0 ? "?" : ",?");
		}
		// The last argument binds the is_delete filter, so only rows whose is_delete equals "1"
		// are returned.
		args[parts.length] = "1";
		return queryToList(COLUMNS.ID + " in (" + placeholders + ") and " + COLUMNS.IS_DELETE
				+ " =? order by " + COLUMNS.ID + " desc ", args);
	}

	public List<ClassBean> queryToList(String selection, String[] selectionArgs) {
		Cursor c = null;
		// Stays null both when no row matches and when the query throws, so callers must check for
		// null rather than an empty list.
		List<ClassBean> beans = null;
		try {
			synchronized (SYNC) {
				c = mDb.rawQuery("SELECT " + TextUtils.join(",", ALL) + " FROM " + TABLENAME
						+ (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection), selectionArgs);
				// A null cursor or zero rows leaves beans null instead of an empty list.
				if (c != null && c.getCount() >= 1) {
					beans = new ArrayList<ClassBean>(c.getCount());
					while (c.moveToNext()) {
						ClassBean bean = new ClassBean();
						bean.setId(get(c, COLUMNS.ID));
						bean.setYear(get(c, COLUMNS.YEAR));
						bean.setSchool_id(get(c, COLUMNS.SCHOOL_ID));
						bean.setSchool_name(get(c, COLUMNS.SCHOOL_NAME));
						bean.setGrade_id(get(c, COLUMNS.GRADE_ID));
						bean.setGrade_name(get(c, COLUMNS.GRADE_NAME));
						bean.setClass_name(get(c, COLUMNS.CLASS_NAME));
						bean.setClass_leader_id(get(c, COLUMNS.CLASS_LEADER_ID));
						bean.setCreate_time(get(c, COLUMNS.CREATE_TIME));
						bean.setUpdate_time(get(c, COLUMNS.UPDATE_TIME));
						bean.setIs_delete(get(c, COLUMNS.IS_DELETE));
						bean.setInvit_code(get(c, COLUMNS.INVIT_CODE));
						bean.setRemark(get(c, COLUMNS.REMARK));
						bean.setClass_no(get(c, COLUMNS.BAK1));
						bean.setEmid(get(c, COLUMNS.BAK2));
						beans.add(bean);
					}
				}
			}
		} catch (SQLException e) {
			beans = null;
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return beans;
	}

	private static String get(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		// SQL NULL is returned as an empty string, so beans read from the table never hold null
		// fields.
		return c.isNull(i) ? "" : c.getString(i);
	}

	public ClassBean queryFirst(String selection, String[] selectionArgs) {
		List<ClassBean> list = queryToList(selection, selectionArgs);
		// Returns null when queryToList gives null or an empty list; otherwise the first row in
		// the order of the selection.
		return (list != null && list.size() > 0) ? list.get(0) : null;
	}

	public int queryTotalRows(String selection, String[] selectionArgs) {
		Cursor c = null;
		try {
			synchronized (SYNC) {
				c = mDb.rawQuery("SELECT COUNT(*) FROM " + TABLENAME
						+ (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection), selectionArgs);
				// A failed query or an empty cursor falls through to return 0, so an error reads
				// the same as no matching rows.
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

	private static ContentValues tranEntity2CV(ClassBean entity, boolean isInsert) {
		// The capacity matches the column count: 15 with the primary key for inserts, 14 without
		// it for updates.
		ContentValues cv = new ContentValues(isInsert ? 15 : 14);
		// The id is left out of update values so the WHERE clause, not the values, picks the row
		// and the key is never rewritten.
		if (isInsert)
			cv.put(COLUMNS.ID, entity.getId());
		cv.put(COLUMNS.YEAR, entity.getYear());
		cv.put(COLUMNS.SCHOOL_ID, entity.getSchool_id());
		cv.put(COLUMNS.SCHOOL_NAME, entity.getSchool_name());
		cv.put(COLUMNS.GRADE_ID, entity.getGrade_id());
		cv.put(COLUMNS.GRADE_NAME, entity.getGrade_name());
		cv.put(COLUMNS.CLASS_NAME, entity.getClass_name());
		cv.put(COLUMNS.CLASS_LEADER_ID, entity.getClass_leader_id());
		cv.put(COLUMNS.CREATE_TIME, entity.getCreate_time());
		cv.put(COLUMNS.UPDATE_TIME, entity.getUpdate_time());
		cv.put(COLUMNS.IS_DELETE, entity.getIs_delete());
		cv.put(COLUMNS.INVIT_CODE, entity.getInvit_code());
		cv.put(COLUMNS.REMARK, entity.getRemark());
		cv.put(COLUMNS.BAK1, entity.getClass_no());
		cv.put(COLUMNS.BAK2, entity.getEmid());
		return cv;
	}

	/**
	 * SQLite事务，批量插入操作；一条失败则整批回滚
	 */
	public boolean bulkInsert(List<ClassBean> beans) {
		mDb.beginTransaction();
		try {
			for (ClassBean bean : beans) {
				// Returning from inside the try skips setTransactionSuccessful, so endTransaction
				// in finally rolls back every row inserted so far. An empty list commits nothing
				// and returns true.
				if (mDb.insert(TABLENAME, null, tranEntity2CV(bean, true)) <= 0) {
					return false;
				}
			}
			mDb.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			mDb.endTransaction();
		}
		return false;
	}

	/**
	 * SQLite事务，批量更新操作；一条未更新则整批回滚
	 */
	public boolean bulkUpdate(List<ClassBean> beans) {
		mDb.beginTransaction();
		try {
			for (ClassBean bean : beans) {
				// Zero affected rows, meaning no stored row with that id, rolls back the whole
				// batch through endTransaction, just as a failed insert does.
				if (mDb.update(TABLENAME, tranEntity2CV(bean, false), COLUMNS.ID + "=?",
						new String[] { String.valueOf(bean.getId()) }) <= 0) {
					return false;
				}
			}
			mDb.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			mDb.endTransaction();
		}
		return false;
	}

	/**
	 * 清空表(退出登录)
	 */
	public static final void DELTable(final SQLiteDatabase db) {
		// Deletes every row but keeps the table; it takes the database as an argument and uses no
		// DAO instance.
		db.execSQL("DELETE from " + TABLENAME + ";");
	}
}
