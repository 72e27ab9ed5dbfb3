/*
 * Creates the saved_ads table, which holds ad ids as text; IF NOT EXISTS makes repeat calls do
 * nothing.
 */
package com.dradario.sms.ads;

import android.database.sqlite.SQLiteDatabase;

/**
 * The ids of ads already saved.
 */
public class SavedAds {
	String TNAME = "saved_ads";
	String AdId = "adid";
	String sql = "CREATE TABLE IF NOT EXISTS " + TNAME + " (id INTEGER PRIMARY KEY, " + AdId + " text);";

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql);
	}
}
