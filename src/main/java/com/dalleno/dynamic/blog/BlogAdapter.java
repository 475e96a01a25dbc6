package com.dalleno.dynamic.blog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.event.EventCallback;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.dynamic.blog2.PraiseBlogTask;
import com.dalleno.dynamic.blog2.UnlockBlogTask;
import com.dalleno.dynamic.circle.CommentInputHelper;
import com.dalleno.dynamic.entity.BlogEntity;
import com.dalleno.dynamic.entity.CommentsInfo;
import com.dalleno.dynamic.view.PlayVedioActivity;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.user.model.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * One user's blogs with their latest comments (MyBlogActivity). Events to the listener, each with
 * the blog and its position: 100 avatar, 101 send a gift, 103 all comments, 104 delete (own
 * blogs), 105 retry a failed upload. Tapping a row comments on the blog and tapping a comment
 * replies to its author, both through the CommentInputHelper. Praise and unlock run here and
 * report back through onResult (1 unlock, 2 praise); the lock button of a paid (or unlocked)
 * video blog plays it (PlayVedioActivity).
 */
public final class BlogAdapter extends BaseAdapter implements ResultCallback {

	private final Context context;
	private final List<BlogEntity> blogs;
	private final EventCallback listener;
	private CommentInputHelper commentInput;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.ms_common_def_header_square).cacheInMemory(true).cacheOnDisk(true).build();

	public BlogAdapter(Context context, List<BlogEntity> blogs, EventCallback listener) {
		this.context = context;
		this.blogs = blogs;
		this.listener = listener;
	}

	public void setCommentInputHelper(CommentInputHelper commentInput) {
		this.commentInput = commentInput;
	}

	@Override
	public int getCount() {
		return blogs.size();
	}

	@Override
	public Object getItem(int position) {
		return blogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_myblog_item, parent, false);
		}
		final BlogEntity item = blogs.get(position);
		boolean own = item.getUserid().equals(ApplicationBase.loginInfo.getUserid());

		ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_icon_image);
		ImageLoader.getInstance().displayImage(item.getAvatar(), avatar, options);
		((TextView) convertView.findViewById(R.id.user_name)).setText(item.getNickname());
		((TextView) convertView.findViewById(R.id.tv_user_age)).setText(item.getAge());
		((TextView) convertView.findViewById(R.id.tv_last_logintime)).setText(item.getDateline());
		// A count of "0" or an empty one shows the action label instead.
		((TextView) convertView.findViewById(R.id.tv_blog_gift)).setText(
				StringUtil2.isEmpty(item.getGifts()) || item.getGifts().equals("0") ? "送礼" : item.getGifts());
		((TextView) convertView.findViewById(R.id.tv_comments)).setText(
				StringUtil2.isEmpty(item.getComments()) || item.getComments().equals("0") ? "评论" : item.getComments());
		convertView.findViewById(R.id.tv_delete).setVisibility(own ? View.VISIBLE : View.GONE);
		// Upload states 0 (online) and 1 (uploading) need no retry.
		convertView.findViewById(R.id.layout_blog_try).setVisibility(
				item.isUploadSuccess == 0 || item.isUploadSuccess == 1 ? View.GONE : View.VISIBLE);
		convertView.findViewById(R.id.btn_lock_picture).setVisibility(own ? View.GONE : View.VISIBLE);

		setEvent(avatar, 100, item, position);
		setEvent(convertView.findViewById(R.id.layout_blog_send_gift), 101, item, position);
		setEvent(convertView.findViewById(R.id.layout_blog_comment), 103, item, position);
		setEvent(convertView.findViewById(R.id.tv_delete), 104, item, position);
		setEvent(convertView.findViewById(R.id.img_blog_try), 105, item, position);
		convertView.findViewById(R.id.imagelook_text_zan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PraiseBlogTask(BlogAdapter.this).execute(new String[] { item.getId(), String.valueOf(position) });
			}
		});
		convertView.findViewById(R.id.btn_lock_picture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(item.getIs_pay())) {
					context.startActivity(new Intent(context, PlayVedioActivity.class).putExtra("url", item.getVideo()));
				} else {
					new UnlockBlogTask(BlogAdapter.this).execute(new String[] { item.getId(), String.valueOf(position) });
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commentInput != null) {
					commentInput.open(item, position, null, listener);
				}
			}
		});

		LinearLayout commentBox = (LinearLayout) convertView.findViewById(R.id.dynamic_commentList);
		commentBox.removeAllViews();
		if (item.getComment_list() != null) {
			for (final CommentsInfo comment : item.getComment_list()) {
				View row = LayoutInflater.from(context).inflate(R.layout.circle_social_item_comment, commentBox, false);
				TextView line = (TextView) row.findViewById(R.id.commentTv);
				line.setText(StringUtil2.isEmpty(comment.replyto_nickname) ? comment.nickname + ": " + comment.content
						: comment.nickname + " 回复 " + comment.replyto_nickname + ": " + comment.content);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (commentInput != null) {
							UserInfo replyUser = new UserInfo();
							replyUser.setUserid(comment.userid);
							replyUser.setNickname(comment.nickname);
							commentInput.open(item, position, replyUser, listener);
						}
					}
				});
				commentBox.addView(row);
			}
		}
		return convertView;
	}

	private void setEvent(View view, final int event, final BlogEntity item, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onEvent(event, item, position, 0);
			}
		});
	}

	/** errno 0 confirms the praise or the unlock; otherwise the server's text is shown. */
	@Override
	public void onResult(int taskID, Map<String, Object> map) {
		Integer errno = (Integer) map.get("result");
		String text;
		if (errno != null && errno == 0) {
			text = taskID == 1 ? "解锁成功" : "点赞成功";
			if (taskID == 1) {
				blogs.get((Integer) map.get("mPosition")).setIs_pay("1");
			}
			notifyDataSetChanged();
		} else {
			text = (String) map.get("content");
		}
		CustomToast.showToast(context, null, text, 0);
	}
}
