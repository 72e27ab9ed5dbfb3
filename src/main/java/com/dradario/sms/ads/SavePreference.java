/*
 * Keeps one boolean, whether to ask for a rating, in its own shared-preferences file. commit
 * writes synchronously, so a new instance reads a saved value back at once.
 */
package com.dradario.sms.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class SavePreference {
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	Context _context;
	/**
	 * 0 is the value of Context.MODE_PRIVATE.
	 */
	int PRIVATE_MODE = 0;
	private static final String PREF_NAME = "RatingRequest";
	public static final String KEY_NAME_RATINGREQUEST = "raterequest";

	public SavePreference(Context context) {
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}

	public void SaveRatingRequest(boolean request) {
		editor.putBoolean(KEY_NAME_RATINGREQUEST, request);
		editor.commit();
	}

	public boolean getRatingRequest() {
		// True until the user has rated the app.
		return pref.getBoolean(KEY_NAME_RATINGREQUEST, true);
	}
}
