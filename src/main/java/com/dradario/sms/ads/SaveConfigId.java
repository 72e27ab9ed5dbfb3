/*
 * Creates the config_id table, one text column beside the integer key; IF NOT EXISTS makes repeat
 * calls do nothing.
 */
package com.dradario.sms.ads;

import android.database.sqlite.SQLiteDatabase;

/**
 * The ad configuration's id.
 */
public class SaveConfigId {
	String TNAME = "config_id";
	String ConfigId = "configid";
	String sql = "CREATE TABLE IF NOT EXISTS " + TNAME + " (id INTEGER PRIMARY KEY, " + ConfigId + " text);";

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql);
	}
}
