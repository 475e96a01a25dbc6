/*
 * Lists reward tasks in a daily tab and a newbie tab and lets the user claim their coins. onCreate
 * wires both adapters to empty lists, shows any cached "TaskInfo" groups at once, then starts
 * TaskListLoadTask, whose id 4 result goes through showTasks. A claim from either adapter reaches
 * taskListener, which records the task and its type, shows a dialog and starts RewardClaimTask.
 * The id 7 result then updates that task's status, reorders its list and recomputes the matching
 * red dot from the remaining statuses.
 */
package com.dalleno.more.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.event.EventCallback;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.util.AudioRouteManager;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.more.adapter.DailyTaskAdapter;
import com.dalleno.more.adapter.NewbieTaskAdapter;
import com.dalleno.more.entity.Task;
import com.dalleno.more.share.RedPointManager;
import com.dalleno.more.task.RewardClaimTask;
import com.dalleno.more.task.TaskListLoadTask;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.view.BaseActivity;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the daily and newbie task lists as two tabs. The cached list is shown first and then
 * replaced by the server list. Reward results come back through onResult with id 7.
 */
@SuppressWarnings("rawtypes")
public class FreeEarnCoinActivity extends BaseActivity implements
		View.OnClickListener, ResultCallback {
	private Button backButton;
	private ListView newbieListView;
	private ListView dailyListView;

	private TextView dailyText;
	private TextView newbieText;

	private TextView bottomLine1;
	private TextView bottomLine2;

	private RelativeLayout dailyLayout;
	private RelativeLayout newbieLayout;

	/**
	 * Filled from the cached prefs string in onCreate and from the id 4 result; each element is
	 * cast to ArrayList<Task> in showTasks.
	 */
	private List taskData;

	private DailyTaskAdapter dailyAdapter;
	private NewbieTaskAdapter newbieAdapter;

	private ImageView dailyRedDot;
	private ImageView newbieRedDot;

	/**
	 * The task whose claim is in flight; onResult sets it to status "3" on success or back to "1"
	 * on failure.
	 */
	private Task selectedDailyTask;
	private Task selectedNewbieTask;
	/**
	 * Set when a claim starts. onResult reads it to decide which list, adapter and red dot
	 * the reward result applies to.
	 */
	private int taskType = 1; // 1 daily 2 newbie

	/**
	 * Created for each claim and nulled by dismissProgressDialog, so null means no claim dialog is
	 * showing.
	 */
	private ProgressDialog progressDialog;

	/**
	 * These start empty so the adapters have a list before any data arrives. showTasks later
	 * points these fields at the parsed lists.
	 */
	private ArrayList<Task> dailyTasks = new ArrayList<Task>();
	private ArrayList<Task> newbieTasks = new ArrayList<Task>();

		/**
		 * Shared instance, reset before each reward sound and again in onDestroy.
		 */
		private AudioRouteManager audioRouteManager = AudioRouteManager.getInstance();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_earn_coin_layout);

		backButton = (Button) findViewById(R.id.leftButton);

		newbieListView = (ListView) findViewById(R.id.lv_newbie_task);
		dailyListView = (ListView) findViewById(R.id.lv_daily_task);
		// The daily tab starts visible; onClick swaps the two lists when a tab header is tapped.
		dailyListView.setVisibility(View.VISIBLE);
		newbieListView.setVisibility(View.GONE);

		dailyText = (TextView) findViewById(R.id.tv_daily);
		newbieText = (TextView) findViewById(R.id.tv_newbie);

		dailyLayout = (RelativeLayout) findViewById(R.id.rl_daily);
		newbieLayout = (RelativeLayout) findViewById(R.id.rl_newbie);

		bottomLine1 = (TextView) findViewById(R.id.bottom_line1);
		bottomLine2 = (TextView) findViewById(R.id.bottom_line2);

		// Both adapters report claims to the same taskListener, which tells them apart by event
		// code 100 or 101.
		dailyAdapter = new DailyTaskAdapter(this, dailyTasks, taskListener);
		newbieAdapter = new NewbieTaskAdapter(this, newbieTasks, taskListener);
		newbieListView.setAdapter(newbieAdapter);
		dailyListView.setAdapter(dailyAdapter);

		dailyRedDot = (ImageView) findViewById(R.id.iv_daily_red);
		// At start the dots follow the stored RedPointManager flags; after a successful claim
		// onResult recomputes them from task statuses instead.
		if (new RedPointManager().isDailyTaskNew()) {
			dailyRedDot.setVisibility(View.VISIBLE);
		} else {
			dailyRedDot.setVisibility(View.GONE);
		}

		newbieRedDot = (ImageView) findViewById(R.id.iv_newbie_red);
		if (new RedPointManager().isNewbieTaskNew()) {
			newbieRedDot.setVisibility(View.VISIBLE);
		} else {
			newbieRedDot.setVisibility(View.GONE);
		}

		dailyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only a go_to of "share" opens a screen; a null task, an empty go_to or any other
				// value does nothing.
				Task task = (Task) parent.getItemAtPosition(position);
				if (task != null && !StringUtil2.isEmpty(task.getGo_to())) {
					if (task.getGo_to().equals("share")) {
						Intent intent = new Intent(FreeEarnCoinActivity.this,
								ShareUsActivity.class);
						startActivityWithAnim(intent);
					}
				}
			}
		});

		// Showing the cached groups first keeps the lists filled while the server load runs; an
		// empty string skips parsing.
		String info = ApplicationBase.prefs.getString("TaskInfo", "");
		if (!StringUtil2.isEmpty(info)) {
			taskData = new ResponseParser().parseTaskGroups(info);
			showTasks();
		}

		TaskListLoadTask taskTask = new TaskListLoadTask(this);
		// Both group names travel in one comma-joined argument; the answer arrives as onResult id
		// 4.
		taskTask.execute(new String[] { "newbie,daily" });
	}

	/**
	 * The null check lets this run when no dialog is up, and nulling the field stops a second
	 * dismiss of the same dialog.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// The chosen tab text gets the highlight color and the other turns black; bottomLine1
		// marks the daily tab and bottomLine2 the newbie tab.
		switch (v.getId()) {
		case R.id.rl_daily:
			dailyText.setTextColor(Color.parseColor("#ff6418"));
			newbieText.setTextColor(Color.parseColor("#000000"));
			bottomLine2.setVisibility(View.GONE);
			bottomLine1.setVisibility(View.VISIBLE);
			dailyListView.setVisibility(View.VISIBLE);
			newbieListView.setVisibility(View.GONE);
			break;
		case R.id.rl_newbie:
			newbieText.setTextColor(Color.parseColor("#ff6418"));
			dailyText.setTextColor(Color.parseColor("#000000"));
			bottomLine1.setVisibility(View.GONE);
			bottomLine2.setVisibility(View.VISIBLE);

			newbieListView.setVisibility(View.VISIBLE);
			dailyListView.setVisibility(View.GONE);
			break;
		case R.id.leftButton:
			this.finish();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onResult(int taskID, Map<String, Object> data) {
		// 4: task list loaded, 7: reward claimed
		if (taskID == 4) {
			// Replaces taskData even when the result is null; showTasks then leaves both lists as
			// they were.
			taskData = (List) data.get("result");
			AppLogs.warnWithTag("debugtag", "列表为=" + taskData);
			showTasks();
		} else if (taskID == 7) {
			Boolean result = (Boolean) data.get("result");
			if (taskType == 1) {
				// A missing result counts as failure; the task goes back to status "1" so it shows
				// as claimable again.
				if (result == null || !result) {
					if (selectedDailyTask != null) {
						selectedDailyTask.setStatus("1");
					}
					this.dismissProgressDialog();
					CustomToast.showToast(this, null, "领取失败", 1);
					dailyAdapter.setTasks(dailyTasks);
					dailyAdapter.notifyDataSetChanged();
				} else {
					this.dismissProgressDialog();
					// Status "3" marks the task claimed, and the claimed row then moves to the end
					// of the list.
					selectedDailyTask.setStatus("3");
					// move the claimed task to the end of the list
					if (dailyTasks.contains(selectedDailyTask)) {
						if (dailyTasks.remove(selectedDailyTask)) {
							dailyTasks.add(selectedDailyTask);
						}
					}
					dailyAdapter.setTasks(dailyTasks);
					dailyAdapter.notifyDataSetChanged();
					// The dot shows if any task still has status "1". Example: statuses [3, 1, 3]
					// hide the dot on the first task, show it on the second and stop. An empty
					// list skips the loop and keeps the dot as it was.
					for (Task task : dailyTasks) {
						if ("1".equals(task.getStatus())) {
							dailyRedDot.setVisibility(View.VISIBLE);
							break;
						} else {
							dailyRedDot.setVisibility(View.GONE);
						}
					}
					// When no claimable daily task is left, the stored flag is cleared and a
					// broadcast is sent so other screens can update their own marker.
					if (dailyRedDot.getVisibility() == View.GONE) {
						new RedPointManager().setDailyTaskNew(false);
						BroadcastSender.sendShowMorePoint();
					}
					// The manager is reset before each play; onDestroy resets it again when the
					// screen closes.
					audioRouteManager.reset();
					audioRouteManager.play(35);
					CustomToast.showToast(this, null, "成功领取金币", 1);
				}
			} else if (taskType == 2) {
				// Same steps as the daily branch, applied to the newbie list, adapter, dot and
				// flag.
				if (result == null || !result) {
					if (selectedNewbieTask != null) {
						selectedNewbieTask.setStatus("1");
					}
					this.dismissProgressDialog();
					CustomToast.showToast(this, null, "领取失败", 1);
					newbieAdapter.setTasks(newbieTasks);
					newbieAdapter.notifyDataSetChanged();
				} else {
					this.dismissProgressDialog();
					selectedNewbieTask.setStatus("3");
					// move the claimed task to the end of the list
					if (newbieTasks.contains(selectedNewbieTask)) {
						if (newbieTasks.remove(selectedNewbieTask)) {
							newbieTasks.add(selectedNewbieTask);
						}
					}
					newbieAdapter.setTasks(newbieTasks);
					newbieAdapter.notifyDataSetChanged();
					for (Task task : newbieTasks) {
						if ("1".equals(task.getStatus())) {
							newbieRedDot.setVisibility(View.VISIBLE);
							break;
						} else {
							newbieRedDot.setVisibility(View.GONE);
						}
					}
					if (newbieRedDot.getVisibility() == View.GONE) {
						new RedPointManager().setNewbieTaskNew(false);
						BroadcastSender.sendShowMorePoint();
					}

					audioRouteManager.reset();
					audioRouteManager.play(35);
					CustomToast.showToast(this, null, "成功领取金币", 1);
				}
			}

		}
	}

	/**
	 * taskData holds the daily list at index 0 and, when the answer has it, the newbie list at
	 * index 1. A null or empty group leaves its adapter showing its current rows.
	 */
	@SuppressWarnings("unchecked")
	private void showTasks() {
		if (taskData != null && taskData.size() > 0) {
			// A one-group answer leaves newbie null, so only the daily list can change.
			ArrayList<Task> daily = (ArrayList<Task>) taskData.get(0);
			ArrayList<Task> newbie = null;
			if (taskData.size() > 1) {
				newbie = (ArrayList<Task>) taskData.get(1);
			}
			if (daily != null && daily.size() > 0) {
				// The field now points at the parsed list, so later claim results reorder this
				// list rather than the original empty one.
				dailyTasks = daily;
				dailyAdapter.setTasks(dailyTasks);
				dailyAdapter.notifyDataSetChanged();
			}
			if (newbie != null && newbie.size() > 0) {
				newbieTasks = newbie;
				newbieAdapter.setTasks(newbieTasks);
				newbieAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The adapters call this when a task's claim control is used. Each claim shows a loading
	 * dialog that stays up until the id 7 result calls dismissProgressDialog.
	 */
	private EventCallback taskListener = new EventCallback() {

		// Unused form of the callback; claims only arrive through the two-argument form.
		@Override
		public final void onEvent(int eventModel, Object ob, Object ob2, Object ob3) {
		}

		@Override
		public final void onEvent(int eventModel, Object ob) {
			// 100: claim a daily task, 101: claim a newbie task
			if (eventModel == 100) {
				// taskType is set before the claim starts so that onResult picks the matching
				// branch when id 7 returns.
				selectedDailyTask = (Task) ob;
				if (selectedDailyTask != null) {
					taskType = 1;
					progressDialog = new ProgressDialog(FreeEarnCoinActivity.this);
					progressDialog.show();
					AppLogs.warnWithTag("debugtag", "id="+selectedDailyTask.getTid());
					// The task's tid is the only argument; its outcome comes back through onResult
					// id 7.
					new RewardClaimTask(FreeEarnCoinActivity.this).execute(new String[] { selectedDailyTask.getTid() });
				}
			} else if (eventModel == 101) {
				selectedNewbieTask = (Task) ob;
				if (selectedNewbieTask != null) {
					taskType = 2;
					progressDialog = new ProgressDialog(FreeEarnCoinActivity.this);
					progressDialog.show();
					new RewardClaimTask(FreeEarnCoinActivity.this).execute(new String[] { selectedNewbieTask.getTid() });
				}
			}
		}

	};
	
	@Override
	protected void onDestroy() {
	   // Stops any reward sound still routed through the shared manager.
	   audioRouteManager.reset();
		super.onDestroy();
	}
}
