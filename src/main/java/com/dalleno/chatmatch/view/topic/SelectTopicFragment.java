/*
 * Lets the user pick a listed topic or type a custom one, fills the shared StartChatParams, and
 * starts a match with StartChatTask or cancels one with QuitChatTask. Before a start request,
 * startMatch may show BoyChooseChatTypeDialog unless the "boyHasChooseChatType" pref is set. The
 * dialog's onConfirm sends the request only while the searching flag is still set. Task results
 * arrive in onResult: on success, id 1 saves the topic, switches to the matching state and opens
 * MultiSelectActivity, and id 2 clears the saved topic and restores the start state. Both result
 * paths cast getActivity() to SelectTopicAcivity, so the fragment must be hosted there.
 */
package com.dalleno.chatmatch.view.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.chatmatch.adapter.TopicAdapter;
import com.dalleno.chatmatch.entity.StartChatParams;
import com.dalleno.chatmatch.entity.Topic;
import com.dalleno.chatmatch.entity.TopicPair;
import com.dalleno.chatmatch.task.QuitChatTask;
import com.dalleno.chatmatch.task.StartChatTask;
import com.dalleno.chatmatch.view.activity.MultiSelectActivity;
import com.dalleno.chatmatch.view.activity.SelectTopicAcivity;
import com.dalleno.chatmatch.view.dialog.BoyChooseChatTypeDialog;
import com.dalleno.common.DrawableUtil;
import com.dalleno.common.callback.ResultListener;
import com.dalleno.common.deeplink.UrlRouter;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.common.util.DensityUtil;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.util.AudioRouteManager;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.view.BaseFragment;
import com.dorrerel.tools.StringUtil;

import java.util.List;
import java.util.Map;

public final class SelectTopicFragment extends BaseFragment implements ResultListener, ResultCallback {
    // 加载等待菊花
    private ProgressDialog loadingDialog = null;

    // 搜索参数
    private StartChatParams matchParams = new StartChatParams();

    // default coins
    private TopicPair topicCoins = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private EditText topicEdit;
    private Button submitButton;
    private ListView topicList;
    private TopicAdapter topicAdapter;

