package com.dalleno.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalleno.R;

import java.util.List;

/** Rows of the saved server addresses, each an "ip:port" string. */
public final class IpListAdapter extends BaseAdapter {
	private Context context;
	private List<String> ips;

	public IpListAdapter(Context context, List<String> ips) {
		this.context = context;
		this.ips = ips;
	}

	@Override
	public int getCount() {
		return ips.size();
	}

	@Override
	public Object getItem(int position) {
		return ips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.setiplayout, null);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(ips.get(position));
		return convertView;
	}
}
