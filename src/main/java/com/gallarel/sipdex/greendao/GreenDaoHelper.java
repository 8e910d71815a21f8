/*
 * Passes the database name and cursor factory straight to DaoMaster.OpenHelper and adds no create
 * or upgrade logic of its own.
 */
package com.gallarel.sipdex.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库的打开帮助类：首次打开时建表（DaoMaster.OpenHelper.onCreate）
 */
public class GreenDaoHelper extends DaoMaster.OpenHelper {

    public GreenDaoHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }
}
