package com.dalleno.dynamic.blog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.event.EventCallback;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.dynamic.entity.CommentsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The comments of one blog. Events, each with the row's CommentsInfo: 0 the row was tapped
 * (reply), 1 the author's avatar, 2 the replied-to user's name, 3 delete. Delete is offered to
 * the comment's author and to the blog's author.
 */
public final class CommentsListAdapter extends BaseAdapter {

	private final Context context;
	private final String blogUserId;
	private List<CommentsInfo> comments;
	private final EventCallback listener;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.ms_common_def_header_square).cacheInMemory(true).cacheOnDisk(true).build();

	public CommentsListAdapter(Context context, String blogUserId, List<CommentsInfo> comments, EventCallback listener) {
		this.context = context;
		this.blogUserId = blogUserId;
		this.comments = comments;
		this.listener = listener;
	}

	/** Shows the given list. */
	public void setData(List<CommentsInfo> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_comments_list_item, parent, false);
		}
		final CommentsInfo comment = comments.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.comments_head);
		TextView replyTo = (TextView) convertView.findViewById(R.id.comments_leave);
		TextView delete = (TextView) convertView.findViewById(R.id.comments_del);
		((TextView) convertView.findViewById(R.id.comments_name)).setText(comment.nickname);
		((TextView) convertView.findViewById(R.id.comments_time)).setText(comment.dateline);
		((TextView) convertView.findViewById(R.id.comments_content)).setText(comment.content);
		ImageLoader.getInstance().displayImage(comment.avatar, head, options);
		if (ConstellationUtil2.isNotBlank(comment.replyto_nickname)) {
			replyTo.setVisibility(View.VISIBLE);
			replyTo.setText("回复 " + comment.replyto_nickname);
		} else {
			replyTo.setVisibility(View.GONE);
		}
		String me = ApplicationBase.loginInfo.getUserid();
		delete.setVisibility(me != null && (me.equals(comment.userid) || me.equals(blogUserId)) ? View.VISIBLE : View.GONE);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onEvent(0, comment);
			}
		});
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onEvent(1, comment);
			}
		});
		replyTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onEvent(2, comment);
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onEvent(3, comment);
			}
		});
		return convertView;
	}
}
