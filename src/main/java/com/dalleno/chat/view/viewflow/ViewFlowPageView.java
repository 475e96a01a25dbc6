/*
 * Builds and caches the grid shown on one page of a paged panel, picked by a content type. Face
 * types get a FaceListView grid, chat-menu types get a MediaMenuListView grid, and all other types
 * get null. setViewType stores the type and builds the grid at once. getContentView creates each
 * grid only on its first call and returns the same instance afterwards, so layout set at creation
 * follows the type in effect at that time. Both grids share one click handler, which looks up the
 * tapped item and passes it, with the type's code, to the listener from setItemClickListener.
 */
package com.dalleno.chat.view.viewflow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalleno.R;
import com.dalleno.chat.entity.MediaItem;
import com.dalleno.chat.view.FaceListView;
import com.dalleno.chat.view.MediaMenuListView;
import com.dalleno.chat.view.gif.FaceItem;
import com.dalleno.control.event.EventListener2;
import com.dalleno.view.ScreenUtil;

/**
 * 翻页代理的显示内容.
 * @className ViewFlowPageView
 */
public final class ViewFlowPageView extends View {
	/**
	 * 上下文环境.
	 */
	private Context context = null;
	
	/**
	 * 表情列表视图.
	 */
	private FaceListView faceListView = null;
	
	/**
	 * 菜单列表视图.
	 */
	private MediaMenuListView mediaMenuListView = null;
	
	/**
	 * 列表点击事件.
	 */
	private EventListener2 itemClickListener = null;
	
	/**
	 * 内容类型.
	 */
	private MyViewFlowsType viewType = MyViewFlowsType.NONE;

	/**
	 * 宿主View.
	 */
	public ViewFlowHost host = null;

	/**
	 * 点击处理事件.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The type is read when the click happens, not when the grid was built. With no
			// listener set, clicks are dropped silently.
			if (itemClickListener == null) return;
			switch (viewType) {
			case DefaultFace: case BigFace1: case BigFace2: case DefaultGifFace:
			case DefaultFace2: case DefaultGifFace2: case WXFace: {
				// Face entries with no key are skipped rather than reported.
				FaceItem fi = faceListView.getFaceAt(position);
				if (fi == null || fi.tag == null) return;
				// The listener gets the current type's code plus the FaceItem, so one listener can
				// serve every page type.
				itemClickListener.onEvent(viewType.getCode(), fi);
				break;
			}			
			case ChatMenu_Full: case ChatMenu_Base: case ChatMenu_CutGift:
			case ChatMenu_CutVideo_Voice: case ChatMenu_CutVideoOnly: {
				MediaItem mi = mediaMenuListView.getMediaItemAt(position);
				// Menu entries with a negative menuId, for example -1, are ignored like empty
				// cells.
				if (mi == null || mi.menuId < 0) return;
				itemClickListener.onEvent(viewType.getCode(), mi);
				break;
			}			
			default: break;
			}
		}
	};

	/**
	 * 构造方法.
	 * @param ctx 上下文环境.
	 */
	public ViewFlowPageView(Context ctx) {
		super(ctx);
		// The context is kept so grids can be built later, when a type is set.
		context = ctx;
	}

	/**
	 * 设置内容类型.
	 * @param initType 内容类型.
	 */
	public void setViewType(MyViewFlowsType initType) {
		viewType = initType;
		// The returned view is discarded here; the call only makes sure the grid exists before a
		// host asks for it.
		getContentView();
	}

	/**
	 * The listener may be set before or after setViewType because the click handler reads this
	 * field on each click.
	 */
	public void setItemClickListener(EventListener2 listItemOnClickListener) {
		itemClickListener = listItemOnClickListener;
	}

