package com.dalleno.more.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

/**
 * Two-level job picker: job fields on the left, the jobs of the chosen field on the right.
 * Picking a job reports "field-job"; the fields without jobs of their own (student, none) report
 * just their name.
 */
public class ViewMiddle extends LinearLayout {

	private static final String[] FIELDS = { "学生", "无", "IT/互联网", "金融", "教育", "医疗", "制造", "服务", "其他" };
	private static final String[][] JOBS = {
			{ "学生" }, { "无" },
			{ "软件工程师", "产品经理", "设计师", "运营", "测试" },
			{ "银行", "证券", "保险", "会计" },
			{ "教师", "培训", "科研" },
			{ "医生", "护士", "药剂师" },
			{ "工程师", "技术员", "工人" },
			{ "餐饮", "酒店", "零售", "物流" },
			{ "自由职业", "公务员", "个体经营" } };

	private final ListView fieldList;
	private final ListView jobList;
	private int field;
	private OnMiddleSelectListener listener;

	public ViewMiddle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		fieldList = new ListView(context);
		jobList = new ListView(context);
		fieldList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		jobList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		fieldList.setBackgroundColor(Color.parseColor("#f0f0f0"));
		addView(fieldList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addView(jobList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		fieldList.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_activated_1, FIELDS));
		fieldList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showField(position, -1);
			}
		});
		jobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener == null) {
					return;
				}
				String job = JOBS[field][position];
				listener.onSelected(job.equals(FIELDS[field]) ? job : FIELDS[field] + "-" + job);
			}
		});
		showField(0, -1);
	}

	private void showField(int index, int job) {
		field = index;
		fieldList.setItemChecked(index, true);
		jobList.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_activated_1, JOBS[index]));
		if (job >= 0) {
			jobList.setItemChecked(job, true);
		}
	}

	/** Marks the given field and job; unknown names (e.g. "0") fall back to the first field. */
	public void setDefaultSelection(String fieldName, String jobName) {
		int index = Math.max(0, Arrays.asList(FIELDS).indexOf(fieldName));
		List<String> jobs = Arrays.asList(JOBS[index]);
		showField(index, jobs.indexOf(jobName));
		fieldList.setSelection(index);
	}

	public void setOnSelectListener(OnMiddleSelectListener listener) {
		this.listener = listener;
	}

	public interface OnMiddleSelectListener {
		void onSelected(String showText);
	}
}
