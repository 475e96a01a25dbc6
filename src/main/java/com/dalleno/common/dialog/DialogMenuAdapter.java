/*
 * Adapter for a dialog's menu list that builds or reuses one row per MenuItem, showing its text,
 * optional sub text, icon, new-feature marker, divider and, when selectMode is nonzero, a tick.
 * clickListener reads the row position stored on a row's oneText tag and passes it to
 * toggleSelection, which records selections by MenuItem id in selectedIds and redraws.
 * selectListener then receives the position and the new state. A single shared countdown timer,
 * created by the first bound row with a positive countDown, rewrites the items' remaining time
 * each second and redraws the list.
 */
package com.dalleno.common.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.DrawableUtil;
import com.dalleno.common.event.EventCallback;
import com.dalleno.control.util.SystemEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 对话框类菜单项列表适配器
 */
public final class DialogMenuAdapter extends BaseAdapter {

	/** 数据列表 **/
	private List<MenuItem> items;

	/** 上下文 **/
	private Context context;

	/** 菜单项布局 **/
	private int layoutRes;

	/** 列表视图适配 **/
	private LayoutInflater inflater;

	/** 暂存子控件，提高效率 **/
	private ViewHolder viewHolder;

	/** 项目选中事件 **/
	public EventCallback selectListener;

	/** 菜单项限时距离截止计时器 **/
	private ItemCountDownTimer timer;

	/** 记录被选中的Id列表 **/
	private ArrayList<Integer> selectedIds = null;

	/**
	 * 选择模式 <br>
	 * 0：不显示选中图标 <br>
	 * 1：单选，选中某项时清除其他选中项，再次点击则取消选中 <br>
	 * 其他非0值：多选
	 */
	private int selectMode = 0;

	/**
	 * 单击菜单项事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The view's tag must be a ViewHolder whose oneText tag holds the row position written
			// by getView.
			int tag = (Integer) ((ViewHolder) view.getTag()).oneText
					.getTag();

			boolean isOK = toggleSelection(tag);

			// callback
			if (selectListener != null) {
				// Reports the row position, not the MenuItem id, plus whether the item is now
				// selected.
				selectListener.onEvent(tag, isOK);
			}
		}
	};

	public DialogMenuAdapter(Context context, List<MenuItem> items) {
		super();
		this.context = context;
		this.items = items;

		this.layoutRes = R.layout.control_dialogmenu_item;
	}

	/**
	 * 切换指定索引的项目（自动显示选中或未选状态）
	 * 
	 * @param position
	 * @return 切换后该项目是否为选中状态
	 */
	public boolean toggleSelection(int position) {
		// Returns false for an out-of-range position and when the click deselects the item.
		// Because selection is keyed by MenuItem.id, items sharing an id toggle together.
		boolean isOK = false;
		MenuItem item = getItemAt(position);
		if (item != null) {
			if (selectedIds == null) {
				selectedIds = new ArrayList<Integer>();
			}

			if (selectedIds.contains(item.id)) {
				// Integer.valueOf makes this remove by value; remove(int) would treat the id as an
				// index.
				selectedIds.remove(Integer.valueOf(item.id));
			} else {
				// In mode 1, selecting id 5 while id 3 is selected leaves only 5, and clicking 5
				// again empties the list. Other modes let selections accumulate.
				if (selectMode == 1) {
					selectedIds.clear();
				}
				selectedIds.add(item.id);
				isOK = true;
			}

			// Redraws so the tick icons reflect the new selection.
			this.notifyDataSetChanged();
		}
		return isOK;
	}

