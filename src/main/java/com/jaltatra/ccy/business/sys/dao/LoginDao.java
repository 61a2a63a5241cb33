/*
 * Holds one static SQLiteDatabase taken from BaseDBHelper when the class initializes.
 */
package com.jaltatra.ccy.business.sys.dao;

import android.database.sqlite.SQLiteDatabase;

import com.jaltatra.ccy.core.BaseDBHelper;

public class LoginDao {

    @SuppressWarnings("unused")
    private static SQLiteDatabase db = BaseDBHelper.getDatabase();

}
