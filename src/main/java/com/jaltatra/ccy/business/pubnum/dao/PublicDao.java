/*
 * Stores public-account records in the SQLite table biz_public_info and reads them back as
 * PublicBean objects. Every read goes through query, which selects a fixed column list with a raw
 * clause that may also carry ORDER BY. queryToList then maps each row to a bean, reading NULL as
 * an empty string. The list helpers filter on is_delete and text6 and re-sort by pinyin with a
 * Chinese collator. syncPublic splits incoming beans into new and existing by public_id and writes
 * each group in its own transaction.
 */
package com.jaltatra.ccy.business.pubnum.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaltatra.ccy.business.pubnum.domain.PublicBean;
import com.jaltatra.ccy.core.BaseDBHelper;
import com.jaltatra.ccy.core.util.StringUtil;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PublicDao {
	public static final String TABLENAME = "biz_public_info";
	/**
	 * Static, so reads from every PublicDao instance are serialized against each other.
	 */
	public static final Object SYNC = new Object();
	private final SQLiteDatabase mDb;

	public PublicDao() {
		super();
		// All instances share the connection from BaseDBHelper.
		mDb = BaseDBHelper.getDatabase();
	}
	/**
	 * 同步
	 * 
	 * @param contactsInfos
	 */
	public void syncPublic(List<PublicBean> contactsInfos) {
		
		// Each bean costs one COUNT query to pick its group. Inserts run before updates, and a
		// failure in one batch rolls back only that batch. Two beans with the same new public_id
		// both land in insert; the primary key rejects the second, which rolls back the whole
		// insert batch.
		List<PublicBean> insert = new ArrayList<PublicBean>();
		List<PublicBean> update = new ArrayList<PublicBean>();
		for (int i = 0; i < contactsInfos.size(); i++) {
			PublicBean data = contactsInfos.get(i);
			if (!isPublic(data.getPublic_id())) {
				insert.add(data);
			} else {
				update.add(data);
			}
		}
		bulkInsert(insert);
		bulkUpdate(update);
	}

	public boolean isPublic(String public_id) {
		// public_id is the primary key, so the count is 0 or 1.
		int total = queryTotalRows("public_id = ?", new String[] { public_id });
		if (total > 0) {
			return true;
		} else {
			return false;
		}
	}
	

	/**
	 * update_time is a TEXT column, so the newest row is chosen by string order. Returns null when
	 * the table is empty or the query fails.
	 */
	public PublicBean getUpdateTime() {
		// query() puts the clause after WHERE, so it needs a condition before ORDER BY
		PublicBean data = queryFirst("1=1 order by "+ COLUMNS.UPDATE_TIME + " desc", new String[]{});
		return data;
	}
	/**
	 * 获取全部公众号列表,menuToken有则取条件全部
	 * @param menuToken
	 * @return
	 */
	public List<PublicBean> queryToListAll(String... menuToken) {
		List<PublicBean> list;
		// menuToken[0] is prepended as-is, so it must be a complete SQL condition ending in a
		// connector such as and. Only rows with is_delete = 1 are returned.
		if (menuToken.length > 0) {
			list = this.queryToList(menuToken[0] + COLUMNS.IS_DELETE+ " =? order by " + COLUMNS.PINYIN,	new String[] { "1" });
		} else {
			list = this.queryToList(COLUMNS.IS_DELETE + " =? order by " + COLUMNS.PINYIN, new String[] { "1" });
		}
		// queryToList yields null, not an empty list, when no rows match or the query fails, so
		// callers must handle null. The SQL order is then replaced by PinYinComparator's collation
		// for the Chinese locale.
		if (list != null) {
			Collections.sort(list, new PinYinComparator());
		}
		return list;
	}
	
	/**
	 * An empty pinyin sorts ahead of any other value. If both are empty, they compare as equal.
	 */
	class PinYinComparator implements Comparator<PublicBean>{

		@Override
		public int compare(PublicBean object1, PublicBean object2) {
			// For pinyin values zhang, empty and an, the sorted order is empty, an, zhang.
			if(StringUtil.isEmpty(object1.getPinyin())){
				return StringUtil.isEmpty(object2.getPinyin()) ? 0 : -1;
			}
			if(StringUtil.isEmpty(object2.getPinyin())){
				return 1;
			}
			// A collator is fetched on every comparison. The cast requires the CHINA locale
			// instance to be a RuleBasedCollator.
			return ((RuleBasedCollator) Collator.getInstance(Locale.CHINA)).compare(object1.getPinyin(), object2.getPinyin());
		}
		
	};
	
	/**
	 * 关注的公众号列表
	 * @param menuToken
	 * @return
	 */
	public List<PublicBean> queryToListFocus(String... menuToken) {
		List<PublicBean> list;
		if (menuToken.length > 0) {
			// Same shape as queryToListAll with an extra text6 = 1 filter; both placeholders bind
			// to 1.
			list = this.queryToList(menuToken[0] + COLUMNS.IS_DELETE+ " =? and " + COLUMNS.TEXT6 + " =? order by "	+ COLUMNS.PINYIN,
					new String[] { "1", "1" });
		} else {
			list = this.queryToList(COLUMNS.IS_DELETE + " =? and "+ COLUMNS.TEXT6 + " =? order by " + COLUMNS.PINYIN,
					new String[] { "1", "1" });
		}
		if (list != null) {
			Collections.sort(list, new PinYinComparator());
		}
		return list;
	}
	/**
	 * 关注的公众号列表for2
	 * @param menuToken
	 * @return
	 */
	public List<PublicBean> queryToListFocus2(String... menuToken) {
		List<PublicBean> list;
		if (menuToken.length > 0) {
			// Same filter as queryToListFocus, but without the Java re-sort, so rows keep SQLite's
			// ORDER BY pinyin order.
			list = this.queryToList(menuToken[0] + COLUMNS.IS_DELETE+ " =? and " + COLUMNS.TEXT6 + " =? order by "	+ COLUMNS.PINYIN,
					new String[] { "1", "1" });
		} else {
			list = this.queryToList(COLUMNS.IS_DELETE+ " =? and " + COLUMNS.TEXT6 + " =? order by " + COLUMNS.PINYIN,
					new String[] { "1", "1" });
		}
		return list;
	}
	public PublicBean queryFirstFocus(String... menuToken) {
		// Prefers the newest followed account whose is_read is NULL or anything but 1. If every
		// followed account is read, it falls back to the newest followed account regardless of
		// is_read. Returns null only when none is followed or the query fails.
		PublicBean data = this.queryFirst("("+COLUMNS.PUBLIC_READ+" is null or "+ COLUMNS.PUBLIC_READ + " != 1) and " + COLUMNS.IS_DELETE + " =? and "
				+ COLUMNS.TEXT6 + " =? order by " + COLUMNS.UPDATE_TIME + " desc ", new String[] { "1", "1" });
		if (data == null) {
			data = this.queryFirst(COLUMNS.IS_DELETE + " =? and " + COLUMNS.TEXT6 + " =? order by "
							+ COLUMNS.UPDATE_TIME + " desc ", new String[] { "1", "1" });
		}
		return data;
	}
	/**
	 * 根据id查询公众号
	 * @param publicid
	 * @return
	 */
	public PublicBean querybyId(String publicid){
		// public_id is the primary key, so at most one row matches; null when none does.
		PublicBean data=this.queryFirst(COLUMNS.PUBLIC_ID+" =? ", new String[]{publicid});
		return data;
	}
	
	public Cursor query(String whereClause, String[] whereArgs) {
		StringBuilder sb = new StringBuilder();
		// The list must name every column queryToList reads, because getColumnIndex returns -1 for
		// a column the cursor lacks.
		sb.append("SELECT ").append(COLUMNS.PINYIN).append(',')
				.append(COLUMNS.UPDATE_TIME).append(',').append(COLUMNS.TEXT6)
				.append(',').append(COLUMNS.FIRST_PY).append(',')
				.append(COLUMNS.REMARK).append(',')
				.append(COLUMNS.PUBLIC_TITLE).append(',')
				.append(COLUMNS.COMPANY).append(',').append(COLUMNS.PATH)
				.append(',').append(COLUMNS.CREATOR).append(',')
				.append(COLUMNS.CREATE_TIME).append(',').append(COLUMNS.ROLE)
				.append(',').append(COLUMNS.TEXT5).append(',')
				.append(COLUMNS.PUBLIC_ID).append(',').append(COLUMNS.TEXT7)
				.append(',').append(COLUMNS.TEXT4).append(',')
				.append(COLUMNS.IS_DELETE).append(',').append(COLUMNS.PUBLIC_READ).append(',').append(COLUMNS.PUBLIC_TYPE);
				// The clause is appended after WHERE unchanged, so it can carry ORDER BY; an empty
				// clause selects the whole table.
				sb.append(" FROM ").append(
				TextUtils.isEmpty(whereClause) ? TABLENAME : TABLENAME
				+ " WHERE " + whereClause);
		return mDb.rawQuery(sb.toString(), whereArgs);
	}

	public List<PublicBean> queryToList(String whereClause, String[] whereArgs) {
		Cursor cursor = null;
		List<PublicBean> list = null;
		try {
			synchronized (SYNC) {
				cursor = query(whereClause, whereArgs);
				// With zero rows, list stays null, so an empty result and a failed query both
				// return null.
				if (cursor != null && cursor.getCount() >= 1) {
					list = new ArrayList<PublicBean>(cursor.getCount());
					while (cursor.moveToNext()) {
						PublicBean data = new PublicBean();
						// Every column is read as a string and NULL becomes an empty string, so
						// these fields are never null after a read. public_id, an INTEGER column,
						// comes back in its text form.
						data.setPinyin(cursor.isNull(cursor.getColumnIndex(COLUMNS.PINYIN)) ? "": cursor.getString(cursor.getColumnIndex(COLUMNS.PINYIN)));
						data.setUpdate_time(cursor.isNull(cursor.getColumnIndex(COLUMNS.UPDATE_TIME)) ? "": cursor.getString(cursor.getColumnIndex(COLUMNS.UPDATE_TIME)));
						data.setText6(cursor.isNull(cursor.getColumnIndex(COLUMNS.TEXT6)) ? "": cursor.getString(cursor.getColumnIndex(COLUMNS.TEXT6)));
						data.setFirst_py(cursor.isNull(cursor.getColumnIndex(COLUMNS.FIRST_PY)) ? "": cursor.getString(cursor.getColumnIndex(COLUMNS.FIRST_PY)));
						data.setRemark(cursor.isNull(cursor.getColumnIndex(COLUMNS.REMARK)) ? "": cursor.getString(cursor.getColumnIndex(COLUMNS.REMARK)));
						data.setPublic_title(cursor.isNull(cursor.getColumnIndex(COLUMNS.PUBLIC_TITLE)) ? "": cursor.getString(cursor.getColumnIndex(COLUMNS.PUBLIC_TITLE)));
						data.setCompany(cursor.isNull(cursor.getColumnIndex(COLUMNS.COMPANY)) ? "": cursor.getString(cursor.getColumnIndex(COLUMNS.COMPANY)));
						data.setPath(cursor.isNull(cursor.getColumnIndex(COLUMNS.PATH)) ? "": cursor.getString(cursor.getColumnIndex(COLUMNS.PATH)));
						data.setCreator(cursor.isNull(cursor.getColumnIndex(COLUMNS.CREATOR)) ? "": cursor.getString(cursor.getColumnIndex(COLUMNS.CREATOR)));
						data.setCreate_time(cursor.isNull(cursor.getColumnIndex(COLUMNS.CREATE_TIME)) ? "": cursor.getString(cursor.getColumnIndex(COLUMNS.CREATE_TIME)));
						data.setRole(cursor.isNull(cursor.getColumnIndex(COLUMNS.ROLE)) ? "": cursor.getString(cursor.getColumnIndex(COLUMNS.ROLE)));
						data.setText5(cursor.isNull(cursor.getColumnIndex(COLUMNS.TEXT5)) ? "": cursor.getString(cursor.getColumnIndex(COLUMNS.TEXT5)));
						data.setPublic_id(cursor.isNull(cursor.getColumnIndex(COLUMNS.PUBLIC_ID)) ? "": cursor.getString(cursor.getColumnIndex(COLUMNS.PUBLIC_ID)));
						data.setText4(cursor.isNull(cursor.getColumnIndex(COLUMNS.TEXT4)) ? "": cursor.getString(cursor.getColumnIndex(COLUMNS.TEXT4)));
						data.setText7(cursor.isNull(cursor.getColumnIndex(COLUMNS.TEXT7)) ? "": cursor.getString(cursor.getColumnIndex(COLUMNS.TEXT7)));
						data.setIs_delete(cursor.isNull(cursor.getColumnIndex(COLUMNS.IS_DELETE)) ? "": cursor.getString(cursor.getColumnIndex(COLUMNS.IS_DELETE)));
						data.setIsread(cursor.isNull(cursor.getColumnIndex(COLUMNS.PUBLIC_READ)) ? "": cursor.getString(cursor.getColumnIndex(COLUMNS.PUBLIC_READ)));
						data.setPublic_type(cursor.isNull(cursor.getColumnIndex(COLUMNS.PUBLIC_TYPE)) ? "": cursor.getString(cursor.getColumnIndex(COLUMNS.PUBLIC_TYPE)));
						list.add(data);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public PublicBean queryFirst(String whereClause, String[] whereArgs) {
		List<PublicBean> list = queryToList(whereClause, whereArgs);
		// Returns the first row in the clause's order, or null for no rows or a failed query.
		if (list == null || list.size() <= 0) {
			return null;
		}
		return list.get(0);
	}
 
	public int queryTotalRows(String whereClause, String[] whereArgs) {
		StringBuilder sb = new StringBuilder("SELECT COUNT(*) FROM ");
		// Same raw WHERE handling as query.
		sb.append(TextUtils.isEmpty(whereClause) ? TABLENAME : TABLENAME
				+ " WHERE " + whereClause);

		Cursor cursor = null;
		try {
			synchronized (SYNC) {
				cursor = mDb.rawQuery(sb.toString(), whereArgs);
				if (cursor != null && cursor.moveToFirst()) {
					// Returning inside the try still runs finally, which closes the cursor.
					return cursor.getInt(0);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Reached when the cursor is null or has no row.
		return 0;
	}

	public boolean insert(PublicBean entity) {
		boolean success = false;
		try {
			success = insert0(mDb, entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return success;
	}

	public boolean update(PublicBean entity) {
		boolean success = false;
		try {
			// Matches on public_id. tranEntity2CV without the insert flag leaves public_id out of
			// the values, so the key itself is not rewritten.
			success = update0(mDb, entity, "public_id=?", new String[] { String
					.valueOf(entity.getPublic_id()) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return success;
	}

	public boolean delete(PublicBean entity) {
		boolean success = false;
		try {
			// True only when at least one row was removed.
			success = delete0(mDb, "public_id=?", new String[] { String
					.valueOf(entity.getPublic_id()) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return success;
	}

	private static final boolean insert0(SQLiteDatabase db, PublicBean entity) {
		// SQLiteDatabase.insert returns -1 on failure instead of throwing. Because public_id is
		// INTEGER PRIMARY KEY, the returned row id equals public_id, so success requires a
		// positive id.
		long id = db.insert(TABLENAME, null, tranEntity2CV(entity, true));
		return id > 0;
	}

	private static final boolean update0(SQLiteDatabase db, PublicBean entity,
			String whereClause, String[] whereArgs) {
		return db.update(TABLENAME, tranEntity2CV(entity, false), whereClause,
				whereArgs) > 0;
	}

	private static final boolean delete0(SQLiteDatabase db,
			String whereClause, String[] whereArgs) {
		return db.delete(TABLENAME, whereClause, whereArgs) > 0;
	}

	private static final ContentValues tranEntity2CV(PublicBean entity,
			boolean cvForInsert) {
		// Capacity hint only: 18 with public_id for inserts, 17 without it for updates.
		ContentValues cv = new ContentValues(cvForInsert ? 18 : 17);
		cv.put(COLUMNS.PINYIN, entity.getPinyin());
		cv.put(COLUMNS.FIRST_PY, entity.getFirst_py());
		cv.put(COLUMNS.REMARK, entity.getRemark());
		cv.put(COLUMNS.PUBLIC_TITLE, entity.getPublic_title());
		cv.put(COLUMNS.COMPANY, entity.getCompany());
		cv.put(COLUMNS.PATH, entity.getPath());
		cv.put(COLUMNS.CREATOR, entity.getCreator());
		cv.put(COLUMNS.CREATE_TIME, entity.getCreate_time());
		cv.put(COLUMNS.ROLE, entity.getRole());
		cv.put(COLUMNS.TEXT4, entity.getText4());
		if (cvForInsert) {
			cv.put(COLUMNS.PUBLIC_ID, entity.getPublic_id());
		}
		// Optional groups are written only when their trigger field is non-empty, so an update
		// with empty text6, text5 or is_read keeps the stored values. text7 and update_time travel
		// with text5: a bean with empty text5 and a new update_time leaves update_time unchanged.
		if (StringUtil.isNotEmpty(entity.getText6())) {
			cv.put(COLUMNS.TEXT6, entity.getText6());
		}
		if(StringUtil.isNotEmpty(entity.getText5())){
			cv.put(COLUMNS.TEXT7, entity.getText7());
			cv.put(COLUMNS.TEXT5, entity.getText5());
			cv.put(COLUMNS.UPDATE_TIME, entity.getUpdate_time());
		}
		if(StringUtil.isNotEmpty(entity.getIsread())){
			cv.put(COLUMNS.PUBLIC_READ, entity.getIsread());
		}
		// is_delete and public_type are always written; a null value stores NULL.
		cv.put(COLUMNS.IS_DELETE, entity.getIs_delete());
		cv.put(COLUMNS.PUBLIC_TYPE, entity.getPublic_type());
		return cv;
	}

	public boolean bulkInsert(List<PublicBean> list) {
		SQLiteDatabase db = null;
		try {
			db = mDb;
			// All inserts share one transaction. Returning false before setTransactionSuccessful
			// makes endTransaction roll back every insert of this call.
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
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
		return false;
	}

	public boolean bulkUpdate(List<PublicBean> list) {
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();
			PublicBean entity;
			// One argument array is reused for each row, refilled with the current public_id.
			String[] executeSql = new String[1];
			for (int i = 0, nlen = list.size(); i < nlen; i++) {
				entity = list.get(i);
				executeSql[0] = String.valueOf(entity.getPublic_id());
				// A bean whose public_id matches no row updates nothing and counts as a failure,
				// rolling back the whole batch.
				if (!update0(db, entity, "public_id=?", executeSql)) {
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
			}
		}
		return false;
	}

	public boolean bulkDelete(List<PublicBean> list) {
		try {
			StringBuffer whereClause = new StringBuffer();
			// Builds one placeholder per bean: three beans give public_id IN(?, ?, ? ). With an
			// empty list the loop never runs and the parenthesis stays open, so the resulting
			// SQLException leads to false.
			whereClause.append(COLUMNS.PUBLIC_ID).append(" IN(");
			String[] ids = new String[list.size()];
			for (int i = 0, nlen = list.size() - 1; i <= nlen; i++) {
				whereClause.append('?').append(
						i == nlen ? " )" : ", ");
				ids[i] = String.valueOf(list.get(i).getPublic_id());
			}
			return delete0(mDb, whereClause.toString(), ids);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes every row but keeps the table and its schema.
	 */
	public static final void DELTable(SQLiteDatabase db) {
		db.execSQL("DELETE from " + TABLENAME + ";");
	}

	static final void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME + ";");
	}

	/**
	 * public_id is the INTEGER PRIMARY KEY and so aliases the row id; every other column is TEXT.
	 */
	static final void createTable(SQLiteDatabase db) {
		db
				.execSQL("CREATE TABLE IF NOT EXISTS "
						+ TABLENAME
						+ "("
						+ COLUMNS.PINYIN
						+ " TEXT,"
						+ COLUMNS.UPDATE_TIME
						+ " TEXT,"
						+ COLUMNS.TEXT6
						+ " TEXT,"
						+ COLUMNS.FIRST_PY
						+ " TEXT,"
						+ COLUMNS.REMARK
						+ " TEXT,"
						+ COLUMNS.PUBLIC_TITLE
						+ " TEXT," 
						+ COLUMNS.COMPANY
						+ " TEXT,"
						+ COLUMNS.PATH
						+ " TEXT,"
						+ COLUMNS.CREATOR
						+ " TEXT,"
						+ COLUMNS.CREATE_TIME
						+ " TEXT,"
						+ COLUMNS.ROLE
						+ " TEXT,"
						+ COLUMNS.TEXT5
						+ " TEXT,"
						+ COLUMNS.PUBLIC_ID
						+ " INTEGER PRIMARY KEY,"
						+ COLUMNS.TEXT4
						+ " TEXT,"
						+ COLUMNS.TEXT7
						+ " TEXT,"
						+ COLUMNS.IS_DELETE
						+ " TEXT,"
						+ COLUMNS.PUBLIC_READ
						+ " TEXT,"
						+ COLUMNS.PUBLIC_TYPE + " TEXT);");
	}

	public static final class COLUMNS {

		public final static String COMPANY = "company";

		public final static String PINYIN = "pinyin";

		public final static String UPDATE_TIME = "update_time";

		public final static String TEXT6 = "text6";

		public final static String FIRST_PY = "first_py";

		public final static String REMARK = "remark";

		public final static String PUBLIC_TITLE = "public_title";

		public final static String PATH = "path";

		public final static String CREATOR = "creator";

		public final static String CREATE_TIME = "create_time";

		public final static String ROLE = "role";

		public final static String TEXT5 = "text5";

		public final static String PUBLIC_ID = "public_id";

		public final static String TEXT4 = "text4";

		public final static String TEXT7 = "text7";

		public final static String IS_DELETE = "is_delete";
		
		/**
		 * The constant name differs from the column it holds, is_read.
		 */
		public final static String PUBLIC_READ = "is_read";
		
		public final static String PUBLIC_TYPE = "public_type";
	}

}
