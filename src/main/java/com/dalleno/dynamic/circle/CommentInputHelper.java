package com.dalleno.dynamic.circle;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalleno.common.event.EventCallback;
import com.dalleno.common.util.KeyboardUtil;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.dynamic.entity.BlogEntity;
import com.dalleno.user.model.UserInfo;

/**
 * The comment bar under a blog list. open() shows it for one row, either for a comment on the blog
 * or for a reply to a user; the send button then reports event 107 to the list's listener with the
 * blog, int[]{row position, 0 comment / 1 reply} and UserInfo[]{the signed-in user, the replied-to
 * user}. The text stays until resetInput(), because the sender reads it again when the server
 * answers.
 */
public final class CommentInputHelper {

	private final Activity activity;
	private final LinearLayout editLayout;
	private final EditText editText;
	private ListView listView;
	private BlogEntity blog;
	private int position;
	private UserInfo replyUser;
	private EventCallback listener;

	public CommentInputHelper(Activity activity, LinearLayout editLayout, EditText editText, Button sendButton) {
		this.activity = activity;
		this.editLayout = editLayout;
		this.editText = editText;
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (blog != null && listener != null) {
					listener.onEvent(107, blog, new int[] { position, replyUser == null ? 0 : 1 },
							new UserInfo[] { ApplicationBase.userInfo, replyUser });
				}
			}
		});
	}

	/** The list whose row is kept in view above the bar. */
	public void bindListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Shows the bar for the blog at position; replyUser null comments on the blog, otherwise
	 * replies to that user.
	 */
	public void open(BlogEntity blog, int position, UserInfo replyUser, EventCallback listener) {
		this.blog = blog;
		this.position = position;
		this.replyUser = replyUser;
		this.listener = listener;
		editText.setHint(replyUser == null ? "" : "回复" + replyUser.getNickname() + ":");
		editLayout.setVisibility(View.VISIBLE);
		KeyboardUtil.showKeyboard(activity, editText);
	}

	/** The keyboard moved the bar: scrolls the commented row back into view. */
	public void onLayoutChanged() {
		if (listView != null && blog != null && editLayout.getVisibility() == View.VISIBLE) {
			listView.setSelection(position + listView.getHeaderViewsCount());
		}
	}

	public String getInputText() {
		return editText.getText().toString().trim();
	}

	/** Clears the text, hides the bar and the keyboard and forgets the row. */
	public void resetInput() {
		editText.setText("");
		editLayout.setVisibility(View.GONE);
		KeyboardUtil.hideKeyboard(activity, editText);
		blog = null;
		replyUser = null;
	}
}
