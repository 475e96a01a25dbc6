package com.dalleno.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.event.EventCallback;
import com.dalleno.more.entity.Recharge;

import java.util.List;

/**
 * Rows of the coin packages: the title (coins) and a price button, which reports event 100 with
 * the package.
 */
public final class RechargeAdapter extends BaseAdapter {
	private Context context;
	private List<Recharge> recharges;
	private EventCallback callback;

	public RechargeAdapter(Context context, List<Recharge> recharges, EventCallback callback) {
		this.context = context;
		this.recharges = recharges;
		this.callback = callback;
	}

	public void setData(List<Recharge> recharges) {
		this.recharges = recharges;
	}

	@Override
	public int getCount() {
		return recharges.size();
	}

	@Override
	public Object getItem(int position) {
		return recharges.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_recharge_item, null);
		}
		final Recharge recharge = recharges.get(position);
		TextView titleView = (TextView) convertView.findViewById(R.id.tv_name);
		Button priceButton = (Button) convertView.findViewById(R.id.btn_money);
		titleView.setText(recharge.getTitle());
		priceButton.setText(recharge.getPrice_text());
		priceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onEvent(100, recharge);
			}
		});
		return convertView;
	}
}
