package com.dalleno.chat.activity;

import com.dalleno.control.toast.ListDialog;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.tools.ActionLogger;
import com.dalleno.nearby.task.AddFollowTask;

/**
 * 更多菜单点击事件处理
 */
final class NewChatActivity$52 implements ListDialog.OnMenuClickListener {
	@Override
	public void onMenuClick(int menuId, ListDialog thisDiaLogs) {
		// Report and blacklist log their event before opening the next step. Every branch except
		// follow also dismisses the menu.
		switch (menuId) {
			case 8: {
				// 加关注
				AddFollowTask addFollowTask = new AddFollowTask(activity);
				// addFollow takes an array, here holding only the peer's id.
				String[] followUserIds = new String[]{activity.peerUserId};
				addFollowTask.execute(followUserIds);
			}
			break;
			case 4:
				ActivityLauncher.openFriendProfile(activity, activity.peerUserId);
				thisDiaLogs.dismiss();
				break;
			case 5:// 举报
				ActionLogger.logEvent(36);
				activity.showReportMenu();
				thisDiaLogs.dismiss();
				break;
			case 6:// 加入到黑名单
				ActionLogger.logEvent(37);
				activity.showBlacklistDialog();
				thisDiaLogs.dismiss();
				break;
			case 7:// 删除
				activity.clearChatHistory();
				thisDiaLogs.dismiss();
				break;
			default:
				break;
		}
	}

	NewChatActivity$52(NewChatActivity activity) {
		this.activity = activity;
	}

	final NewChatActivity activity;
}
