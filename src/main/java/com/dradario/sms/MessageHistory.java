package com.dradario.sms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Stores sent messages: receiver number, text, date and time, and status. Every column is not
 * null.
 */
public class MessageHistory {

	SQLiteDatabase db;
	FreeSmsDatabaseHelper dbhelper;
	String TNAME = "user_history";
	String Receivernum = "receivernum";
	String Message = "msg";
	String DateandTime = "dateandtime";
	String Status = "status";
	/**
	 * IF NOT EXISTS lets onCreate run again, as on upgrade, without failing on an existing table.
	 */
	String sql = "CREATE TABLE IF NOT EXISTS " + TNAME + " (id INTEGER PRIMARY KEY, " + Receivernum
			+ " text not null, " + Message + " text not null, " + DateandTime
			+ " text not null, " + Status + " text not null);";

	public void onCreate(SQLiteDatabase db) {

		db.execSQL(sql);
	}

	public double insertSentMsgDetails(Context context, FreeSmsBean bean) {

		dbhelper = new FreeSmsDatabaseHelper(context);
		db = dbhelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(Receivernum, bean.getMobileno());
		cv.put(Message, bean.getMessage());
		cv.put(DateandTime, bean.getDateandtime());
		cv.put(Status, bean.getStatus());
		// insertOrThrow throws on a failed insert, for example a null bean field against a
		// not-null column. On success it returns the new row id.
		double result = db.insertOrThrow(TNAME, null, cv);
		dbhelper.close();
		return result;
	}

	public int Count(Context context) {
		dbhelper = new FreeSmsDatabaseHelper(context);
		db = dbhelper.getReadableDatabase();
		String sql = "SELECT * FROM " + TNAME;
		Cursor lCursor = db.rawQuery(sql, null);
		int count = lCursor.getCount();
		lCursor.close();
		dbhelper.close();
		return count;

	}

	public ArrayList<FreeSmsBean> RetreiveMsgDetails(Context context) {

		dbhelper = new FreeSmsDatabaseHelper(context);
		db = dbhelper.getWritableDatabase();
		String number;
		String message;
		String datetime;
		String status;
		String sql = "SELECT * FROM " + TNAME;
		ArrayList<FreeSmsBean> bean = new ArrayList<FreeSmsBean>();
		Cursor cursor = db.rawQuery(sql, null);
		if ((cursor != null) && (cursor.moveToFirst())) {
			do {
				// Columns are read by position. Index 0 is id, and 1 to 4 follow the CREATE order,
				// so reordering the columns changes what is read.
				number = cursor.getString(1);
				message = cursor.getString(2);
				datetime = cursor.getString(3);
				status = cursor.getString(4);

				// The constructor takes message, datetime, number and status, which is not the
				// column order.
				FreeSmsBean smsbean = new FreeSmsBean(message, datetime, number, status);
				bean.add(smsbean);

			} while (cursor.moveToNext());
		}
		cursor.close();
		dbhelper.close();
		return bean;
	}

}
