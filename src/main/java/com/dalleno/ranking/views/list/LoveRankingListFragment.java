/*
 * Displays one ranking type as a paged pull-to-refresh list of user pairs. On the first visible
 * call it shows the list cached in preferences, then requests fresh data. Pull-down resets the
 * offset to 0 and reloads, while pull-up requests the next batch. loadCallback handles every
 * reply: offset 0 replaces the items and rewrites the cache, any other offset appends, and the
 * offset then advances by the number of users received.
 */
package com.dalleno.ranking.views.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalleno.R;
import com.dalleno.common.DrawableUtil;
import com.dalleno.common.GsonHelper;
import com.dalleno.common.asynctask.CallbackAsyncTask;
import com.dalleno.common.view.SimpleListAdapter;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshBase;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshListView;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.nearby.entity.UserBaseInfo;
import com.dalleno.ranking.entity.LoveRankingUser;
import com.dalleno.ranking.task.RequestRankingUserListTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pkmmte.view.CircularImageView;

import java.util.List;

import org.json.JSONObject;

/**
 * 
 * @description 魅力排行榜
 * 
 */
public class LoveRankingListFragment extends BaseRankingFragment
{

	/**
	 * Binds one LoveRankingUser per row into seven child views chosen by id. Positions 0 to 2 get
	 * their own badge and colours; later positions get no badge and the extra colours.
	 */
	final class RankingUserAdapter extends SimpleListAdapter
	{

		/**
		 * Keyed by list position, with only keys 0, 1 and 2 filled, so lookups for any other
		 * position return 0 or the supplied default.
		 */
		private final SparseIntArray	RANK_BADGE_RES		= new SparseIntArray();
		private final SparseIntArray	HEAD_BORDER_COLORS	= new SparseIntArray();
		private final SparseIntArray	CLOSE_BG_COLORS		= new SparseIntArray();
		private final SparseIntArray	CLOSE_TEXT_COLORS	= new SparseIntArray();
		/**
		 * Shared by both avatar loads: cached in memory and on disk, decoded as RGB_565, with the
		 * default square header shown while loading, for an empty URI and on failure.
		 */
		private DisplayImageOptions		imageOptions;

		/**
		 * 构造方法.
		 * @param context
		 */
		public RankingUserAdapter(Context context)
		{
			super(
					context,
					R.layout.love_ranking_list_item,
					new int[] { R.id.imageView1, R.id.orderImageView, R.id.nameTextView1, R.id.imageView2,
							R.id.nameTextView2, R.id.closeNumTextView, R.id.rankStateImageView });
			// 奖牌资源
			RANK_BADGE_RES.append(0, R.drawable.love_parade_one);
			RANK_BADGE_RES.append(1, R.drawable.love_parade_two);
			RANK_BADGE_RES.append(2, R.drawable.love_parade_three);
			// 头像边框颜色
			HEAD_BORDER_COLORS.append(0, R.color.head_border_color_1);
			HEAD_BORDER_COLORS.append(1, R.color.head_border_color_2);
			HEAD_BORDER_COLORS.append(2, R.color.head_border_color_3);
			// 数字背景色
			CLOSE_BG_COLORS.append(0, R.color.close_num_bg_color_1);
			CLOSE_BG_COLORS.append(1, R.color.close_num_bg_color_2);
			CLOSE_BG_COLORS.append(2, R.color.close_num_bg_color_3);
			// 数字字体色
			CLOSE_TEXT_COLORS.append(0, R.color.close_num_text_color_1);
			CLOSE_TEXT_COLORS.append(1, R.color.close_num_text_color_2);
			CLOSE_TEXT_COLORS.append(2, R.color.close_num_text_color_3);

			imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(R.drawable.ms_common_def_header_square)
					.showImageForEmptyUri(R.drawable.ms_common_def_header_square)
					.showImageOnFail(R.drawable.ms_common_def_header_square).build();
		}

