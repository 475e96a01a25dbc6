package com.dalleno.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.view.BaseActivity;

/**
 * 选择国家/地区区号。R.array.counry_list 每项为“首字母,国家名,区号”（区号如 0086），按首字母排好序。
 * 选中后以结果码 10 返回，extras：name（国家名）、num（区号）。
 */
public class CounryPositionActivity extends BaseActivity {

	/** 选中国家的结果码 **/
	public static final int RESULT_COUNTRY = 10;

	private String[][] countries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_select_counry_css);
		String[] items = getResources().getStringArray(R.array.counry_list);
		countries = new String[items.length][];
		for (int i = 0; i < items.length; i++) {
			countries[i] = items[i].split(",");
		}
		findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new CountryAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("name", countries[position][1]);
				data.putExtra("num", countries[position][2]);
				setResult(RESULT_COUNTRY, data);
				finish();
			}
		});
	}

	private final class CountryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return countries.length;
		}

		@Override
		public Object getItem(int position) {
			return countries[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.entity_counryposition, parent,
						false);
			}
			String[] country = countries[position];
			TextView letter = (TextView) convertView.findViewById(R.id.counry_letter);
			// 每个首字母的第一项显示字母分组标题
			boolean first = position == 0 || !countries[position - 1][0].equals(country[0]);
			letter.setText(country[0]);
			letter.setVisibility(first ? View.VISIBLE : View.GONE);
			((TextView) convertView.findViewById(R.id.counry_name)).setText(country[1]);
			((TextView) convertView.findViewById(R.id.counry_name_num))
					.setText(StringUtil2.replacePrefix(country[2], "00", "+"));
			return convertView;
		}
	}
}
