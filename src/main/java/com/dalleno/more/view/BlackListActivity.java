package com.dalleno.more.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.toast.DialogItem;
import com.dalleno.control.toast.ListDialog;
import com.dalleno.more.adapter.BlackListAdapter;
import com.dalleno.more.task.BlackListLoadTask;
import com.dalleno.more.task.DeleteBlackTask;
import com.dalleno.more.task.UnblackTask;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.entity.UserBaseInfo;
import com.dalleno.nearby.view.UserInfoDetailActivity;
import com.dalleno.user.account.UserManager;
import com.dalleno.view.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 黑名单列表: shows the stored blacklist at once, then the server's. A long press offers to take
 * the user off the list (revertblack, result 3) or to delete the entry (delblack, result 2).
 */
public class BlackListActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

	private TextView titleTextView;
	private BlackListAdapter adapter;
	private ArrayList<UserBaseInfo> users = new ArrayList<UserBaseInfo>();
	/** The user whose removal is under way. */
	private UserBaseInfo pendingUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_list);
		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.titleTextView);

		ListView listView = (ListView) findViewById(R.id.listView);
		users.addAll(UserManager.getBlacklistUsers());
		adapter = new BlackListAdapter(this, users);
		listView.setAdapter(adapter);
		showCount();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserBaseInfo user = (UserBaseInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(BlackListActivity.this, UserInfoDetailActivity.class);
				intent.putExtra("userid", user.getUserid());
				intent.putExtra("userInfo", user);
				intent.putExtra("isBlackList", 1); // the profile then offers 移出黑名单 instead of its menu
				startActivityWithAnim(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				UserBaseInfo user = (UserBaseInfo) parent.getItemAtPosition(position);
				ArrayList<DialogItem> menuItems = new ArrayList<DialogItem>();
				menuItems.add(new DialogItem(0, "移出黑名单"));
				menuItems.add(new DialogItem(1, "删除"));
				ListDialog dialog = new ListDialog(BlackListActivity.this);
				dialog.setTitle(user.getNickname());
				dialog.setCanceledOnTouchOutside(true);
				dialog.setMenuItems(menuItems);
				dialog.setData(user);
				dialog.setOnMenuClickListener(new ListDialog.OnMenuClickListener() {
					@Override
					public void onMenuClick(int menuId, ListDialog dlg) {
						pendingUser = (UserBaseInfo) dlg.getData();
						if (menuId == 0) {
							new UnblackTask(BlackListActivity.this).execute(new String[] { pendingUser.getUserid() });
						} else if (menuId == 1) {
							new DeleteBlackTask(BlackListActivity.this).execute(new String[] { pendingUser.getUserid() });
						}
					}
				});
				dialog.show();
				return true;
			}
		});

		new BlackListLoadTask(this).execute(new String[] { "0", "100" });
	}

	private void showCount() {
		titleTextView.setText("黑名单(" + users.size() + ")");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(int resultCode, Map<String, Object> map) {
		if (resultCode == 1) {
			ArrayList<UserBaseInfo> list = (ArrayList<UserBaseInfo>) map.get("list");
			if (list != null) {
				users.clear();
				users.addAll(list);
			}
		} else if (resultCode == 2 || resultCode == 3) {
			Boolean suc = (Boolean) map.get("suc");
			if (suc != null && suc && pendingUser != null) {
				// delblack updates the stored list itself; revertblack leaves it to the caller.
				if (resultCode == 3) {
					UserManager.removeFromBlacklist(pendingUser.getUserid());
				}
				users.remove(pendingUser);
				CustomToast.showToast(this, null, "移出成功", 0);
			} else {
				CustomToast.showToast(this, null, "移出失败", 0);
			}
			pendingUser = null;
		}
		adapter.notifyDataSetChanged();
		showCount();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftButton) {
			finish();
		}
	}
}
