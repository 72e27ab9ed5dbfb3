/*
 * Writes one promo row into the ads table of the database FreeSmsDatabaseHelper opens. Calls must
 * go open, then insertEmpDetails any number of times, then close. insertEmpDetails before open
 * finds db still null.
 */
package com.dradario.sms;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.dradario.sms.ads.AdsTable;

import java.io.ByteArrayOutputStream;

/**
 * Stores a promo (Employee) in AdsTable's table of freesms.db.
 */
public class DBhelper {
	Context context;
	FreeSmsDatabaseHelper dbhelper;
	SQLiteDatabase db;

	public DBhelper(Context context) {
		this.context = context;
	}

	public DBhelper open() {
		dbhelper = new FreeSmsDatabaseHelper(context);
		db = dbhelper.getWritableDatabase();
		return this;
	}

	/**
	 * Returns the new row's id; insertOrThrow throws SQLException on a failed insert instead of
	 * returning -1.
	 */
	public long insertEmpDetails(Employee employee) {
		AdsTable table = new AdsTable();
		ContentValues cv = new ContentValues();
		// The icon is null when it was larger than getImage allows; the promo is kept without it.
		if (employee.getBitmap() != null) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// PNG is lossless, so quality 100 has no effect; the compressed bytes go into the
			// image blob.
			employee.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
			cv.put(table.Image, png.toByteArray());
		}
		cv.put(table.Name, employee.getName());
		cv.put(table.Description, employee.getDesc());
		cv.put(table.Link, employee.getLINK());
		cv.put(table.Install, employee.getInstall());
		return db.insertOrThrow(table.TNAME, null, cv);
	}

	public void close() {
		dbhelper.close();
	}
}
