/*
 * Creates the local SQLite database "MyAccountDetail" at schema version 1 with two tables,
 * mydashboard and myprofile, each keyed by an integer id and storing every other column as text.
 */
package com.example.shirs.coop.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDataBaseHelper extends SQLiteOpenHelper {


    public MyDataBaseHelper(Context context) {
        super(context, "MyAccountDetail", null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate only when the database file does not exist yet.
        db.execSQL("create table mydashboard(id int primary key,name text,accnum text,amount text,shareno text,no_of_shares text,shareamount text,membersince text )");
        db.execSQL("create table myprofile(id int primary key ,name text,accnum text,ifsc text,shareno text,no_of_shares text,shareamount text,membersince text )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }


}
