/*
 * Opens the SQLite file temp.db at version 1 and, when the file is first created, makes a records
 * table of autoincrementing ids and names.
 */
package com.fenlara.linzhi.BookPageActivity.SearchView;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * 数据库名字和版本号
     */
    private static String databaseName = "temp.db";
    private static Integer databaseVersion = 1;

    public RecordSQLiteOpenHelper(Context context){
        super(context, databaseName,null,databaseVersion);

    }
    @Override
    public void onCreate(SQLiteDatabase db){
        String sql = "create table records(id integer primary key autoincrement," +
                "name varchar(200))";
        // SQLite does not enforce the 200 in varchar(200), so longer names are still stored.
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        //在这里升级你的数据库

    }

}
