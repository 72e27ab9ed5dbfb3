/*
 * Names the ads table's columns and creates the table; DBhelper keys its ContentValues with the
 * public name fields.
 */
package com.dradario.sms.ads;

import android.database.sqlite.SQLiteDatabase;

/**
 * The promo that TimeService fetches: icon as PNG bytes, name, description, link and install text.
 */
public class AdsTable {
	public String TNAME = "ads";
	public String Image = "image";
	public String Name = "name";
	public String Description = "description";
	public String Link = "link";
	public String Install = "install";
	/**
	 * IF NOT EXISTS makes repeat onCreate calls on a database that already has the table do
	 * nothing.
	 */
	String sql = "CREATE TABLE IF NOT EXISTS " + TNAME + " (id INTEGER PRIMARY KEY, " + Image + " blob, "
			+ Name + " text, " + Description + " text, " + Link + " text, " + Install + " text);";

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql);
	}
}
