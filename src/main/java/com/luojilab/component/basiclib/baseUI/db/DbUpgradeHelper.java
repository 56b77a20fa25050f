package com.luojilab.component.basiclib.baseUI.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bilibili.basicbean.account.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app database. An upgrade keeps the rows: it only creates the tables a newer schema
 * adds, where the generated DevOpenHelper would drop them all.
 */
public class DbUpgradeHelper extends DaoMaster.OpenHelper {

    public DbUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
    }
}
