/*
 * Lists daily tasks in rows of adapter_daily_task_item, each with a name and a gold-coin button
 * whose look and enabled state follow the task's status string. Tapping the button reports
 * claimEvent with the task to the EventCallback given at construction, but only while the button
 * is enabled and the status is exactly "1". Rows are recycled through a DailyTaskViewHolder kept
 * in the view's tag.
 */
package com.dalleno.more.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.event.EventCallback;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.more.entity.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日任务adapter
 * 
 */
public class DailyTaskAdapter extends BaseAdapter {
	private Context context;
	private List<Task> tasks = new ArrayList<Task>();
	EventCallback callback;
	/** The event a claim reports: 100 for daily tasks, 101 for newbie tasks. */
	int claimEvent = 100;
	
	public DailyTaskAdapter(Context context, List<Task> tasks, EventCallback callback) {
		this.context = context;
		this.tasks = tasks;
		this.callback = callback;
	}

	/**
	 * Replaces the list without notifying observers, so the list view redraws only after
	 * notifyDataSetChanged.
	 */
	public final void setTasks(List<Task> tasks) {
		this.tasks = tasks;
	}

	@Override
	public final int getCount() {
		return tasks.size();
	}

	@Override
	public final Object getItem(int i) {
		return getTaskAt(i);
	}

	private Task getTaskAt(int i) {
		return this.tasks.get(i);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {

		final DailyTaskViewHolder holder;
		// The task is fetched before the row is built because the click listener below captures it
		// as a final variable.
		final Task item = getTaskAt(position);
		
		if (convertView == null) {
			holder = new DailyTaskViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_daily_task_item, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_daily_task);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.goldcoinButton = (Button) convertView.findViewById(R.id.btn_goldcoin);
			holder.finishIcon = (ImageView) convertView.findViewById(R.id.iv_finish_get);
			convertView.setTag(holder);
			
		} else {
			holder = (DailyTaskViewHolder) convertView.getTag();
		}
		
		if(item != null) {
			if(!StringUtil2.isEmpty(item.getName())) {
				holder.nameTextView.setText(item.getName());
			} else {
				holder.nameTextView.setText("");
			}
			
			if(!StringUtil2.isEmpty(item.getGoldcoin())) {
				holder.goldcoinButton.setText(item.getGoldcoin());
			} else {
				// A missing coin text shows "0金币" instead of leaving the recycled row's value.
				holder.goldcoinButton.setText("0金币");
			}
			
			// Status 1 enables the button at full background alpha. Status 2 disables it with a
			// grey background. Status 3 disables it, greys the name and shows the finished icon.
			// An empty status or any other number leaves the recycled styling in place, and a
			// non-numeric one makes Integer.parseInt throw.
			if(!StringUtil2.isEmpty(item.getStatus())) {
				if(Integer.parseInt(item.getStatus()) == 1) {
					//去完成
					holder.finishIcon.setVisibility(View.GONE);
					holder.goldcoinButton.setEnabled(true);
					holder.nameTextView.setTextColor(Color.parseColor("#000000"));
					holder.goldcoinButton.setBackgroundResource(R.drawable.finish_task_bg);
					holder.goldcoinButton.getBackground().setAlpha(255);
				} else if(Integer.parseInt(item.getStatus()) == 2) {
					//已经完成
					holder.finishIcon.setVisibility(View.GONE);
					holder.goldcoinButton.setEnabled(false);
					holder.nameTextView.setTextColor(Color.parseColor("#000000"));
					holder.goldcoinButton.setBackgroundResource(R.drawable.ms_prices_button_grey);
				} else if(Integer.parseInt(item.getStatus()) == 3) {
					//已经完成并领取
					holder.finishIcon.setVisibility(View.VISIBLE);
					holder.nameTextView.setTextColor(Color.parseColor("#888888"));
					holder.goldcoinButton.setEnabled(false);
					holder.goldcoinButton.setBackgroundResource(R.drawable.ms_gold_coins_button_get);
				}
			}
		}
		
		// A new listener is attached on every bind so that a recycled button refers to this
		// position's task and holder rather than the ones it last displayed.
		holder.goldcoinButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch(v.getId()) {
							case R.id.btn_goldcoin:
								// Styling parses the status as a number, but the claim compares
								// the raw string. So "01" is styled as claimable, yet a tap on it
								// sends nothing.
								if(holder.goldcoinButton.isEnabled() && "1".equals(item.getStatus())) {
									callback.onEvent(claimEvent, item);
								} else {
									return;
								}
								break;
								
						}
						
					}
					
				});
		
		return convertView;
	}
	
	public final class DailyTaskViewHolder {
		public ImageView finishIcon;
		public TextView nameTextView;
		public Button goldcoinButton;
		public RelativeLayout layout;
	}

}
