/*
 * Anchor-side screen that lists cached topics as checkboxes with an earnings label beside each. It
 * tracks the ticked ids in selectedIds and turns the submit button into a start/stop switch.
 * Starting saves the selection to preferences and runs StartOrdersTask, stopping runs
 * StopOrdersTask, and both report through onResult, which sets chatState and redraws the button.
 * chatState 0 means idle with editable checkboxes; 1 means accepting orders with the checkboxes
 * locked. If no chat type has been chosen yet, ChatTypeDialog2 is shown first and calls back into
 * onConfirm, which refreshes the earnings for the chosen type.
 */
package com.dalleno.chatmatch.view.topic;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.chatmatch.entity.StartOrderInfo;
import com.dalleno.chatmatch.entity.Topic;
import com.dalleno.chatmatch.view.activity.ChatMatchingActivity;
import com.dalleno.chatmatch.view.activity.SelectTopicAcivity;
import com.dalleno.chatmatch.view.dialog.ChatTypeDialog2;
import com.dalleno.common.callback.ResultListener;
import com.dalleno.common.deeplink.UrlRouter;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.view.BaseFragment;
import com.dalleno.view.task.StartOrdersTask;
import com.dalleno.view.task.StopOrdersTask;
import com.dorrerel.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主播话题选择页面
 */