	/**
	 * 创建内容View.
	 * @return 内容View.
	 */
	public View getContentView() {
		switch (viewType) {
		case DefaultFace: case BigFace1: case BigFace2: case DefaultGifFace:
		case DefaultFace2: case DefaultGifFace2: case WXFace: {
			// The grid is built only once, so a later change to another face type reuses the grid
			// with its old columns, spacing and padding.
			if (faceListView == null) {
				faceListView = new FaceListView(context);
				faceListView.setFocusableInTouchMode(false);
				faceListView.setSelector(R.drawable.view_face_bg);
				faceListView.setClickable(false);
				if (viewType == MyViewFlowsType.BigFace1) {
					// BigFace1 and BigFace2 get identical settings: four columns, with spacing
					// picked by screen width.
					faceListView.setNumColumns(4);
					// On a screen 720 wide only the horizontal spacing of 5 is set and vertical
					// spacing keeps its default; from 800 up both spacings are set.
					if(ScreenUtil.getScreenSize().width<800){
						faceListView.setHorizontalSpacing(5);
					}else{
						faceListView.setHorizontalSpacing(10);
						faceListView.setVerticalSpacing(4);
					}
				} else if (viewType == MyViewFlowsType.BigFace2) {
					faceListView.setNumColumns(4);
					if(ScreenUtil.getScreenSize().width<800){
						faceListView.setHorizontalSpacing(5);
					}else{
						faceListView.setHorizontalSpacing(10);
						faceListView.setVerticalSpacing(4);
					}
				} else if (viewType == MyViewFlowsType.WXFace) {
					// WXFace takes its spacing from dimension resources, with equal left and right
					// padding and no top or bottom padding.
					faceListView.setNumColumns(7);
					int left_padding = context.getResources().getDimensionPixelSize(R.dimen.wx_face_grid_left_padding);
					int vspcing = context.getResources().getDimensionPixelSize(R.dimen.wx_face_grid_vertical_spacing);
					faceListView.setPadding(left_padding, 0, left_padding, 0);
					faceListView.setVerticalSpacing(vspcing);
				} else {
					// The remaining face types use six columns, and the two gif types get tighter
					// spacing than the static ones.
					faceListView.setNumColumns(6);
					if(ScreenUtil.getScreenSize().width<800){
						if(viewType == MyViewFlowsType.DefaultGifFace || viewType == MyViewFlowsType.DefaultGifFace2){
							faceListView.setHorizontalSpacing(3);
							faceListView.setVerticalSpacing(7);
						}else{
							faceListView.setHorizontalSpacing(5);
							faceListView.setVerticalSpacing(10);
						}
					}else{
						if(viewType == MyViewFlowsType.DefaultGifFace || viewType == MyViewFlowsType.DefaultGifFace2){
							faceListView.setHorizontalSpacing(6);
							faceListView.setVerticalSpacing(6);
						}else{
							faceListView.setHorizontalSpacing(7);
							faceListView.setVerticalSpacing(11);
						}
					}
				}
				// WXFace padding was already set above, so it is skipped here to avoid overwriting
				// it.
				if (viewType != MyViewFlowsType.WXFace) {
					if(ScreenUtil.getScreenSize().width<800){
						if(viewType == MyViewFlowsType.DefaultFace || viewType == MyViewFlowsType.DefaultFace2){
							faceListView.setPadding(20, 14, 19, 6);
						}else if(viewType == MyViewFlowsType.DefaultGifFace || viewType == MyViewFlowsType.DefaultGifFace2){
							faceListView.setPadding(20, 14, 19, 6);
						}else{
							faceListView.setPadding(20, 6, 19, 6);
						}
					}else{
						if(viewType == MyViewFlowsType.DefaultFace || viewType == MyViewFlowsType.DefaultFace2){
							faceListView.setPadding(20, 20, 18, 6);
						}else if(viewType == MyViewFlowsType.DefaultGifFace || viewType == MyViewFlowsType.DefaultGifFace2){
							faceListView.setPadding(20, 18, 16, 8);
						}else{
							faceListView.setPadding(30, 10, 27, 10);
						}
					}
				}
				faceListView.setGravity(Gravity.CENTER);
				faceListView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				// Both grids use the same handler, which picks its branch from viewType.
				faceListView.setOnItemClickListener(onItemClickListener);
			}
			return faceListView;
		}
		
		case ChatMenu_Full: case ChatMenu_Base: case ChatMenu_CutGift:
		case ChatMenu_CutVideo_Voice: case ChatMenu_CutVideoOnly: {
			if (mediaMenuListView == null) {
				mediaMenuListView = new MediaMenuListView(context);
				mediaMenuListView.setFocusableInTouchMode(false);
				mediaMenuListView.setClickable(false);
				mediaMenuListView.setSelector(R.drawable.transparent);
				
				// Menu grids always use four columns, with spacing and padding chosen by the same
				// 800 width threshold.
				mediaMenuListView.setNumColumns(4);
				if(ScreenUtil.getScreenSize().width<800){
					mediaMenuListView.setHorizontalSpacing(2);
					mediaMenuListView.setPadding(5, 12, 5, 2);
				}else{
					mediaMenuListView.setHorizontalSpacing(4);
					mediaMenuListView.setVerticalSpacing(6);
					mediaMenuListView.setPadding(6, 18, 6, 10);
				}
				mediaMenuListView.setGravity(Gravity.CENTER);
				mediaMenuListView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				mediaMenuListView.setOnItemClickListener(onItemClickListener);
			}
			return mediaMenuListView;
		}

		// Callers must handle null, which is returned for types that have no grid here.
		case NONE: case AlbumInfo: case DefaultGift: default: return null;
		}
	}
}
