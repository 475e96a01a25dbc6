package com.dalleno.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.more.entity.MyPartner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** Rows of the partner list: avatar and nickname. */
public final class PartnerAdapter extends BaseAdapter {
	private Context context;
	private List<MyPartner> partners = new ArrayList<MyPartner>();
	private DisplayImageOptions displayOptions;

	public PartnerAdapter(Context context) {
		this.context = context;
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ms_common_def_header_square)
				.showImageOnFail(R.drawable.ms_common_def_header_square)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	/** Replaces the rows and redraws. */
	public void setPartners(List<MyPartner> partners) {
		this.partners = partners;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return partners.size();
	}

	@Override
	public Object getItem(int position) {
		return partners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_partner_list, null);
		}
		MyPartner partner = partners.get(position);
		ImageView avatarView = (ImageView) convertView.findViewById(R.id.iv_icon_image);
		TextView nameView = (TextView) convertView.findViewById(R.id.user_name);
		ImageLoader.getInstance().displayImage(partner.getAvatar(), avatarView, displayOptions);
		nameView.setText(partner.getNickname());
		return convertView;
	}
}