	/**
	 * 更新显示列表
	 */
	public void setItems(List<MenuItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * 获取项目条数
	 */
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * 获取当前项目
	 */
	@Override
	public Object getItem(int position) {
		// Out-of-range or missing data gives null, which makes getView return convertView
		// unchanged.
		return (items == null || position < 0 || position >= items.size()) ? null
				: items.get(position);
	}

	/**
	 * 获取当前项目
	 */
	private MenuItem getItemAt(int position) {
		Object item = getItem(position);
		return (item != null) ? (MenuItem) item : null;
	}

	/**
	 * 获取当前项目ID
	 */
	@Override
	public long getItemId(int position) {
		// Row ids are positions, not MenuItem ids.
		return (long) position;
	}

	/**
	 * 获取当前项目视图
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MenuItem myOldCallInfo = getItemAt(position);
		if (myOldCallInfo == null) {
			return convertView;
		}
		if (convertView == null) {
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 加载菜单项布局
			convertView = inflater.inflate(layoutRes, null, false);
			viewHolder = new ViewHolder();

			// 获取各元素初始化
			viewHolder.oneText = (TextView) convertView
					.findViewById(R.id.dialogmenu_item_one_text);
			viewHolder.twoText = (TextView) convertView
					.findViewById(R.id.dialogmenu_item_two_text);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.dialogmenu_item_ico);
			viewHolder.newTip = (ImageView) convertView
					.findViewById(R.id.dialogmenu_item_newtip);
			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.dialog_menu_item_layout);
			viewHolder.divider = (TextView) convertView
					.findViewById(R.id.dialogmenu_item_line);
			// Transparent normally, light orange while pressed.
			ColorDrawable normalDrawable = new ColorDrawable(Color.TRANSPARENT);// 背景透明
			ColorDrawable pressedDrawable = new ColorDrawable(
					Color.parseColor("#fff5eb"));// 浅橙色背景

			// 用户点击列表项时显示的视觉反馈
			viewHolder.oneText.setBackgroundDrawable(DrawableUtil.createStateDrawable(
					normalDrawable, pressedDrawable));

			// 选择模式下显示选中图标
			if (selectMode != 0) {
				// selectIcon is looked up only for rows inflated while selectMode is nonzero; rows
				// inflated in mode 0 keep it null.
				viewHolder.selectIcon = (ImageView) convertView
						.findViewById(R.id.dialogmenu_item_select);
				viewHolder.selectIcon.setVisibility(View.VISIBLE);
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Rows are recycled, so the position tag is rewritten on every bind for clickListener to
		// read.
		viewHolder.oneText.setTag(position);

		if (selectedIds != null && selectMode != 0) {
			// A selected id shows the tick, while resource 0 clears the image.
			viewHolder.selectIcon
					.setImageResource(selectedIds.contains(myOldCallInfo.id) ? R.drawable.tick
							: 0);
		}

		// Hidden unless the sub text is non-null and flagged, so a recycled row never keeps an
		// earlier item's sub text.
		if (myOldCallInfo.subText != null && myOldCallInfo.showSubText) {
			viewHolder.twoText.setText(myOldCallInfo.subText);
			viewHolder.twoText.setVisibility(View.VISIBLE);
			// A positive resource id is parsed as a color state list XML. If parsing fails, the
			// recycled view keeps its previous color.
			if (myOldCallInfo.subTextColorRes > 0) {
				XmlResourceParser xpp = context.getResources().getXml(
						myOldCallInfo.subTextColorRes);
				try {
					ColorStateList cl = ColorStateList.createFromXml(
							context.getResources(), xpp);
					viewHolder.twoText.setTextColor(cl);
				} catch (XmlPullParserException e) {
				} catch (IOException e) {
				}
			} else {
				viewHolder.twoText.setTextColor(context.getResources().getColor(
						R.color.gray));
			}
		} else {
			viewHolder.twoText.setVisibility(View.GONE);
		}

		// 设置项目图标
		if (myOldCallInfo.icon != null) {
			viewHolder.icon.setImageDrawable(myOldCallInfo.icon);
			viewHolder.icon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.icon.setVisibility(View.GONE);
		}

		if (myOldCallInfo.newTip == SystemEnum.AppNewTipType.NONE
				|| !SystemEnum.hasNewTip(myOldCallInfo.newTip)) {
			viewHolder.newTip.setVisibility(View.GONE);
		} else {
			viewHolder.newTip.setVisibility(View.VISIBLE);
		}

		// Only the first bound item with a positive countDown creates the timer, using its
		// remaining time, and later counting items share it. Counting rows are drawn light gray,
		// finished ones dark.
		if (myOldCallInfo.countDown > 0) {
			long leftTime = myOldCallInfo.countDown;
			if (timer == null) {
				timer = new ItemCountDownTimer(leftTime);
				timer.start();
			}
			myOldCallInfo.finished = false;
			viewHolder.oneText.setText(myOldCallInfo.text);
			viewHolder.oneText.setTextColor(Color.parseColor("#c7c7c7"));
		} else {
			myOldCallInfo.finished = true;
			viewHolder.oneText.setText(myOldCallInfo.text);
			viewHolder.oneText.setTextColor(Color.parseColor("#151515"));
		}

		// 第一个item不显示分隔线
		if (position == 0) {
			viewHolder.divider.setVisibility(View.GONE);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * 暂存子控件
	 * 
	 */
	private final class ViewHolder {
		/** 菜单项文本 **/
		public TextView oneText;

		/** 菜单项次级文本 **/
		public TextView twoText;

		/** 菜单项图标 **/
		public ImageView icon;

		/** 选择模式下的选中图标 **/
		public ImageView selectIcon;

		/** 新功能标记图标 **/
		public ImageView newTip;

		/** 分隔线 **/
		public TextView divider;

		public LinearLayout layout;

	}

	/**
	 * Ticks every second and pushes the remaining time into the items, redrawing the list each
	 * time.
	 */
	final class ItemCountDownTimer extends CountDownTimer {

		public ItemCountDownTimer(long phoneLeftTime) {
			// Runs for the given remaining milliseconds with one tick per 1000 ms.
			super(phoneLeftTime, 1000);
		}

		@Override
		public void onFinish() {
			// Zeroes every item's countDown, marks each finished and redraws, so the next getView
			// shows them dark. Clearing timer lets a later positive countDown start a new timer.
			if (items != null && items.size() > 0) {
				for (MenuItem item : items) {
					item.countDown = 0;
					item.finished = true;
				}
				DialogMenuAdapter.this.notifyDataSetChanged();
				timer.cancel();
				timer = null;
			}
		}

		@Override
		public void onTick(long phoneLeftTime) {
			if (items != null && items.size() > 0) {
				for (MenuItem item : items) {
					if (!item.finished) {
						// Every unfinished item receives the shared timer's value, whatever its
						// own starting countDown was.
						item.countDown = phoneLeftTime;
					}
				}
				DialogMenuAdapter.this.notifyDataSetChanged();
			}
		}

	}

}