public final class TopicSelectFragment extends BaseFragment implements
		ResultListener, ResultCallback {

	/**
	 * At most one dialog is kept, because showLoading dismisses the previous one before replacing
	 * it.
	 */
	private ProgressDialog loadingDialog;
	/**
	 * Cleared at the start of submitTopics. onConfirm submits only while this flag is still
	 * set.
	 */
	private boolean startPending = false;

	private int chatState = 0; // 0:初始状态 1：接单状态
	private LinearLayout topicBox;
	private LinearLayout earningsBox;
	private Button submitButton;
	/**
	 * Ids of ticked topics in the order they were ticked; submitTopics sends this list and saves
	 * it as a comma-wrapped string.
	 */
	public List<String> selectedIds = new ArrayList<String>();

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_select_accept_topic,
				container, false);
		TextView select_accept_topic_title = (TextView) rootView
				.findViewById(R.id.select_accept_topic_title);

		select_accept_topic_title
				.setText(UserPrefs.getString("girl_desc", "选择你可以聊的话题"));

		topicBox = (LinearLayout) rootView.findViewById(R.id.select_box);
		earningsBox = (LinearLayout) rootView
				.findViewById(R.id.select_box_end_text);

		submitButton = (Button) rootView.findViewById(R.id.submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View v) {

				// Any tap on the button marks that the user has acted, so later creations skip the
				// select-all default at the end of onCreateView.
				UserPrefs.saveBoolean("notselected", false);

				if (chatState == 0) {

					// An empty selection only shows a toast and sends nothing.
					if (selectedIds.size() == 0) {
						Toast.makeText(getActivity(), "请选择你可以聊的话题",
								Toast.LENGTH_LONG).show();
					} else if (!(UserPrefs.getBoolean("girlHasChooseChatType",
							false))) {
						// Until a chat type has been chosen, this dialog is shown instead of
						// submitting, and its confirmation arrives in onConfirm.
						ChatTypeDialog2 chooseDialog = new ChatTypeDialog2(
								getActivity());
						chooseDialog.setListener(TopicSelectFragment.this);
						chooseDialog.show();
					} else {
						// submitTopics clears this flag at once, so it does not stay true after
						// this call.
						startPending = true;
						submitTopics();
					}
				} else {
					// Stop path: any chatState other than 0 is treated as accepting, and the
					// outcome comes back through onResult.
					showLoading();
					new StopOrdersTask(TopicSelectFragment.this).execute(new Void[0]);
				}
			}
		});
		submitButton.setText(Html
				.fromHtml("开始聊天<small>(赚钱)</small>"));

		// The saved selection has the form ",3,7," as written by submitTopics.
		String pres = UserPrefs.getString("selecedAcceptTopicid", "");

		// 初始化话题

		String content = UserPrefs.getString("topic", "");
		if (!StringUtil.stringEmpty(content)) {
			List<Topic> topics = UrlRouter.parseTopics(content, true);
			for (int i = 0; i < topics.size(); i++) {
				CheckBox r = new CheckBox(getActivity());
				r.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(final View v) {
						selectedAccceptTopic(v);
					}

				});
				r.setButtonDrawable(R.drawable.index_radio_button2);
				r.setGravity(Gravity.CENTER_VERTICAL);
				// Adds 9dp to the existing left padding to separate the label from the custom
				// button drawable.
				r.setPadding(r.getPaddingLeft()
						+ DensityUtil.dip2px(getActivity(), 9),
						r.getPaddingTop(), r.getPaddingRight(),
						r.getPaddingBottom());

				// The Topic itself is the tag, and later loops recover the id from it.
				r.setTag(topics.get(i));
				r.setText(topics.get(i).topic_name);
				r.setTextColor(Color.parseColor("#000000"));
				r.setTextSize(19);
				LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						DensityUtil.dip2px(getActivity(), 50));

				// topicBox and earningsBox each receive one child per topic in the same order, so
				// index i refers to the same topic in both.
				topicBox.addView(r, pm);
				String earnings = "";
				// Chat type "1" or "2" shows v_earnings; "0" shows earnings.
				if(getChatType().equals("2")||getChatType().equals("1")){
					earnings = topics.get(i).v_earnings;
				}else{
					earnings = topics.get(i).earnings;
				}
				TextView t = new TextView(getActivity());
				// The label's view id is the numeric topic id, which onConfirm uses to find it; a
				// non-numeric topic_id makes parseInt throw NumberFormatException here.
				t.setId(Integer.parseInt(topics.get(i).topic_id));
				t.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				t.setTextSize(14);
				t.setText(Html.fromHtml("<font color='#888888'>"
						+ earnings + "</font>"));
				LinearLayout.LayoutParams pm2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						DensityUtil.dip2px(getActivity(), 50));
				earningsBox.addView(t, pm2);
			}
		}

		if (!StringUtil.stringEmpty(pres)) {
			for (int i = 0; i < topicBox.getChildCount(); i++) {
				CheckBox r = (CheckBox) topicBox.getChildAt(i);
				// Wrapping the id in commas keeps "3" from matching inside ",13,". For pres
				// ",13,7,", id 3 looks for ",3," and is not found, while id 7 finds ",7,".
				if (pres.contains("," + ((Topic) r.getTag()).topic_id + ",")) {
					r.setChecked(true);
					selectedIds.add(((Topic) r.getTag()).topic_id);
				}
			}
		}

		// chatState is still 0 here, so this makes every checkbox clickable and shows the start
		// label.
		updateSubmitButton();

		// 刚开始启动时候设置全选，以后就不会了
		boolean noselected = UserPrefs.getBoolean("notselected", true);
		// notselected defaults to true and is set false on the first button tap, so select-all
		// happens only before that tap.
		if (noselected) {
			selectAllTopics();
		}

		return rootView;
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	// 全选
	private void selectAllTopics() {
		// Ticks each box and appends its id to selectedIds as it goes.
		for (int i = 0; i < topicBox.getChildCount(); i++) {
			CheckBox r = (CheckBox) topicBox.getChildAt(i);
			r.setChecked(true);
			selectedIds.add(((Topic) r.getTag()).topic_id);
		}
	}

	private void updateSubmitButton() {
		// Accepting state: the button shows the stop label and the checkboxes are locked, so the
		// selection cannot change while orders run.
		if (chatState == 1) {
			submitButton.setBackgroundResource(R.drawable.index_button3);
			submitButton.setTextColor(Color.parseColor("#f7746c"));

			submitButton.setText("停止接单");
			// 接单中话题不可点击
			for (int i = 0; i < topicBox.getChildCount(); i++) {
				CheckBox r = (CheckBox) topicBox.getChildAt(i);
				r.setClickable(false);
			}
		} else {

			for (int i = 0; i < topicBox.getChildCount(); i++) {
				CheckBox r = (CheckBox) topicBox.getChildAt(i);
				r.setClickable(true);
			}

			submitButton.setBackgroundResource(R.drawable.index_button2);
			submitButton.setTextColor(Color.parseColor("#ffffff"));
			submitButton.setText(Html
					.fromHtml("开始聊天<small>(赚钱)</small>"));
		}
	}

	@Override
	public final void onResult(int taskID, Map<String, Object> data) {
		// Id 1 carries an Integer errno with optional content; errno 0 enters the accepting state
		// and opens the matching screen.
		if (taskID == 1) {
			this.dismissLoading();
			Integer errno = (Integer) data.get("result");
			if (errno == 0) {
				chatState = 1;
				ActivityLauncher.openChatMatching(getActivity());
			} else {
				chatState = 0;

				String content = (String) data.get("content");
				// A missing or empty message, such as after a local -1 failure, falls back to the
				// network error text.
				if (content == null || content.length() <= 0) {
					content = "网络异常，请检查网络";
				}

				// errno 104 shows a dialog offering to go and verify, instead of a toast.
				if (errno == 104) {
					// 需要认证
					ActivityLauncher.showAlertDialogWithUser(getActivity(),
							"温馨提示", "去认证", "取消", content,
							"SelectAcceptTopicFragment", null);

				} else {
					Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else if (taskID == 3) {
			// Id 3 carries a Boolean; true enters the accepting state as errno 0 does above, and
			// false returns to idle with a network toast.
			this.dismissLoading();
			Boolean bool = (Boolean) data.get("result");
			if (bool) {
				chatState = 1;
				ActivityLauncher.openChatMatching(getActivity());

			} else {
				chatState = 0;
				Toast.makeText(getActivity(), "网络异常，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		} else if (taskID == 2) {
			// Id 2 carries a Boolean; true returns to idle and closes the matching activity if one
			// is open, while false leaves chatState unchanged.
			this.dismissLoading();
			Boolean bool = (Boolean) data.get("result");
			if (bool) {
				chatState = 0;
				if (ChatMatchingActivity.instance != null) {
					ChatMatchingActivity.instance.finish();
				}
			} else {
				Toast.makeText(getActivity(), "网络异常，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}

		// This runs after every task id, so the button matches chatState after each result; the
		// activity's right button is shown only while not accepting.
		updateSubmitButton();

		((SelectTopicAcivity) getActivity()).setRightButtonVisible(chatState != 1);
	}

	@Override
	public final void onConfirm() {
		// Re-renders each earnings label for the chat type now stored in preferences. Labels are
		// matched to topics by the view id set to the parsed topic id, checking the same index
		// first.
		for (int i = 0; i < topicBox.getChildCount(); i++) {
			CheckBox r = (CheckBox) topicBox.getChildAt(i);
			Topic topic = (Topic) r.getTag();
			String earnings = topic.earnings;
			if(getChatType().equals("2")||getChatType().equals("1")){
				earnings = topic.v_earnings;
			}
			TextView t = (TextView) earningsBox.getChildAt(i);
			if(t.getId()!=Integer.parseInt(topic.topic_id)){
				for(int j=0;j<earningsBox.getChildCount();j++){
					t = (TextView) earningsBox.getChildAt(i);
					if(t.getId()==Integer.parseInt(topic.topic_id)){
						t.setText(Html.fromHtml("<font color='#888888'>"
								+ earnings + "</font>"));
						break;
					}
				}
				continue;
			}
			t.setText(Html.fromHtml("<font color='#888888'>"
						+ earnings + "</font>"));
						
		}

		// Submits only if startPending is still set; submitTopics clears it.
		if (startPending) {
			submitTopics();
		}
	}

	private void showLoading() {
		dismissLoading();

		loadingDialog = new ProgressDialog(this.getActivity());
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(true);

		loadingDialog.show();
	}

	private void dismissLoading() {
		// The reference is cleared only when the dialog was showing; a hidden one stays referenced
		// until showLoading replaces it.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void submitTopics() {
		// Cleared first so that a later onConfirm does not submit again.
		startPending = false;

		// Builds the comma-wrapped form read back in onCreateView: ids "3" and "7" give ",3,7,",
		// and an empty list gives ",".
		String pres = ",";
		for (String string : selectedIds) {
			pres += (string + ",");
		}

		UserPrefs.saveString("selecedAcceptTopicid", pres);

		showLoading();

		StartOrderInfo startOrderInfo = new StartOrderInfo();
		startOrderInfo.topicIds = selectedIds;
		startOrderInfo.chatType = getChatType();
		// The result arrives in onResult, and the loading dialog stays up until then.
		new StartOrdersTask(this).execute(new StartOrderInfo[] { startOrderInfo });
	}

	final void selectedAccceptTopic(View v) {
		CheckBox r = (CheckBox) v;
		// isChecked already reflects this click, so a tick adds the id and an untick removes the
		// first equal string from the list.
		boolean selected = r.isChecked();
		if (selected) {
			selectedIds.add(((Topic) r.getTag()).topic_id);
		} else {
			selectedIds.remove(((Topic) r.getTag()).topic_id);
		}
	}

	/**
	 * Maps girl_chat_type to the codes StartOrderInfo uses: "audio" or unset gives "0", "video"
	 * gives "1", and any other value gives "2".
	 */
	private static String getChatType(){
		return UserPrefs.getString("girl_chat_type", "audio").equals("audio")
				? "0"
				: UserPrefs.getString("girl_chat_type", "audio").equals("video")?"1":"2";
	}
	
	/**
	 * Public way to reopen the chat-type dialog; its confirmation goes to onConfirm, as with the
	 * dialog opened from the submit button.
	 */
	public final void showChatTypeDialog() {
		ChatTypeDialog2 chooseDialog = new ChatTypeDialog2(getActivity());
		chooseDialog.setListener(TopicSelectFragment.this);
		chooseDialog.show();
	}
}
