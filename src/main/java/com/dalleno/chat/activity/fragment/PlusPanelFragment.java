package com.dalleno.chat.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalleno.chat.activity.listener.OnPlusItemListener;
import com.dalleno.chat.entity.MediaItem;
import com.dalleno.chat.view.MediaMenuListView;
import com.dalleno.chat.view.MediaMenuUtil;

import java.util.List;
import java.util.Map;

/**
 * The plus panel under the chat input: the media menu entries (gift, calls, private photo, small
 * video, truth question, picture, big faces). A tapped entry goes to the hosting activity, which
 * must be an OnPlusItemListener.
 */
public class PlusPanelFragment extends Fragment {
	private List<Map<String, Object>> data;
	private List<MediaItem> items;
	private MediaMenuListView grid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		data = MediaMenuUtil.getMenuData();
		items = MediaMenuUtil.toMediaItems(data);
		grid = new MediaMenuListView(getActivity());
		grid.setNumColumns(4);
		grid.setMediaItems(items);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (getActivity() instanceof OnPlusItemListener) {
					((OnPlusItemListener) getActivity()).onActionSelected(items.get(position).menuId,
							data.get(position));
				}
			}
		});
		return grid;
	}

	/**
	 * Told that the entry has been used: its "new" badge goes.
	 */
	public void onAction(int position, Map<String, Object> item) {
		for (MediaItem mediaItem : items) {
			if (mediaItem.menuId == position) {
				mediaItem.showNew = false;
			}
		}
		item.put("new", false);
		grid.setMediaItems(items);
	}
}
