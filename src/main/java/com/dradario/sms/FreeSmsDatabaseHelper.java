package com.dradario.sms;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dradario.sms.ads.AdsTable;
import com.dradario.sms.ads.SaveConfigId;
import com.dradario.sms.ads.SavedAds;

/**
 * Opens freesms.db. On first open it creates the history, config and two ad tables in that order.
 */
public class FreeSmsDatabaseHelper extends SQLiteOpenHelper {
	Context context;
	static String DATABASENAME = "freesms.db";
	static int VERSION = 1;
	SQLiteDatabase db;
	MessageHistory msg_history;
	SaveConfigId saveconfig;
	AdsTable AdTable;
	SavedAds saveAdTable;
	static String sql, TNAME;

	public FreeSmsDatabaseHelper(Context context) {
		super(context, DATABASENAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// An exception is only logged. Tables after the failing one are not created in this call.
		try {
			msg_history = new MessageHistory();
			msg_history.onCreate(db);
			saveconfig = new SaveConfigId();
			saveconfig.onCreate(db);
			AdTable = new AdsTable();
			AdTable.onCreate(db);
			saveAdTable = new SavedAds();
			saveAdTable.onCreate(db);
		} catch (Exception e) {
			Log.e("test", "the table is not created" + e);
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Runs when VERSION is raised. It drops the table named by TNAME, then reruns onCreate
			// to recreate what is missing.
			db.execSQL("DROP TABLE IF EXISTS " + TNAME);
			onCreate(db);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("the table is not upgraded", "" + e);
		}
	}

}