    @Override
    public final View onCreateView(LayoutInflater flater, ViewGroup container, Bundle savedInstanceState) {
        View v = flater.inflate(R.layout.fragment_select_topic, container, false);

        // 请选择话
        TextView maleTitle = (TextView) v.findViewById(R.id.select_topic_title);
        // The title text comes from the "boy_desc" pref and falls back to a built-in prompt.
        maleTitle.setText(UserPrefs.getString("boy_desc", "您要聊什么"));

        topicEdit = (EditText) v.findViewById(R.id.chat_self_topic);
        topicList = (ListView) v.findViewById(R.id.topic_list);
        submitButton = (Button) v.findViewById(R.id.submit);
        // Initial submit handler; showMatchingState(false) installs the same logic again. A custom
        // topic always uses topicId "0". Its extra is topicCoins.key when chatType is "0",
        // topicCoins.value otherwise, and "" when no topic JSON was cached.
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!StringUtil.stringEmpty(topicEdit.getText().toString())) {
                    matchParams.topicId = "0";
                    matchParams.topicName = topicEdit.getText().toString();

                    matchParams.chatType = DrawableUtil.getChatType();
                    matchParams.extra = topicCoins == null ? ""
                            : (matchParams.chatType.equals("0") ? topicCoins.key : topicCoins.value);
                    startMatch();
                } else {
                    Toast.makeText(getActivity(), "请填写自定义话题", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // 读取上次选中话
        String topicId = UserPrefs.getString("selecedTopicid", "");
        String topicName = UserPrefs.getString("selecedTopicName", "");
        // Restores the edit box only when the last successful start used a custom topic (saved id
        // "0"); any other saved id leaves it empty.
        if (!StringUtil.stringEmpty(topicId) && topicId.equals("0"))
            topicEdit.setText(topicName);

        topicAdapter = new TopicAdapter(getActivity());
        topicList.setAdapter(topicAdapter);

        // 设置话
        String json = UserPrefs.getString("topic", "");
        if (!StringUtil.stringEmpty(json)) {
            // topicCoins stays null when the "topic" pref is empty. The list then has no topics,
            // and custom-topic matches send an empty extra.
            topicCoins = UrlRouter.parseDefaultCoin(json);

            List<Topic> topics = UrlRouter.parseTopics(json, false);
            topicAdapter.setTopics(topics);
        }

        topicList.setOnItemClickListener(topicClickListener);

        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard so it does not open over the list when the view appears.
        imm.hideSoftInputFromWindow(topicEdit.getWindowToken(), 0);
        return v;
    }

    /**
     * Copies the tapped topic into matchParams. The extra is the topic's coin for chatType "0" and
     * its video_coin for any other type.
     */
    private AdapterView.OnItemClickListener topicClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            matchParams.topicId = topicAdapter.getTopics().get(position).topic_id;
            matchParams.topicName = topicAdapter.getTopics().get(position).topic_name;
            matchParams.chatType = DrawableUtil.getChatType();
            matchParams.extra = matchParams.chatType.equals("0") ? topicAdapter.getTopics().get(position).coin
                    : topicAdapter.getTopics().get(position).video_coin;
            startMatch();
        }
    };

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * 当用户点击找人按钮时，显示匹配状态的View
     *
     * @param show TRUE:显示，FALSE：不显示
     */
    public void showMatchingState(boolean show) {
        // Matching mode: list taps are disabled and the edit box is hidden. The button stretches
        // to full width with a 12dp right margin and becomes a stop button that calls
        // cancelMatch(true).
        if (show) {
            topicList.setOnItemClickListener(null);
            submitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    cancelMatch(true);
                }
            });
            topicEdit.setVisibility(ViewGroup.GONE);
            ((LinearLayout.LayoutParams) topicEdit.getLayoutParams()).leftMargin = 0;
            ((LinearLayout.LayoutParams) submitButton.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
            ((LinearLayout.LayoutParams) submitButton.getLayoutParams()).rightMargin = DensityUtil.dip2px(getActivity(), 12);
            submitButton.setTextColor(Color.parseColor("#f7746c"));
            submitButton.setBackgroundResource(R.drawable.index_button3);
            submitButton.setText("停止找人");

        } else {
            // Start mode undoes every change from the matching branch: list taps, edit box, 12dp
            // left margin, 88dp button width and the start handler.
            topicList.setOnItemClickListener(topicClickListener);
            topicEdit.setVisibility(ViewGroup.VISIBLE);
            ((LinearLayout.LayoutParams) topicEdit.getLayoutParams()).leftMargin = DensityUtil.dip2px(getActivity(),
                    12);
            ((LinearLayout.LayoutParams) submitButton.getLayoutParams()).width = DensityUtil.dip2px(getActivity(), 88);
            ((LinearLayout.LayoutParams) submitButton.getLayoutParams()).rightMargin = 0;
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (!StringUtil.stringEmpty(topicEdit.getText().toString())) {
                        matchParams.topicId = "0";
                        matchParams.topicName = topicEdit.getText().toString();

                        matchParams.chatType = DrawableUtil.getChatType();
                        matchParams.extra = topicCoins == null ? ""
                                : (matchParams.chatType.equals("0") ? topicCoins.key : topicCoins.value);
                        startMatch();
                    } else {
                        Toast.makeText(getActivity(), "请填写自定义话题", Toast.LENGTH_SHORT).show();
                    }

                }

            });
            submitButton.setBackgroundResource(R.drawable.open_chat_button);
            submitButton.setTextColor(Color.WHITE);
            submitButton.setText("开始聊天");
        }
    }

    /**
     * Set only by startMatch, so onConfirm starts a match only when the dialog was opened by a
     * match attempt. The right button opens the dialog and clears it.
     */
    public boolean searching = false;

    private void startMatch() {
        // Set before the dialog check so that a dialog opened here still leads to requestMatch
        // when confirmed.
        searching = true;

        // A true return means the dialog is showing and the request waits for onConfirm.
        if (showChatTypeDialogIfNeeded(true))
            return;
        requestMatch();
    }

    private void requestMatch() {
        // Cleared first so a later confirm from the same dialog cannot send a second request.
        searching = false;

        // The loading dialog here can be cancelled by back or an outside touch, unlike the one
        // used when quitting.
        showLoading(true);

        StartChatTask task = new StartChatTask(this);
        // Sends the shared matchParams object, so its fields must be set before this call.
        task.execute(new StartChatParams[] { matchParams });
    }

    /**
     * With check true, the dialog is skipped and false returned once the pref is set. Example: on
     * a first start the pref is false, so the dialog shows and true is returned. With check false,
     * the dialog always shows and searching is cleared, so its confirm does nothing.
     */
    public boolean showChatTypeDialogIfNeeded(boolean check) {
        if (check && UserPrefs.getBoolean("boyHasChooseChatType", false))
            return false;
        if (!check)
            searching = false;

        BoyChooseChatTypeDialog dialog = new BoyChooseChatTypeDialog(getActivity());
        dialog.setListener(this);
        dialog.show();
        return true;
    }

    public String getCoin() {
        // matchParams is set at declaration and never reassigned here, so this returns extra from
        // the last topic chosen.
        return matchParams != null ? matchParams.extra : "";
    }

    // 停止找话动态
    public void cancelMatch(boolean showLoading) {
        // True shows a non-cancelable loading dialog during the quit; false sends the quit with no
        // dialog.
        if (showLoading)
            showLoading(false);
        new QuitChatTask(this).execute();
    }

    @Override
    public void onResult(int taskID, Map<String, Object> result) {
        // Any loading dialog is closed first, whichever task reported.
        dismissLoading();
        Integer r = (Integer) result.get("result");
        if (taskID == 1) {
            if (r == 0) {
                // 成功
                // 说明：选定的topicId存到缓存中
                UserPrefs.saveString("selecedTopicid", matchParams.topicId);
                // onCreateView reads these keys back to restore a custom topic.
                UserPrefs.saveString("selecedTopicName", matchParams.topicName);

                showMatchingState(true);
                ((SelectTopicAcivity) getActivity()).setRightButtonVisible(false);
                // The multi-select screen opens only after a start succeeds.
                Context ctx = getActivity();
                Intent i = new Intent(ctx, MultiSelectActivity.class);
                ctx.startActivity(i);
            } else {
                String message = (String) result.get("content");
                // A missing or empty server message is replaced by a network-error hint.
                if (message == null || message.length() <= 0)
                    message = "网络异常，请检查网络";

                // On failure the UI returns to the start state so the user can try again.
                showMatchingState(false);
                ((SelectTopicAcivity) getActivity()).setRightButtonVisible(true);
                // Any prompt sound still playing is stopped after a failed start.
                AudioRouteManager.getInstance().reset();

                // Code 104 shows an alert offering to get coins; every other failure only shows a
                // toast.
                if (r == 104) {
                    ActivityLauncher.showAlertDialogWithUser(getActivity(), "温馨提示",
                            "获取金币", "取消", message, "SelectTopicFragment", null);
                } else {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }

            }
        } else if (taskID == 2) {
            if (r == 0) {
                // 说明：清除缓存话
                UserPrefs.saveString("selecedTopicid", "");
                // Clearing both keys means the next onCreateView leaves the edit box empty.
                UserPrefs.saveString("selecedTopicName", "");

                // 关闭多选页面
                if (MultiSelectActivity.instance != null)
                    MultiSelectActivity.instance.finish();

                // The start state is restored only after a successful quit.
                showMatchingState(false);
                ((SelectTopicAcivity) getActivity()).setRightButtonVisible(true);
            } else {
                // A failed quit leaves the matching state and the hidden right button unchanged.
                Toast.makeText(ApplicationBase.instance, "退出聊天失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onConfirm() {
        // Ignores confirms from a dialog that was opened by the right button rather than by a
        // match attempt.
        if (searching)
            requestMatch();
    }

    private void showLoading(boolean cancelable) {
        // Closes any earlier dialog so this field holds at most one shown dialog.
        dismissLoading();
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.show();
    }

    private void dismissLoading() {
        // Only a showing dialog is dismissed and released; a dialog that is no longer showing
        // keeps its reference until showLoading replaces it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
