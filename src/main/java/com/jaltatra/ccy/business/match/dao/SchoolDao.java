/*
 * Keeps a local SQLite copy of school records, each pairing a school with the area it belongs to,
 * and serves lookups from it. Writes come in through syncPublic, which splits incoming records
 * into inserts and updates by checking whether a row with the same schoolId and dictId exists,
 * then runs each group in its own transaction. Reads pass through query, which splices the
 * caller's clause after WHERE, and queryToList, which turns rows into SchoolInfo objects;
 * queryFirst and the list getters build on it. Reads and counts are serialized on the shared
 * static SYNC lock, while the insert, update and delete paths don't take it.
 */
package com.jaltatra.ccy.business.match.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaltatra.ccy.business.match.domain.MatchDict;
import com.jaltatra.ccy.business.match.domain.SchoolInfo;
import com.jaltatra.ccy.core.BaseDBHelper;

import java.util.ArrayList;
import java.util.List;

public class SchoolDao {

    public static final String TABLENAME = "biz_school_info";
    
    /**
     * Static, so every SchoolDao instance shares this one lock for reads and row counts.
     */
    public static final Object SYNC = new Object();
    
    private final SQLiteDatabase mDb;
    
    public SchoolDao() {
        mDb = BaseDBHelper.getDatabase();
    }
    /**
     * 将学校列表同步到本地：不存在的插入，已存在的更新
     * 
     * @param list 学校列表数据
     */
    public void syncPublic(List<SchoolInfo> list) {
        List<SchoolInfo> insertList = new ArrayList<SchoolInfo>();
        List<SchoolInfo> updateList = new ArrayList<SchoolInfo>();
        for (int i = 0; i < list.size(); i++) {
            SchoolInfo bean = list.get(i);
            if (isSchool(bean.getSchoolId(), bean.getDictId()) == false) {
                insertList.add(bean);
            } else {
                updateList.add(bean);
            }
        }
        // Inserts and updates run as two separate transactions, so a failure in the update batch
        // leaves the already committed inserts in place.
        bulkInsert(insertList);
        // Updates match rows by sid, not by the schoolId and dictId pair used for the existence
        // check above.
        bulkUpdate(updateList);
    }
    
    /**
     * 根据id号码查找学校
     * 
     */
    public boolean isSchool(String sid, String dId) {
        // Any count above zero, including several rows with the same pair, means present; a failed
        // count returns 0 and so reads as absent.
        int i = queryTotalRows("schoolId = ? and dictId = ? ", new String[] { sid, dId });
        return i > 0 ? true : false;
    }
    
    /**
     * 获取数据表中的update最大的修改时间
     */
    public String getUpdateTime() {
        // The clause starts with 1=1 because query always places it after WHERE; rows sort by the
        // time text descending and the first is taken, so the comparison is textual. An empty
        // table gives an empty string.
        SchoolInfo bean = queryFirst("1=1 order by schoolUpdatetime desc", new String[] {});
        return bean == null ? "" : bean.getSchoolUpdatetime();
    }
    
    /**
     * 根据区域名称获取学校列表
     */
    public List<SchoolInfo> getSchoolList(String zoomname) {
        // Grouping by schoolId leaves one row per school within the area named zoomname, sorted by
        // schoolId text in descending order.
        List<SchoolInfo> list = queryToList("dicCaption=?  group by schoolId order by schoolId desc", new String[] { zoomname });
        if (list == null) {
            list = new ArrayList<SchoolInfo>();
        }
        // An "other" entry is always appended last, so the result is never empty even when the
        // area has no schools.
        list.add(new SchoolInfo(MatchDict.SchoolInfoDict.SCHOOL_OTHER,MatchDict.SchoolInfoDict.SCHOOL_OTHER, "其他"));
        return list;
    }
    
    /**
     * 根据地区号码获取归类和集合
     */
    public List<SchoolInfo> getZoomList() {
        // One row per dictId, skipping rows whose dictId is null; like getSchoolList, the result
        // always ends with the "other" entry.
        List<SchoolInfo> list = queryToList("dictId is not null  group by dictId order by dictId desc", new String[] {});
        if (list == null) {
            list = new ArrayList<SchoolInfo>();
        }
        list.add(new SchoolInfo(MatchDict.SchoolInfoDict.SCHOOL_OTHER,"其他"));
        return list;
    }