		@Override
		protected final void bindView(final int pos, View v, Object userData)
		{
			final LoveRankingUser user = (LoveRankingUser) userData;
			switch (v.getId())
			{
			// 名次
				case R.id.orderImageView:
					final TextView numberView = (TextView) v;
					// SparseIntArray.get returns 0 for a missing key, so from position 3 on the
					// badge and number are cleared. Position 0 shows the first badge with the text
					// "1".
					int resId = RANK_BADGE_RES.get(pos);
					if (resId == 0)
					{
						numberView.setBackgroundResource(0);
						numberView.setText("");
					} else
					{
						numberView.setBackgroundResource(resId);
						numberView.setText(String.valueOf(pos + 1));
					}
					break;
				// 用户头像
				case R.id.imageView2:
					final CircularImageView avatarView1 = (CircularImageView) v;
					resId = HEAD_BORDER_COLORS.get(pos, R.color.head_border_color_extra);
					avatarView1.setBorderColor(getResources().getColor(resId));
					// 获取头像
					DrawableUtil.imageLoader.displayImage(user.getAvatar(), avatarView1, imageOptions);
					// A new listener is set on every bind, so a reused view opens the profile of
					// the user bound to it last.
					avatarView1.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public final void onClick(View v)
						{
							
							// 打开对方详情activity
							UserBaseInfo uinfo = new UserBaseInfo();
							uinfo.setUserid(user.getUserid());
							uinfo.setAvatar(user.getAvatar());
							uinfo.setNickname(user.getNickname());
							ActivityLauncher.openUserDetail(getActivity(),
									user.getUserid(), uinfo);
						}
					});
					break;
				// 来源用户头像
				case R.id.imageView1:
					final CircularImageView avatarView2 = (CircularImageView) v;
					resId = HEAD_BORDER_COLORS.get(pos, R.color.head_border_color_extra);
					avatarView2.setBorderColor(getResources().getColor(resId));
					// 获取头像
					DrawableUtil.imageLoader.displayImage(user.getFrom_avatar(), avatarView2, imageOptions);
					avatarView2.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public final void onClick(View v)
						{
							// 打开对方详情activity
							UserBaseInfo uinfo = new UserBaseInfo();
							uinfo.setUserid(user.getFrom_userid());
							uinfo.setAvatar(user.getFrom_avatar());
							uinfo.setNickname(user.getFrom_nickname());
							ActivityLauncher.openUserDetail(getActivity(),
									user.getFrom_userid(), uinfo);
						}
					});
					break;
				// 用户名字
				case R.id.nameTextView2:
					final TextView name_1 = (TextView) v;
					setTextSafe(name_1, user.getNickname());
					String level = user.getVip_level();
					// An empty or "0" VIP level shows the nickname in black and any other value in
					// red; for example, level "2" gives #ff0000.
					if (TextUtils.isEmpty(level) || "0".equals(level))
						level = "#000000";
					else
						level = "#ff0000";
					// 设置字体颜色
					name_1.setTextColor(Color.parseColor(level));
					break;
				// 来源用户名字
				case R.id.nameTextView1:
					final TextView name_2 = (TextView) v;
					setTextSafe(name_2, user.getFrom_nickname());
					String level_1 = user.getFrom_vip_level();
					if (TextUtils.isEmpty(level_1) || "0".equals(level_1))
						level_1 = "#000000";
					else
						level_1 = "#ff0000";
					// 设置字体颜色
					name_2.setTextColor(Color.parseColor(level_1));
					break;
				case R.id.closeNumTextView:
					// mutate gives this view its own drawable state, so recolouring one row leaves
					// other rows sharing that background untouched. The cast requires the
					// background to be a GradientDrawable.
					final GradientDrawable closeBg = (GradientDrawable) v.getBackground().mutate();
					resId = CLOSE_BG_COLORS.get(pos, R.color.close_num_bg_color_extra);
					closeBg.setColor(getResources().getColor(resId));
					final TextView closeView = (TextView) v;
					resId = CLOSE_TEXT_COLORS.get(pos, R.color.close_num_text_color_extra);
					closeView.setTextColor(getResources().getColor(resId));
					setTextSafe(closeView, getString(R.string.format_close_number, user.getFriendly()));
					break;
				case R.id.rankStateImageView:
					final ImageView indicatorView = (ImageView) v;
					// Trend "1" shows the rise icon and "2" the drop icon; anything else,
					// including null, clears the image.
					if("1".equals(user.getTrend())) {
						indicatorView.setImageResource(R.drawable.love_parade_rise_icon);
					}else if("2".equals(user.getTrend())) {
						indicatorView.setImageResource(R.drawable.love_parade_drop_icon);
					}else {
						indicatorView.setImageResource(0);
					}
					break;
				default:
					break;
			}

		}

	}

	/**
	 * Created in onCreate, before onCreateView attaches it to the list.
	 */
	RankingUserAdapter							adapter;

	/**
	 * Item offset for the next request. It is reset to 0 on pull-down and increased by each
	 * reply's user count, so two replies of 20 users make it 40.
	 */
	int											page;

	/**
	 * Stays DISABLED until the first reply has been handled, then becomes BOTH. onVisibleChanged
	 * applies it whenever the fragment becomes visible.
	 */
	PullToRefreshBase.Mode						refreshMode	= PullToRefreshBase.Mode.DISABLED;

	/**
	 * 更新回调.
	 */
	private final CallbackAsyncTask.Callback2<JSONObject>	loadCallback	= new CallbackAsyncTask.Callback2<JSONObject>()
																{

																	@Override
																	protected final void onPostExecute(
																			JSONObject result)
																	{
																		try
																		{
																			// A null result means the task's request or parse
																			// failed; that case, and any errno other than 0,
																			// shows the loading_failed toast.
																			if (result != null
																					&& result.optInt(
																							"errno", -1) == 0)
																			{
																				final String data = result.optString("data");
																				final Gson gson = GsonHelper.gson;

																				// "data" is parsed as a JSON array of
																				// LoveRankingUser. Gson returns null for an empty
																				// string, and a null list ends the update without a
																				// toast, though the finally block still runs.
																				List<LoveRankingUser> users = gson
																						.fromJson(
																								data,
																								new TypeToken<List<LoveRankingUser>>()
																								{
																								}
																										.getType());

																				if (users == null)
																					return;

																				// Offset 0 is a fresh first page, so its users
																				// replace the items and its raw JSON becomes the
																				// cache that onVisibleChanged reads. Later pages are
																				// only appended and never cached.
																				if (page == 0)
																				{
																					adapter.setItems(users);
																					// 保存到本地
																					UserPrefs.saveString("ranklist_"
																							+ rankingTypeName, data);
																				} else
																					adapter.addItems(users);

																				adapter.notifyDataSetChanged();

																				// The offset advances by the count actually
																				// received: a reply of 12 users after offset 20
																				// makes the next offset 32.
																				page += users.size();
																			} else
																				showToast(R.string.loading_failed);
																		} finally
																		{
																			// Runs on success and failure alike, so the list's
																			// refresh state is reset after every reply. The list
																			// may already be gone at this point.
																			final PullToRefreshListView ptrListView = getListView();
																			if (ptrListView != null)
																			{
																				// 完成刷新
																				ptrListView.q();
																				// 恢复刷新模式
																				ptrListView
																						.a(PullToRefreshBase.Mode.BOTH);
																			}

																			// Remembered so onVisibleChanged can apply it to a
																			// list view created later.
																			refreshMode = PullToRefreshBase.Mode.BOTH;
																		}
																	}
																};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 创建 adapter
		adapter = new RankingUserAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = super.onCreateView(inflater, container, savedInstanceState);

		// 提取 listview
		final PullToRefreshListView listView = getListView();
		// 设置 adapter
		listView.setAdapter(adapter);

		return view;
	}

	@Override
	public final void onVisibleChanged(boolean isFirst, boolean visible)
	{
		if (visible)
		{
			final PullToRefreshListView ptrListView = getListView();
			if (ptrListView != null)
			{
				// The list's q method is called only after a reply has arrived, before the stored
				// mode is reapplied.
				if (refreshMode == PullToRefreshBase.Mode.BOTH)
					ptrListView.q();

				ptrListView.a(refreshMode);
			}
		}

		if (isFirst)
		{
			// 从本地加载
			final String localRankingUsersJson = UserPrefs.getString("ranklist_" + rankingTypeName, "");

			List<LoveRankingUser> users = null;
			// The cache is used only when the stored string is non-empty, parses to a non-null
			// list, and that list holds at least one user. The assignment inside the condition
			// leaves users set for the branch below.
			final boolean hasLocalData = !"".equals(localRankingUsersJson)
					&& (users = GsonHelper.gson.fromJson(localRankingUsersJson,
							new TypeToken<List<LoveRankingUser>>()
							{
							}.getType())) != null && !users.isEmpty();
			if (hasLocalData)
			{
				adapter.setItems(users);
				adapter.notifyDataSetChanged();
			}

			// 触发执行请求，此时触发控件不显示动画
			final PullToRefreshListView ptrListView = getListView();
			// The initial request is sent only when the list view exists; without it, nothing is
			// fetched on first show.
			if (ptrListView != null)
			{
				ptrListView.b(false);
				// 加载
				loadRankingUsers();

			}
		}
	}

	/**
	 * 加载魅力值排行数据.
	 */
	private void loadRankingUsers()
	{
		final RequestRankingUserListTask loadTask = new RequestRankingUserListTask();
		loadTask.setCallback(loadCallback);
		// The arguments are the type, the current offset and a fixed batch of 20, in the order
		// RequestRankingUserListTask reads them.
		loadTask.execute(new String[] { rankingTypeName, page + "", "20" });
	}

	@Override
	public final void a()
	{
		AppLogs.warnWithTag("LoveRankingListFragment", rankingTypeName + ": onPullDownToRefresh");
		// Resetting the offset to 0 makes the reply replace the items and refresh the cache
		// instead of appending.
		page = 0;
		// 刷新 执行请求
		loadRankingUsers();
	}

	/**
	 * Keeps the current offset, so the reply is appended after the users already shown.
	 */
	@Override
	public final void b()
	{
		AppLogs.warnWithTag("LoveRankingListFragment", rankingTypeName + ": onPullUpToRefresh");
		// 刷新 执行请求
		loadRankingUsers();
	}

	/**
	 * Row taps do nothing here; profiles open only through the avatar listeners set in bindView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location, long id)
	{
	}

}
