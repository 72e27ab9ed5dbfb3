/*
 * Stores one sender number string and one sender count in a private preferences file, through a
 * single editor shared by both setters, each of which commits synchronously before returning.
 */
package com.dradario.sms;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveSenderPreference {
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	Context _context;
	int PRIVATE_MODE=0;
	private static final String PREF_NAME="SendersNumber";
	public static final String KEY_NAME_SENDERSNUM = "senderno";
	public static final String KEY_NAME_SENDERSCOUNT ="sendercounts";
	public SaveSenderPreference(Context context)
	{
		this._context=context;
		pref=_context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor=pref.edit();
	}
	public void savesendernum(String sendernum)
	{
		editor.putString(KEY_NAME_SENDERSNUM, sendernum);
		editor.commit();
	}
	/**
	 * Returns an empty string if no number was saved.
	 */
	public String Getsendersnum()
	{
		String sendernum=pref.getString(KEY_NAME_SENDERSNUM,"");
		return sendernum;
	}
	public void SendersCount(int count)
	{
		editor.putInt(KEY_NAME_SENDERSCOUNT, count);
		editor.commit();	
	}
	/**
	 * Returns 0 if no count was saved.
	 */
	public int GetsendersCount(){
		int senderscount=pref.getInt(KEY_NAME_SENDERSCOUNT, 0);
		return senderscount;
	}
}
