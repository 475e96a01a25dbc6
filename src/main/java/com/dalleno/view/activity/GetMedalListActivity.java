package com.dalleno.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.more.entity.MedalEntity;
import com.dalleno.more.task.MedalListLoadTask;
import com.dalleno.more.view.MedalDialogActivity;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.view.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的勋章：列出获得的勋章（MedalListLoadTask），点击看详情（MedalDialogActivity）。
 * extras userid：谁的勋章，缺省为自己。
 */
public class GetMedalListActivity extends BaseActivity implements ResultCallback {

	private final List<MedalEntity> medals = new ArrayList<MedalEntity>();
	private MedalAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_medal_list);
		findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new MedalAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(GetMedalListActivity.this, MedalDialogActivity.class)
						.putExtra("medal", medals.get(position)));
			}
		});
		String userId = getIntent().getStringExtra("userid");
		if (userId == null) {
			userId = ApplicationBase.loginInfo.getUserid();
		}
		new MedalListLoadTask(this).execute(new String[] { userId });
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(int taskID, Map<String, Object> map) {
		List<MedalEntity> list = (List<MedalEntity>) map.get("list");
		medals.clear();
		if (list != null) {
			medals.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}

	private final class MedalAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return medals.size();
		}

		@Override
		public Object getItem(int position) {
			return medals.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.layout_medal_listitem, parent,
						false);
			}
			MedalEntity medal = medals.get(position);
			ImageLoader.getInstance().displayImage(medal.getImage_lighten(),
					(ImageView) convertView.findViewById(R.id.img_medal_icon));
			((TextView) convertView.findViewById(R.id.medal_name)).setText(medal.getName());
			return convertView;
		}
	}
}
