/*
 * Stores user records in a single SQLite table and maps each row to and from a UserBean. Reads go
 * through query, which selects the twelve COLUMNS fields, and queryToList turns each row into a
 * bean, with SQL NULL read as an empty string. Writes turn a bean into ContentValues through
 * tranEntity2CV, and the bulk methods wrap many writes in one transaction on the shared database.
 * syncUserBean checks each incoming bean's id against the table and then inserts or updates it.
 * Two join queries also read a nickname from the user-class relation table.
 */
package com.jaltatra.ccy.business.contacts.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaltatra.ccy.business.contacts.domain.UserBean;
import com.jaltatra.ccy.core.BaseDBHelper;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
       private final SQLiteDatabase mDb = BaseDBHelper.getDatabase();
       public static final String TABLENAME = "biz_user_info";
       /**
        * Lock taken by queryToList, getUserByStuId and queryTotalRows while they read a cursor;
        * none of the write methods take it.
        */
       public static final Object SYNC = new Object();

       /**
        * Every bean costs one COUNT query through isUser before any write is made. The inserts and
        * the updates then run in two separate transactions. The boolean results of both are
        * ignored, so a failed insert batch does not stop the update batch.
        */
       public void syncUserBean(List<UserBean> listUser){

              List<UserBean> insertlist = new ArrayList<UserBean>();

              List<UserBean> updatelist = new ArrayList<UserBean>();              

              for (int i = 0; i < listUser.size(); i++) {
                     
                     UserBean bean = listUser.get(i);
                     if(!isUser(bean.getId())){                            
                            insertlist.add(bean);
                     }else{
                            updatelist.add(bean);
                     }        

              }
              bulkInsert(insertlist);
              bulkUpdate(updatelist);
       }       
       /**
        * True when at least one row has this user_id, counted with COUNT(*); any SQLException is
        * reported as 0 rows, so it gives false.
        */
       public boolean isUser(String userId) {
              int i = queryTotalRows(COLUMNS.ID + " = ?",
                            new String[] { userId });
              return i > 0;
       }
       /**
        * Returns the row with the greatest create_time, or null when the table is empty. The "1=1"
        * is needed because a non-empty selection is placed after WHERE. create_time is a TEXT
        * column, so the rows are ordered as text.
        */
       public UserBean getUpdateTime() {

              UserBean bean = queryFirst("1=1 order by "+COLUMNS.CREATE_TIME+ " desc",
                           new String[0]);
              return bean;
       }   
	   /**
	    * Newest row for this id by create_time, or null if there is none.
	    */
	   public UserBean getUserInformation(String userId) {
		
			UserBean bean = queryFirst(COLUMNS.ID + "=? order by "+COLUMNS.CREATE_TIME+ " desc",
						new String[]{userId});
			return bean;
	    }
       /**
        * Reads only the first matching relation row. If none matches, it returns a new bean with
        * no fields set rather than null. Because of the left join, a relation row with no user row
        * still gives a bean, but every user column becomes an empty string.
        */
       public UserBean getUserInformation(String userid, String classId){
		Cursor cursor = null;
		// the nickname from the class relation is read through the "nick" alias
		cursor = mDb.rawQuery("SELECT a."+COLUMNS.ID +","+"a.nickname as nick,"+"b.* from biz_user_class_relation a left join "+UserDao.TABLENAME+" b on a."+COLUMNS.ID+" = b."+COLUMNS.ID+" where a."+COLUMNS.ID+" = ? and a.class_id = ? and a.is_delete = ?"
				,new String [] {userid,classId,"1"});
		
		UserBean entity=new UserBean();
		if (cursor.moveToNext()){
			entity.setAddress(cursor.isNull(cursor.getColumnIndex(COLUMNS.ADDRESS))?"":cursor.getString(cursor.getColumnIndex(COLUMNS.ADDRESS)));
			entity.setPassword(cursor.isNull(cursor.getColumnIndex(COLUMNS.PASSWORD))?"":cursor.getString(cursor.getColumnIndex(COLUMNS.PASSWORD)));
			entity.setName(cursor.isNull(cursor.getColumnIndex(COLUMNS.NAME))?"":cursor.getString(cursor.getColumnIndex(COLUMNS.NAME)));
			entity.setId(cursor.isNull(cursor.getColumnIndex(COLUMNS.ID))?"":cursor.getString(cursor.getColumnIndex(COLUMNS.ID)));
			entity.setCreate_time(cursor.isNull(cursor.getColumnIndex(COLUMNS.CREATE_TIME))?"":cursor.getString(cursor.getColumnIndex(COLUMNS.CREATE_TIME)));
			entity.setRole(cursor.isNull(cursor.getColumnIndex(COLUMNS.ROLE))?"":cursor.getString(cursor.getColumnIndex(COLUMNS.ROLE)));
			entity.setEnable(cursor.isNull(cursor.getColumnIndex(COLUMNS.ENABLE))?"":cursor.getString(cursor.getColumnIndex(COLUMNS.ENABLE)));
			entity.setIsShow(cursor.isNull(cursor.getColumnIndex(COLUMNS.ISSHOW))?"":cursor.getString(cursor.getColumnIndex(COLUMNS.ISSHOW)));
			entity.setHead(cursor.isNull(cursor.getColumnIndex(COLUMNS.HEAD))?"":cursor.getString(cursor.getColumnIndex(COLUMNS.HEAD)));
			entity.setNickname(cursor.isNull(cursor.getColumnIndex("nick"))?"":cursor.getString(cursor.getColumnIndex("nick")));
			entity.setSex(cursor.isNull(cursor.getColumnIndex(COLUMNS.SEX))?"":cursor.getString(cursor.getColumnIndex(COLUMNS.SEX)));
			entity.setMobile(cursor.isNull(cursor.getColumnIndex(COLUMNS.MOBILE))?"":cursor.getString(cursor.getColumnIndex(COLUMNS.MOBILE)));
		}
		cursor.close();
		return entity;
	}
	/**
	 * Lists every user linked to this child_id through the relation table. Each bean's nickname
	 * comes from the relation row. The result is an empty list when nothing matches, and null only
	 * after an SQLException.
	 */
	public List<UserBean> getUserByStuId(String stuId){
		Cursor cursor = null;
		// The query runs before the lock is taken, so only reading the cursor is guarded by SYNC.
		cursor = mDb.rawQuery("SELECT a."+COLUMNS.ID +","+"a.nickname as nick,"+"b.* from biz_user_class_relation a left join "+UserDao.TABLENAME+" b on a."+COLUMNS.ID+" = b."+COLUMNS.ID+" where a.child_id = ? "
				,new String [] {stuId});
		
		try {
			synchronized (SYNC) {

				List<UserBean> list = new ArrayList<UserBean>(cursor.getCount());

				while (cursor.moveToNext()) {
					UserBean entity = new UserBean();
					entity.setAddress(cursor.isNull(cursor.getColumnIndex(COLUMNS.ADDRESS))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.ADDRESS))));
					entity.setPassword(cursor.isNull(cursor.getColumnIndex(COLUMNS.PASSWORD))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.PASSWORD))));
					entity.setName(cursor.isNull(cursor.getColumnIndex(COLUMNS.NAME))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.NAME))));
					entity.setId(cursor.isNull(cursor.getColumnIndex(COLUMNS.ID))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.ID))));
					entity.setCreate_time(cursor.isNull(cursor.getColumnIndex(COLUMNS.CREATE_TIME))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.CREATE_TIME))));
					entity.setRole(cursor.isNull(cursor.getColumnIndex(COLUMNS.ROLE))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.ROLE))));
					entity.setEnable(cursor.isNull(cursor.getColumnIndex(COLUMNS.ENABLE))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.ENABLE))));
					entity.setIsShow(cursor.isNull(cursor.getColumnIndex(COLUMNS.ISSHOW))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.ISSHOW))));
					entity.setHead(cursor.isNull(cursor.getColumnIndex(COLUMNS.HEAD))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.HEAD))));
					entity.setNickname(cursor.isNull(cursor.getColumnIndex("nick"))?"":(cursor.getString(cursor.getColumnIndex("nick"))));
					entity.setSex(cursor.isNull(cursor.getColumnIndex(COLUMNS.SEX))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.SEX))));
					entity.setMobile(cursor.isNull(cursor.getColumnIndex(COLUMNS.MOBILE))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.MOBILE))));
	
					list.add(entity);
				}
				cursor.close();
				return list;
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
	 * Keeps only the listed ids that also have role "2" and enable "1", ordered by name
	 * descending. The result is null when no row matches.
	 */
	public List<UserBean> queryToListTeacher(String groupids) {
		String[] ids = splitIds(groupids);
		return queryToList(COLUMNS.ID + " in (" + placeholders(ids.length)+") and "+COLUMNS.ROLE+" =? and "+COLUMNS.ENABLE+" =? order by " + COLUMNS.NAME +" desc ",
				concatArgs(ids, "2", "1"));
	}
	/**
	 * Same filter as queryToListTeacher except that role must be "1".
	 */
	public List<UserBean> queryToListParent(String groupids) {
		String[] ids = splitIds(groupids);
		return queryToList(COLUMNS.ID + " in (" + placeholders(ids.length)+") and "+COLUMNS.ROLE+" =? and "+COLUMNS.ENABLE+" =? order by " + COLUMNS.NAME +" desc ",
				concatArgs(ids, "1", "1"));
	}

	/**
	 * Splits a comma list and trims each part, then drops one pair of enclosing single quotes. For
	 * example, "'12', 34" becomes ["12","34"]. An empty input gives one empty id, so the IN list
	 * still has one placeholder.
	 */
	private static String[] splitIds(String ids) {
		String[] parts = ids.split(",");
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].trim();
			if (p.length() >= 2 && p.startsWith("'") && p.endsWith("'")) {
				p = p.substring(1, p.length() - 1);
			}
			parts[i] = p;
		}
		return parts;
	}

	/**
	 * Builds count comma-separated placeholders, such as 3 giving "?,?,?".
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * The order of the arguments must match the order of the placeholders. For ids ["12","34"] and
	 * rest "2","1", it gives ["12","34","2","1"]: the IN list first, then role, then enable.
	 */
	private static String[] concatArgs(String[] first, String... rest) {
		String[] args = new String[first.length + rest.length];
		System.arraycopy(first, 0, args, 0, first.length);
		System.arraycopy(rest, 0, args, first.length, rest.length);
		return args;
	}

	/**
	 * The selection may carry its own ORDER BY clause because it is appended after WHERE. A null
	 * or empty selection reads the whole table. The caller must close the returned cursor.
	 */
	public Cursor query(String selection, String[] selectionArgs) {
		String sql = new StringBuilder()
				.append("SELECT ").append(COLUMNS.ADDRESS).append(",")
			        .append(COLUMNS.PASSWORD).append(",")
			        .append(COLUMNS.NAME).append(",")
			        .append(COLUMNS.ID).append(",")
			        .append(COLUMNS.CREATE_TIME).append(",")
			        .append(COLUMNS.ROLE).append(",")
			        .append(COLUMNS.ENABLE).append(",")
			        .append(COLUMNS.ISSHOW).append(",")
			        .append(COLUMNS.HEAD).append(",")
			        .append(COLUMNS.NICKNAME).append(",")
			        .append(COLUMNS.SEX).append(",")
			        .append(COLUMNS.MOBILE)
			 .append(" FROM ").append(
					TextUtils.isEmpty(selection) ? TABLENAME : (TABLENAME
							+ " WHERE " + selection)).toString();

		return mDb.rawQuery(sql, selectionArgs);
	}

	/**
	 * Returns null, not an empty list, when the query yields no rows or throws SQLException, so
	 * callers must check for null. The finally block closes the cursor on every path.
	 */
	public List<UserBean> queryToList(String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			synchronized (SYNC) {
				cursor = query(selection, selectionArgs);
				if (cursor != null && cursor.getCount() >= 1) {
					List<UserBean> list = new ArrayList<UserBean>(cursor.getCount());
					while (cursor.moveToNext()) {
						UserBean entity = new UserBean();
						entity.setAddress(cursor.isNull(cursor.getColumnIndex(COLUMNS.ADDRESS))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.ADDRESS))));
						entity.setPassword(cursor.isNull(cursor.getColumnIndex(COLUMNS.PASSWORD))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.PASSWORD))));
						entity.setName(cursor.isNull(cursor.getColumnIndex(COLUMNS.NAME))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.NAME))));
						entity.setId(cursor.isNull(cursor.getColumnIndex(COLUMNS.ID))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.ID))));
						entity.setCreate_time(cursor.isNull(cursor.getColumnIndex(COLUMNS.CREATE_TIME))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.CREATE_TIME))));
						entity.setRole(cursor.isNull(cursor.getColumnIndex(COLUMNS.ROLE))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.ROLE))));
						entity.setEnable(cursor.isNull(cursor.getColumnIndex(COLUMNS.ENABLE))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.ENABLE))));
						entity.setIsShow(cursor.isNull(cursor.getColumnIndex(COLUMNS.ISSHOW))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.ISSHOW))));
						entity.setHead(cursor.isNull(cursor.getColumnIndex(COLUMNS.HEAD))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.HEAD))));
						entity.setNickname(cursor.isNull(cursor.getColumnIndex(COLUMNS.NICKNAME))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.NICKNAME))));
						entity.setSex(cursor.isNull(cursor.getColumnIndex(COLUMNS.SEX))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.SEX))));
						entity.setMobile(cursor.isNull(cursor.getColumnIndex(COLUMNS.MOBILE))?"":(cursor.getString(cursor.getColumnIndex(COLUMNS.MOBILE))));

						list.add(entity);
					}
					cursor.close();
					return list;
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
	 * Reads the whole result list and keeps only the first bean, so any ordering must be written
	 * into the selection.
	 */
	public UserBean queryFirst(String selection, String[] selectionArgs) {
		List<UserBean> list = queryToList(selection, selectionArgs);
		return (list != null && list.size() > 0) ? list.get(0) : null;
	}

	/**
	 * Uses the same WHERE rule as query. It returns 0 both for no matching rows and for an
	 * SQLException.
	 */
	public int queryTotalRows(String selection, String[] selectionArgs) {
		String sql = new StringBuilder().append("SELECT COUNT(*) FROM ")
				.append(
						TextUtils.isEmpty(selection) ? TABLENAME : (TABLENAME
								+ " WHERE " + selection)).toString();
		Cursor cursor = null;
		try {
			synchronized (SYNC) {
				cursor = mDb.rawQuery(sql, selectionArgs);
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getInt(0);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * False on an SQLException or when SQLiteDatabase.insert reports failure.
	 */
	public boolean insert(UserBean entity) {
		try {
			return insert0(mDb, entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Matches the row by id. The id itself is left out of the values, so an update never changes
	 * the key. It returns false when no row has that id.
	 */
	public boolean update(UserBean entity) {
		try {
			return update0(mDb, entity, COLUMNS.ID + "=?",
					new String[] { String.valueOf(entity.getId()) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * False when no row had that id or when an SQLException occurs.
	 */
	public boolean delete(UserBean entity) {
		try {
			return delete0(mDb, COLUMNS.ID + "=?",
					new String[] { String.valueOf(entity.getId()) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	private static final boolean insert0(final SQLiteDatabase db,
			UserBean entity) {
		// Because user_id is declared INTEGER PRIMARY KEY, insert returns that id as the rowid, or
		// -1 on failure, so the check also gives false for an id of 0 or less.
		return db.insert(TABLENAME, null, tranEntity2CV(entity, true)) > 0;
	}

	private static final boolean update0(final SQLiteDatabase db,
			UserBean entity, String where, String[] selectionArgs) {
		return db.update(TABLENAME, tranEntity2CV(entity, false), where,
				selectionArgs) > 0;
	}

	private static final boolean delete0(final SQLiteDatabase db,
			String where, String[] selectionArgs) {
		return db.delete(TABLENAME, where, selectionArgs) > 0;
	}

	/**
	 * The initial capacity equals the number of puts: 12 with the id, 11 without it.
	 */
	private static final ContentValues tranEntity2CV(UserBean entity, boolean isInsert) {
		final ContentValues cv = new ContentValues(isInsert?12:11);
			cv.put(COLUMNS.ADDRESS,entity.getAddress());
			cv.put(COLUMNS.PASSWORD,entity.getPassword());
			cv.put(COLUMNS.NAME,entity.getName());
			// the primary key is only written on insert
			if(isInsert)
			cv.put(COLUMNS.ID,entity.getId());
			cv.put(COLUMNS.CREATE_TIME,entity.getCreate_time());
			cv.put(COLUMNS.ROLE,entity.getRole());
			cv.put(COLUMNS.ENABLE,entity.getEnable());
			cv.put(COLUMNS.ISSHOW,entity.getIsShow());
			cv.put(COLUMNS.HEAD,entity.getHead());
			cv.put(COLUMNS.NICKNAME,entity.getNickname());
			cv.put(COLUMNS.SEX,entity.getSex());
			cv.put(COLUMNS.MOBILE,entity.getMobile());

		return cv;
	}

	/**
	 * All inserts share one transaction. At the first failure it returns before
	 * setTransactionSuccessful, so endTransaction rolls back every earlier insert in the batch. An
	 * empty list commits and returns true.
	 */
	public boolean bulkInsert(List<UserBean> list) {
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();
			final int nlen = list.size();
			for (int i = 0; i < nlen; i++) {
				if (!insert0(db, list.get(i)))
					return false;
			}
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.endTransaction();
		}
		return false;
	}

	/**
	 * A single-element argument array is reused for every row. A bean whose id matches no row
	 * counts as a failure and rolls back the whole batch.
	 */
	public boolean bulkUpdate(List<UserBean> list) {
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();
			UserBean entity;
			final String[] array = new String[1];
			final int nlen = list.size();
			for (int i = 0; i < nlen; i++) {
				entity = list.get(i);
				array[0] = String.valueOf(entity.getId());
				if (!update0(db, entity, COLUMNS.ID + "=?", array))
					return false;
			}
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.endTransaction();
		}
		return false;
	}

	/**
	 * Deletes all the listed ids in one statement without a transaction. For three beans the loop
	 * builds "user_id IN(?, ?, ? )", with the closing bracket written after the last index.
	 */
	public boolean bulkDelete(List<UserBean> list) {
		try {

			StringBuffer selection = new StringBuffer().append(COLUMNS.ID)
					.append(" IN(");
			final int nlen = list.size() - 1;
			final String[] args = new String[list.size()];
			for(int i = 0; i <= nlen; i++){
				args[i] = String.valueOf(list.get(i).getId());
				selection.append("?").append(i == nlen ? " )" : ", ");
			}
			return delete0(mDb, selection.toString(), args);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes every row but keeps the table and its schema.
	 */
	public static final void DELTable(final SQLiteDatabase db) {
		db.execSQL(new StringBuilder(0x20).append("DELETE from ")
				.append(TABLENAME).append(";").toString());
	}

	static final void dropTable(final SQLiteDatabase db) {
		db.execSQL(new StringBuilder(0x20).append("DROP TABLE IF EXISTS ")
				.append(TABLENAME).append(";").toString());
	}

	/**
	 * The declared column order matches COLUMNS. Only user_id is an INTEGER primary key, and every
	 * other column is TEXT.
	 */
	static final void createTable(final SQLiteDatabase db) {
		db.execSQL(new StringBuilder(0x400)
				.append("CREATE TABLE IF NOT EXISTS ").append(TABLENAME)
				.append("(").append(COLUMNS.ADDRESS).append(" TEXT,")
						.append(COLUMNS.PASSWORD).append(" TEXT,")
						.append(COLUMNS.NAME).append(" TEXT,")
						.append(COLUMNS.ID).append(" INTEGER PRIMARY KEY,")
						.append(COLUMNS.CREATE_TIME).append(" TEXT,")
						.append(COLUMNS.ROLE).append(" TEXT,")
						.append(COLUMNS.ENABLE).append(" TEXT,")
						.append(COLUMNS.ISSHOW).append(" TEXT,")
						.append(COLUMNS.HEAD).append(" TEXT,")
						.append(COLUMNS.NICKNAME).append(" TEXT,")
						.append(COLUMNS.SEX).append(" TEXT,")
						.append(COLUMNS.MOBILE).append(" TEXT")

				.append(");").toString());
	}

	/**
	 * Column names shared by the schema, the SELECT lists, the ContentValues keys and the WHERE
	 * clauses. ID is also used as the user_id column name of the relation table in the join
	 * queries.
	 */
	public static final class COLUMNS {

                  public static final String ADDRESS="address";
                  public static final String PASSWORD="password";
                  public static final String NAME="name";
                  public static final String ID="user_id";
                  public static final String CREATE_TIME="create_time";
                  public static final String ROLE="role";
                  public static final String ENABLE="enable";
                  public static final String ISSHOW="isshow";
                  public static final String HEAD="head";
                  public static final String NICKNAME="nickname";
                  public static final String SEX="sex";
                  public static final String MOBILE="mobile";

	}
}