    public Cursor query(String whereClause, String[] whereArgs) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        sb.append("sid,");
        sb.append("schoolId,");
        sb.append("dictId,");
        sb.append("schoolName,");
        sb.append("dicCaption,");
        sb.append("schoolUpdatetime,");
        sb.append("dictUpdatetime");
        sb.append(" FROM ");
        // A null or empty clause selects the whole table; otherwise the clause text follows WHERE
        // verbatim, which is why callers can add group by and order by, while values go in as
        // bound args.
        sb.append(TextUtils.isEmpty(whereClause) ? TABLENAME : TABLENAME + " WHERE " + whereClause);
        return mDb.rawQuery(sb.toString(), whereArgs);
    }

    public List<SchoolInfo> queryToList(String whereClause, String[] whereArgs) {
        Cursor cursor = null;
        try {
            synchronized (SYNC) {
                cursor = query(whereClause, whereArgs);
                // An empty result returns null rather than an empty list; the finally block still
                // closes the cursor on this path.
                if (cursor == null || cursor.getCount() < 1)
                    return null;
                List<SchoolInfo> list = new ArrayList<SchoolInfo>(cursor.getCount());
                while (cursor.moveToNext()) {
                    SchoolInfo entity = new SchoolInfo();
                    // Null columns become empty strings, so every field on a returned SchoolInfo
                    // is non-null.
                    entity.setSid(cursor.isNull(cursor.getColumnIndex(COLUMNS.SID)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.SID)));
                    entity.setSchoolId(cursor.isNull(cursor.getColumnIndex(COLUMNS.SCHOOLID)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.SCHOOLID)));
                    entity.setDictId(cursor.isNull(cursor.getColumnIndex(COLUMNS.DICTID)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.DICTID)));
                    entity.setSchoolName(cursor.isNull(cursor.getColumnIndex(COLUMNS.SCHOOLNAME)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.SCHOOLNAME)));
                    entity.setDicCaption(cursor.isNull(cursor.getColumnIndex(COLUMNS.DICCAPTION)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.DICCAPTION)));
                    entity.setSchoolUpdatetime(cursor.isNull(cursor.getColumnIndex(COLUMNS.SCHOOLUPDATETIME)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.SCHOOLUPDATETIME)));
                    entity.setDictUpdatetime(cursor.isNull(cursor.getColumnIndex(COLUMNS.DICTUPDATETIME)) ? "" : cursor.getString(cursor.getColumnIndex(COLUMNS.DICTUPDATETIME)));
                    list.add(entity);
                }
                // Closing here and clearing the reference keeps the finally block from closing the
                // cursor a second time.
                cursor.close();
                cursor = null;
                return list;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        // Reached only after an SQLException, so callers can't tell a failure from an empty
        // result; both give null.
        return null;
    }

    public SchoolInfo queryFirst(String whereClause, String[] whereArgs) {
        List<SchoolInfo> list = queryToList(whereClause, whereArgs);
        // Returns the first row in the clause's order, or null when nothing matched or the query
        // failed.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    public int queryTotalRows(String whereClause, String[] whereArgs) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        sb.append("COUNT(*)");
        sb.append(" FROM ");
        sb.append(TextUtils.isEmpty(whereClause) ? TABLENAME : TABLENAME + " WHERE " + whereClause);
        Cursor cursor = null;
        try {
            synchronized (SYNC) {
                cursor = mDb.rawQuery(sb.toString(), whereArgs);
                // A failed query or a missing row gives 0, the same as no matches.
                if (cursor == null || !cursor.moveToFirst())
                    return 0;
                return cursor.getInt(0);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return 0;
    }

    public boolean insert(SchoolInfo entity) {
        boolean result = false;
        try {
            result = insert0(mDb, entity);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public boolean update(SchoolInfo entity) {
        boolean result = false;
        try {
            // The row is found by sid, and sid itself stays unchanged because update values
            // exclude it.
            result = update0(mDb, entity, "sid=?", new String[] { String.valueOf(entity.getSid()) });
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public boolean delete(SchoolInfo entity) {
        boolean result = false;
        try {
            result = delete0(mDb, "sid=?", new String[] { String.valueOf(entity.getSid()) });
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    private static final boolean insert0(SQLiteDatabase db, SchoolInfo entity) {
        // db.insert returns the new rowid or -1 on failure, so any positive rowid counts as
        // success.
        return db.insert(TABLENAME, null, tranEntity2CV(entity, true)) > 0 ? true : false;
    }

    private static final boolean update0(SQLiteDatabase db, SchoolInfo entity, String whereClause, String[] whereArgs) {
        // True when at least one row changed; an unmatched sid gives false.
        return db.update(TABLENAME, tranEntity2CV(entity, false), whereClause, whereArgs) > 0 ? true : false;
    }

    private static final boolean delete0(SQLiteDatabase db, String whereClause, String[] whereArgs) {
        return db.delete(TABLENAME, whereClause, whereArgs) > 0 ? true : false;
    }

    private static final ContentValues tranEntity2CV(SchoolInfo entity, boolean forInsert) {
        // Capacity is seven for inserts, which also write sid, and six for updates.
        ContentValues cv = new ContentValues(forInsert ? 6 + 1 : 6);
        if (forInsert) {
            cv.put(COLUMNS.SID, entity.getSid());
        }
        cv.put(COLUMNS.DICTID, entity.getDictId());
        cv.put(COLUMNS.SCHOOLID, entity.getSchoolId());
        cv.put(COLUMNS.SCHOOLNAME, entity.getSchoolName());
        cv.put(COLUMNS.DICCAPTION, entity.getDicCaption());
        cv.put(COLUMNS.SCHOOLUPDATETIME, entity.getSchoolUpdatetime());
        cv.put(COLUMNS.DICTUPDATETIME, entity.getDictUpdatetime());
        return cv;
    }

    public boolean bulkInsert(List<SchoolInfo> list) {
        SQLiteDatabase db = null;
        try {
            db = mDb;
            db.beginTransaction();
            int nlen = list.size();
            for (int i = 0; i < nlen; i++) {
                boolean flag = insert0(db, list.get(i));
                // Returning early skips setTransactionSuccessful, so endTransaction in finally
                // rolls back every insert made so far in this batch; an empty list commits nothing
                // and returns true.
                if (!flag)
                    return false;
            }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return false;
    }

    public boolean bulkUpdate(List<SchoolInfo> list) {
        SQLiteDatabase db = null;
        try {
            db = mDb;
            db.beginTransaction();
            SchoolInfo entity = null;
            String[] array = new String[1];
            int nlen = list.size();
            for (int i = 0; i < nlen; i++) {
                entity = list.get(i);
                // The one-element args array is reused, refilled with the current sid before each
                // update.
                array[0] = String.valueOf(entity.getSid());
                boolean flag = update0(db, entity, "sid=?", array);
                // One sid that matches no row fails the whole batch, and the finally block rolls
                // back updates already applied.
                if (!flag)
                    return false;
            }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return false;
    }

    public boolean bulkDelete(List<SchoolInfo> list) {
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(COLUMNS.SID).append(" IN(");
            // nlen is the last index; for sids 4 and 9 the loop builds "sid IN(?, ? )" with args
            // {"4","9"}.
            int nlen = list.size() - 1;
            // 以占位符绑定各个sid
            String[] args = new String[list.size()];
            for (int i = 0; i <= nlen; i++) {
                args[i] = String.valueOf(list.get(i).getSid());
                sb.append("?").append(i == nlen ? " )" : ", ");
            }
            SQLiteDatabase db = mDb;
            // Unlike the bulk insert and update, this runs as one statement without an explicit
            // transaction and reports true if any row was deleted.
            return delete0(db, sb.toString(), args);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    static final void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME + ";");
    }

    static final void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(TABLENAME);
        sb.append("(");
        // sid is the INTEGER PRIMARY KEY, while schoolId and dictId are plain TEXT with no
        // uniqueness constraint, so the same pair can appear in more than one row.
        sb.append("sid INTEGER PRIMARY KEY,");
        sb.append("schoolId TEXT,");
        sb.append("dictId TEXT,");
        sb.append("schoolName TEXT,");
        sb.append("dicCaption TEXT,");
        sb.append("schoolUpdatetime TEXT,");
        sb.append("dictUpdatetime TEXT");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    /**
     * Column names used when building ContentValues and reading cursor columns; they must match
     * the names in createTable and query.
     */
    public static final class COLUMNS {

        /** 字段名：主键id */
        public static final String SID = "sid";

        /** 字段名：详细地区号码Id */
        public static final String DICTID = "dictId";

        /** 字段名：学校的id */
        public static final String SCHOOLID = "schoolId";

        /** 字段名：学校的名称 */
        public static final String SCHOOLNAME = "schoolName";

        /** 字段名：详细地区集合名称 */
        public static final String DICCAPTION = "dicCaption";

        /** 字段名：学校更新表的最后更新时间 */
        public static final String SCHOOLUPDATETIME = "schoolUpdatetime";
        
        /** 字段名：区域更新表的最后更新时间 */
        public static final String DICTUPDATETIME = "dictUpdatetime";

    }
}
