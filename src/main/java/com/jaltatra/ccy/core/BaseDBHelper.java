/*
 * Opens one shared writable SQLite database for the app and defines its schema. getDatabase caches
 * the connection in a static field and reopens it through the private helper when it is missing or
 * closed. A fresh install creates the version-1 tables and then applies every migration step in
 * order. An upgrade runs the steps between the old and new versions. Each step is wrapped so that
 * a failing statement is logged and does not abort the upgrade.
 */
package com.jaltatra.ccy.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BaseDBHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "kybase.db";
	/**
	 * Must equal the highest case in onUpgrade; raising it needs a new step in both the switch and
	 * createTable.
	 */
	private static final int DATABASE_VERSION = 6;
	/**
	 * Cached connection shared by every caller of getDatabase.
	 */
	private static SQLiteDatabase db;

	/**
	 * These constants are not used in the SQL below, which spells table names out, so renaming a
	 * constant does not rename a table.
	 */
	public static final String TABLE_NAME_NEWS_INFO = "biz_news_info"; // 新闻资讯(本地)
	public static final String TABLE_NAME_NEWS_COMMENT = "biz_news_comment";// 新闻二级评论
	public static final String TABLE_NAME_USER_INFO = "biz_user_info"; // 用户信息
	public static final String TABLE_NAME_CLASS_INFO = "biz_class_info"; // 班级信息
	public static final String TABLE_NAME_USER_CLASS_RELATION = "biz_user_class_relation"; // 用户班级关系表
	public static final String TABLE_NAME_STU_INFO = "biz_stu_info"; // 孩子信息表
	public static final String TABLE_NAME_INFORMATION_INFO = "biz_information_info"; // 消息管理
	public static final String TABLE_NAME_INFORMATION_COMMENT = "biz_information_comment";// 消息回复表
	public static final String TABLE_PUBLIC_INFO = "biz_public_info"; // 普通业务信息
	public static final String TABLE_PUBLIC_CONFIG = "biz_public_config"; // 普通业务配置
	public static final String TABLE_NAME_NEWS_COLLECT_INFO = "biz_news_collect_info"; // 新闻资讯集合
	public static final String TABLE_NAME_SCHOOL_INFO = "biz_school_info"; // 学校信息表

	/**
	 * Private, so instances are only made inside getDatabase.
	 */
	private BaseDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Reuses the cached database while it is open, otherwise builds a helper on the application
	 * context and caches the new writable database. This depends on BaseApplication.onCreate
	 * having set the application instance.
	 */
	public static SQLiteDatabase getDatabase() {
		SQLiteDatabase d;
		if (db != null && db.isOpen()) {
			d = db;
		} else {
			Context context = BaseApplication.getApplication()
					.getApplicationContext();
			BaseDBHelper dbhelper = new BaseDBHelper(context);
			db = dbhelper.getWritableDatabase();
			d = db;
		}

		return d;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	/**
	 * Builds the version-1 tables, then runs all five migrations so a new install ends with the
	 * same schema as an upgraded one. The steps must stay in this order: version3to4 alters
	 * biz_news_collect_info, which version2to3 creates.
	 */
	public void createTable(SQLiteDatabase db) {
		// 新闻
		db.execSQL("create table if not exists biz_news_info(infoId INTEGER PRIMARY KEY,infoCls TEXT,infoTitle TEXT,infoSource TEXT,infoAbstract TEXT,infoType TEXT,infoCreatetime TEXT,infoCreator TEXT,infoStatus TEXT,infoContent TEXT,infoFile TEXT,countDz TEXT,coungPl TEXT,clientType TEXT)");

		// 新闻评论信息
		db.execSQL("create table if not exists biz_news_comment(comment_id INTEGER PRIMARY KEY,info_id TEXT,commenter TEXT,comment_time TEXT,comment_type TEXT,content TEXT,update_time TEXT,commenter_name TEXT,commenter_head TEXT,is_delete TEXT)");

		// 用户信息
		db.execSQL("create table if not exists biz_user_info(user_id INTEGER PRIMARY KEY,name TEXT,password TEXT,sex TEXT,mobile TEXT,address TEXT,enable TEXT,role TEXT,isshow TEXT,head TEXT,nickname TEXT,create_time TEXT)");

		// 班级
		db.execSQL("create table if not exists biz_class_info(class_id INTEGER PRIMARY KEY,year TEXT,school_id TEXT,school_name TEXT,grade_id TEXT,grade_name TEXT,class_name TEXT,class_leader_id TEXT,create_time TEXT,update_time TEXT,is_delete TEXT,invit_code TEXT)");

		// 班级用户关系表
		db.execSQL("create table if not exists biz_user_class_relation(relation_id INTEGER PRIMARY KEY,user_id TEXT,class_id TEXT,child_id TEXT,update_time TEXT,is_delete TEXT)");

		// 孩子信息表
		db.execSQL("create table if not exists biz_stu_info(address_id INTEGER PRIMARY KEY,class_id TEXT,name TEXT,xh TEXT,mobile1 TEXT,mobile2 TEXT,mobile3 TEXT,in_time TEXT,address TEXT,create_time TEXT,update_time TEXT,is_delete TEXT,remark TEXT)");

		// 消息管理
		db.execSQL("create table if not exists biz_information_info(info_id INTEGER PRIMARY KEY,info_cls TEXT,info_title TEXT,info_receive_name TEXT,info_receive_id TEXT,info_tag TEXT,info_content TEXT,info_createtime TEXT,info_creator TEXT,info_status TEXT,info_file TEXT,client_type TEXT,plcount TEXT,info_updatetime TEXT)");

		// 消息评论表
		db.execSQL("create table if not exists biz_information_comment(comment_id INTEGER PRIMARY KEY,info_id TEXT,commenter TEXT,comment_time TEXT,content TEXT,update_time TEXT,is_delete TEXT)");

		// 验证版本
		version1to2(db);
		version2to3(db);
		version3to4(db);
		version4to5(db);
		version5to6(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// i starts at oldVersion, so the step labelled for oldVersion runs too. For example, going
		// from 3 to 6 calls version2to3, version3to4, version4to5 and version5to6; i=1 hits
		// default and does nothing.
		for (int i = oldVersion; i <= newVersion; i++) {
			switch (i) {
			case 2:
				version1to2(db);
				break;
			case 3:
				version2to3(db);
				break;
			case 4:
				version3to4(db);
				break;
			case 5:
				version4to5(db);
				break;
			case 6:
				version5to6(db);
				break;
			default:
				break;
			}
		}
	}

	// 版本验证
	private void version1to2(SQLiteDatabase db) {
		// Statements run one after another; the first one that throws, such as adding a column
		// that already exists, skips the rest of this step. The exception is only printed, so the
		// upgrade goes on to the next step.
		try {

			// 班级信息
			db.execSQL("alter table biz_class_info add column remark text");
			db.execSQL("alter table biz_class_info add column bak1 text");
			db.execSQL("alter table biz_class_info add column bak2 text");

			// 班级用户关系
			db.execSQL("alter table biz_user_class_relation add column nickname text");

			// 新闻资讯
			db.execSQL("alter table biz_news_info add column is_read text");
			db.execSQL("alter table biz_news_info add column update_time text");

			// 消息管理
			db.execSQL("alter table biz_information_info add column is_read text");
			db.execSQL("alter table biz_information_info add column info_creator_name text");

			// 消息二级回复
			db.execSQL("alter table biz_information_comment add column bak1 text");
			db.execSQL("alter table biz_information_comment add column bak3 text");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 版本验证
	private void version2to3(SQLiteDatabase db) {
		// The alter comes before the three table creations, so if adding info_class throws, the
		// tables below are not created in this call.
		try {
			// 消息管理新增分类字段
			db.execSQL("alter table biz_information_info add column info_class text");

			// 普通业务信息表
			db.execSQL("create table if not exists biz_public_info(public_id INTEGER PRIMARY KEY,public_title TEXT,public_type TEXT,creator TEXT,company TEXT,remark TEXT,first_py TEXT,pinyin TEXT,path TEXT,role TEXT,update_time TEXT,create_time TEXT,text4 TEXT,text5 TEXT,text6 TEXT,text7 TEXT,is_read TEXT,is_delete TEXT)");

			// 普通业务配置表
			db.execSQL("create table if not exists biz_public_config(config_id INTEGER PRIMARY KEY,config_title TEXT,config_remark TEXT,config_path TEXT,config_action TEXT,config_seq TEXT,config_group_seq TEXT,update_time TEXT,text1 TEXT,text2 TEXT,text3 TEXT,is_delete TEXT)");

			// 新闻收藏
			db.execSQL("create table if not exists biz_news_collect_info(infoId INTEGER PRIMARY KEY,infoCls TEXT,infoTitle TEXT,infoSource TEXT,infoAbstract TEXT,infoType TEXT,infoCreatetime TEXT,infoCreator TEXT,infoStatus TEXT,infoContent TEXT,infoFile TEXT,countDz TEXT,coungPl TEXT,is_read TEXT,update_time TEXT,clientType TEXT)");

			// 新闻评论
			db.execSQL("alter table biz_news_comment add column bak2 text");
			db.execSQL("alter table biz_news_comment add column bak3 text");

			// 信息
			db.execSQL("alter table biz_information_comment add column bak2 text");
			db.execSQL("alter table biz_information_comment add column commenter_name text");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 版本验证
	private void version3to4(SQLiteDatabase db) {
		// Both columns are added in one try, so if the first alter throws, keynum is not added to
		// the collection table either.
		try {
			// 新闻资讯和新闻资讯集合新增关键字段
			db.execSQL("alter table biz_news_info add column keynum text");
			db.execSQL("alter table biz_news_collect_info add column keynum text");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 版本验证
	private void version4to5(SQLiteDatabase db) {
		// Adds the read count as a text column, like the other numeric-looking columns in these
		// tables.
		try {
			// 新闻资讯新增阅读数
			db.execSQL("alter table biz_news_info add column readnum text");
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	// 版本验证
	private void version5to6(SQLiteDatabase db) {
		// CREATE IF NOT EXISTS makes this step harmless to repeat, and AUTOINCREMENT on sid lets
		// rows be inserted without supplying a key.
		try {
			// 学校信息表
			db.execSQL("create table if not exists biz_school_info(sid INTEGER PRIMARY KEY AUTOINCREMENT,schoolId TEXT,dictId TEXT,dicCaption TEXT,dictUpdatetime TEXT,schoolName TEXT,schoolUpdatetime TEXT)");

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
}
