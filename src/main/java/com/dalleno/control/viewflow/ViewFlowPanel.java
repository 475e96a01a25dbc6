/*
 * Builds, on demand, the grid behind one page of a chat panel. The type given at construction
 * picks the grid: a face grid for the four face types, or a media menu grid for the five chat menu
 * types. createFlowView lays the grid out from that type and from whether ScreenUtil reports a
 * width under 800. It then attaches the click listener it was given and keeps the grid in a field,
 * so later calls return the same instance. Because the type never changes after construction, at
 * most one of the two cached grids is ever built.
 */
package com.dalleno.control.viewflow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalleno.R;
import com.dalleno.chat.view.FaceListView;
import com.dalleno.chat.view.MediaMenuListView;
import com.dalleno.chat.view.viewflow.MyViewFlowsType;
import com.dalleno.view.ScreenUtil;

public final class ViewFlowPanel extends View {

	public ViewFlowPanel(Context context, MyViewFlowsType flowType,
			AdapterView.OnItemClickListener itemClickListener) {
		super(context);
		this.context = context;
		this.flowType = flowType;
		this.itemClickListener = itemClickListener;
	}
	
	/**
	 * 按类型创建（并缓存）表情或菜单列表，其他类型返回 null
	 */
	public View createFlowView() {
		// Stays null for any type not listed in either group, which is how such types get a null
		// return.
		View view = null;
		switch (flowType) {
		case DefaultFace:
		case BigFace1:
		case BigFace2:
		case DefaultGifFace:
			// The grid is built only on the first call; later calls skip all of this setup and
			// reuse the cached instance.
			if (faceList == null) {
				FaceListView faceListView = new FaceListView(context);
				faceListView.setFocusableInTouchMode(false);
				faceListView.setSelector(R.drawable.view_face_bg);
				faceListView.setClickable(false);
				// BigFace1 and BigFace2 get the same four-column layout, while DefaultFace and
				// DefaultGifFace fall through to default with six columns.
				switch (flowType) {
				case BigFace1:
					faceListView.setNumColumns(4);
					// Below 800 wide only horizontal spacing is set, so vertical spacing keeps the
					// grid's default.
					if (ScreenUtil.getScreenSize().width < 800) {
						faceListView.setHorizontalSpacing(5);
					} else {
						faceListView.setHorizontalSpacing(10);
						faceListView.setVerticalSpacing(4);
					}
					break;
				case BigFace2:
					faceListView.setNumColumns(4);
					if (ScreenUtil.getScreenSize().width < 800) {
						faceListView.setHorizontalSpacing(5);
					} else {
						faceListView.setHorizontalSpacing(10);
						faceListView.setVerticalSpacing(4);
					}
					break;
				default:
					faceListView.setNumColumns(6);
					if (ScreenUtil.getScreenSize().width < 800) {
						if (flowType == MyViewFlowsType.DefaultGifFace) {
							faceListView.setHorizontalSpacing(3);
							faceListView.setVerticalSpacing(7);
						} else {
							faceListView.setHorizontalSpacing(5);
							faceListView.setVerticalSpacing(10);
						}
					} else {
						if (flowType == MyViewFlowsType.DefaultGifFace) {
							faceListView.setHorizontalSpacing(6);
							faceListView.setVerticalSpacing(6);
						} else {
							faceListView.setHorizontalSpacing(7);
							faceListView.setVerticalSpacing(11);
						}
					}
					break;
				}
				// Padding is left, top, right, bottom; on narrow screens both default face types
				// share 20, 14, 19, 6, and the big face types differ only in a top of 6.
				if (ScreenUtil.getScreenSize().width < 800) {
					if (flowType == MyViewFlowsType.DefaultFace) {
						faceListView.setPadding(20, 14, 19, 6);
					} else if (flowType == MyViewFlowsType.DefaultGifFace) {
						faceListView.setPadding(20, 14, 19, 6);
					} else {
						faceListView.setPadding(20, 6, 19, 6);
					}
				} else {
					if (flowType == MyViewFlowsType.DefaultFace) {
						faceListView.setPadding(20, 20, 18, 6);
					} else if (flowType == MyViewFlowsType.DefaultGifFace) {
						faceListView.setPadding(20, 18, 16, 8);
					} else {
						faceListView.setPadding(30, 10, 27, 10);
					}
				}
				faceListView.setGravity(Gravity.CENTER);
				// Columns stretch to share the width left after padding and spacing, so column
				// count and padding together decide each cell's width.
				faceListView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				faceListView.setOnItemClickListener(itemClickListener);
				this.faceList = faceListView;
			}
			view = faceList;
			break;
		case ChatMenu_Full:
		case ChatMenu_Base:
		case ChatMenu_CutGift:
		case ChatMenu_CutVideo_Voice:
		case ChatMenu_CutVideoOnly:
			if (menuList == null) {
				MediaMenuListView menuListView = new MediaMenuListView(context);
				menuListView.setFocusableInTouchMode(false);
				menuListView.setClickable(false);
				menuListView.setSelector(R.drawable.transparent);
				// Only the base menu uses three columns; the other four menu types use four.
				if (flowType == MyViewFlowsType.ChatMenu_Base) {
					menuListView.setNumColumns(3);
				} else {
					menuListView.setNumColumns(4);
				}
				if (ScreenUtil.getScreenSize().width < 800) {
					menuListView.setHorizontalSpacing(2);
					menuListView.setPadding(5, 12, 5, 2);
				} else {
					menuListView.setHorizontalSpacing(4);
					menuListView.setVerticalSpacing(6);
					menuListView.setPadding(6, 18, 6, 10);
				}
				menuListView.setGravity(Gravity.CENTER);
				menuListView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				menuListView.setOnItemClickListener(itemClickListener);
				this.menuList = menuListView;
			}
			view = menuList;
			break;
		}
		return view;
	}

	/**
	 * Fixed at construction: flowType selects which grid createFlowView builds, and
	 * itemClickListener goes onto whichever grid that is.
	 */
	private Context context;
	/**
	 * Lazily built caches, null until the first createFlowView call for a matching type.
	 */
	private FaceListView faceList;
	private MediaMenuListView menuList;
	private MyViewFlowsType flowType;
	private AdapterView.OnItemClickListener itemClickListener;

}
