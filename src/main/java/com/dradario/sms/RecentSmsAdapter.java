/*
 * Fills the history list. Rows are inflated from the layout id passed in, or reused when the list
 * hands back an old row. Each row's three text views are set from the FreeSmsBean at that
 * position.
 */
package com.dradario.sms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row of the history list: the message's number, text and date and time.
 */
public class RecentSmsAdapter extends ArrayAdapter<FreeSmsBean> {
	int resource;

	public RecentSmsAdapter(Context context, int resource, ArrayList<FreeSmsBean> list) {
		super(context, resource, list);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated; a recycled row keeps its views, and all three texts
		// are overwritten so none keeps a stale value.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		FreeSmsBean bean = getItem(position);
		((TextView) convertView.findViewById(R.id.phoneno)).setText(bean.getMobileno());
		((TextView) convertView.findViewById(R.id.message)).setText(bean.getMessage());
		((TextView) convertView.findViewById(R.id.datetime)).setText(bean.getDateandtime());
		return convertView;
	}
}
