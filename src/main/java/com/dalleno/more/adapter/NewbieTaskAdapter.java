package com.dalleno.more.adapter;

import android.content.Context;

import com.dalleno.common.event.EventCallback;
import com.dalleno.more.entity.Task;

import java.util.List;

/** 新手任务adapter: the daily task rows, reporting a claim as event 101. */
public final class NewbieTaskAdapter extends DailyTaskAdapter {

	public NewbieTaskAdapter(Context context, List<Task> tasks, EventCallback callback) {
		super(context, tasks, callback);
		claimEvent = 101;
	}
}
