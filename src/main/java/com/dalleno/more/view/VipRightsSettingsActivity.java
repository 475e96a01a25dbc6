/*
 * Shows three VIP privacy switches, lets members change them, and sends only the changed ones to
 * the server when the screen is destroyed. loadSettingItems reads the stored UserSet, keeps the
 * starting values in checkedStates and fills SettingsAdapter. Switch changes come back through
 * ItemSwitchListener and are written into the row entities. onDestroy compares those entities with
 * checkedStates and hands any differences to SettingsSaveTask, which posts them and, on a zero
 * errno, updates the local settings. Non-members see every switch off, and turning one on brings
 * up an open-VIP dialog instead.
 */
package com.dalleno.more.view;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.asynctask.CallbackAsyncTask;
import com.dalleno.control.toast.CustomDialog;
import com.dalleno.control.util.SystemEnum;
import com.dalleno.common.view.SettingsListView;
import com.dalleno.common.view.SimpleListAdapter;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.AppHolder;
import com.dalleno.control.init.UserPrefs;
import com.dalleno.model.entity.UserSet;
import com.dalleno.model.net.HttpHelper;
import com.dalleno.model.usersettings.UserSettingsDao;
import com.dalleno.more.entity.SettingsItemEntity;
import com.dalleno.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipRightsSettingsActivity extends BaseActivity {

	/**
	 * Maps a row index to its server key, so the order must match the titles array, checkedStates
	 * and the rows: index 0 is hidden_position, 1 is anonymous and 2 is invisible.
	 */
	static final SparseArray<String> settingKeys = new SparseArray<String>();
	static {
		settingKeys.append(0, "hidden_position");
		settingKeys.append(1, "anonymous");
		settingKeys.append(2, "invisible");
	}

	private SettingsAdapter settingsAdapter;
	/**
	 * Computed once, when the activity object is created, from the cached level. Afterwards it
	 * changes only through the debug click sequence.
	 */
	private boolean vipEnabled = !ApplicationBase.userInfo.getVip_level().equals("0");
	/**
	 * Switch values as they were loaded, kept so onDestroy can tell which settings the user
	 * changed before leaving.
	 */
	private boolean[] checkedStates;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_rights_settings);

		((TextView) findViewById(R.id.titleTextView)).setText(R.string.vip_rights_settings);

		SettingsListView listView = (SettingsListView) findViewById(R.id.listView);
		View footerView = LayoutInflater.from(this).inflate(R.layout.open_vip_button, listView, false);
		((Button) footerView.findViewById(R.id.openVipButton)).setText(vipEnabled ? R.string.vip_recharge : R.string.open_vip);
		listView.addFooterView(footerView);
		settingsAdapter = new SettingsAdapter(this);
		settingsAdapter.setItemSwitchListener(new ItemSwitchListener() {
			@Override
			public final void onItemSwitchChanged(int index, CompoundButton button, boolean checked) {
				// A member's change is only recorded in the row entity; nothing is sent until
				// onDestroy.
				if (vipEnabled) {
					((SettingsItemEntity) settingsAdapter.getItems().get(index)).setChecked(checked);
				} else {
					// For a non-member, turning a switch off needs no action. Resetting the switch
					// to false below calls this listener again with checked false, so it stops
					// there without a second dialog.
					if (checked) {
						// 非会员打开任何设置开关都会提示打开会员
						button.setChecked(false);
						// The dialog offers to open VIP; picking cancel only closes it.
						final CustomDialog dialog = new CustomDialog(VipRightsSettingsActivity.this);
						dialog.setTitle(getString(R.string.wenxin_tip));
						dialog.setMessage(getString(R.string.open_vip_dialog_msg));
						dialog.setCancelable(true);
						dialog.setButtonTexts(getString(R.string.open_vip), getString(R.string.dialog_cancel), null);
						dialog.setButtons(SystemEnum.DialogType.ok_cancel, new CustomDialog.PickListener() {
							@Override
							public final void onPick(SystemEnum.DialogPick pick, CustomDialog thisDialogs) {
								if (SystemEnum.DialogPick.ok.equals(pick)) {
									ActivityLauncher.openVip(VipRightsSettingsActivity.this);
								}
							}
						});
						dialog.show();
					}
				}
			}
		});
		listView.setAdapter(settingsAdapter);

		// Debug mode only. Each item click appends the row id to the stored "backdoor" string. A
		// match with the fixed code flips vipEnabled and reloads the rows. Any other string of
		// four or more characters is cleared, so a wrong sequence starts over.
		if (AppHolder.debugMode) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String backdoor = UserPrefs.getString("backdoor", "") + id;
					if ("0213".equals(backdoor)) {
						vipEnabled = !vipEnabled;
						loadSettingItems();
						UserPrefs.saveString("backdoor", "");
						showToast("清理");
					} else {
						// 密码不正确清理
						if (backdoor.length() >= 4) {
							UserPrefs.saveString("backdoor", "");
							showToast("清理");
						} else {
							UserPrefs.saveString("backdoor", backdoor);
						}
					}
				};
			});
		}

		loadSettingItems();
	}

	/**
	 * Rebuilds every row from resources and the stored settings and also resets checkedStates, so
	 * after a reload onDestroy compares against the reloaded values.
	 */
	private void loadSettingItems() {
		String[] titles = getResources().getStringArray(R.array.vip_rights_settings_titles);
		String[] descs = getResources().getStringArray(R.array.vip_rights_settings_descs);
		UserSet userSet = UserSettingsDao.loadUserSet(ApplicationBase.userInfo.getUserid());
		// All switches are off for non-members or when no settings are stored. Because settingsOn
		// is tested first in each expression below, a null userSet is never dereferenced.
		boolean settingsOn = !vipEnabled || userSet == null ? false : true;
		// A setting counts as on only when it is stored as "1"; any other value, including null,
		// is off.
		checkedStates = new boolean[] {//
		settingsOn && "1".equals(userSet.hidden_position), // 定位隐身
				settingsOn && "1".equals(userSet.anonymous), // 发言匿名
				settingsOn && "1".equals(userSet.invisible), // 隐身浏览
		};
		List<SettingsItemEntity> items = new ArrayList<SettingsItemEntity>();
		for (int i = 0; i < titles.length; i++) {
			// Every row is a switch (the third argument is true), and the titles and descs arrays
			// are read by the same index.
			items.add(new SettingsItemEntity(titles[i], descs[i], true, checkedStates[i]));
		}
		settingsAdapter.setItems(items);
		settingsAdapter.notifyDataSetChanged();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftButton: // 左
			finish();
			break;
		case R.id.openVipButton:
			ActivityLauncher.openVip(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 当前状态非会员，并不处理
		if (!vipEnabled) {
			return;
		}
		Map<String, String> settingsValueMap = new HashMap<String, String>();
		// Only differences are sent. If hidden_position loaded as on and the user turned it off,
		// the map becomes {hidden_position=0} and the two unchanged keys are left out.
		for (int i = 0; i < checkedStates.length; i++) {
			boolean checked = ((SettingsItemEntity) settingsAdapter.getItems().get(i)).isChecked();
			if (checkedStates[i] != checked) {
				settingsValueMap.put(settingKeys.get(i), checked ? "1" : "0");
			}
		}
		// No request is made when nothing changed.
		if (!settingsValueMap.isEmpty()) {
			new SettingsSaveTask().execute(new Map[] { settingsValueMap });
		}
	}

	/**
	 * A static nested class keeps no reference to the activity while it runs after onDestroy.
	 */
	static final class SettingsSaveTask extends CallbackAsyncTask {

		@SuppressWarnings("unchecked")
		@Override
		protected final Object doInBackground(Object... params) {
			Map<String, String> settingsValueMap = (Map<String, String>) params[0];

			HttpHelper helper = new HttpHelper();
			HttpHelper.PostParams postParams = new HttpHelper.PostParams();
			// Each changed setting becomes one POST parameter holding its "1" or "0" value.
			for (Map.Entry<String, String> entry : settingsValueMap.entrySet()) {
				postParams.add(entry.getKey(), entry.getValue());
			}
			HttpHelper.HttpResult result = helper.post("http://setting.chatapp.example/setconfig.php", postParams);
			// Local settings are updated only when the request succeeded with status 200 and the
			// response's errno is 0. Otherwise nothing is written locally and the request is not
			// repeated.
			if (result.success && result.statusCode == 200) {
				HttpHelper.ServerResponse parse = HttpHelper.ServerResponse.parse(result.content);
				if (parse.errno == 0) {
					// Keys missing from the map, including those the user left unchanged, are
					// passed as null.
					UserSettingsDao.updatePrivacy(settingsValueMap.get("hidden_position"), settingsValueMap.get("invisible"),
							settingsValueMap.get("msg_style"), settingsValueMap.get("anonymous"));
				}
			}
			return null;
		}
	}

	/**
	 * Binds each row of settings_switch_item one controlIds view at a time and passes switch
	 * changes, with the row index, to the activity's listener.
	 */
	static final class SettingsAdapter extends SimpleListAdapter {

		ItemSwitchListener itemSwitchListener;

		public SettingsAdapter(Context context) {
			super(context, R.layout.settings_switch_item, controlIds);
		}

		static final int controlIds[] = { //
		R.id.titleTextView, //
				R.id.descTextView, //
				R.id.checkBox, //
				R.id.line, //
		};

		@Override
		protected final void bindView(final int index, View view, Object item) {
			SettingsItemEntity entity = (SettingsItemEntity) item;
			switch (view.getId()) {
			case R.id.titleTextView:
				setTextSafe((TextView) view, entity.getTitle());
				break;
			case R.id.descTextView:
				setTextSafe((TextView) view, entity.getDesc());
				break;
			case R.id.checkBox:
				CheckBox checkBox = (CheckBox) view;
				checkBox.setVisibility(entity.isSwitch() ? View.VISIBLE : View.GONE);
				// The checkbox takes the entity's state on every bind, and the new listener
				// reports this row's index.
				checkBox.setChecked(entity.isChecked());
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// With no listener set, switch changes are not recorded anywhere.
						if (itemSwitchListener != null) {
							itemSwitchListener.onItemSwitchChanged(index, buttonView, isChecked);
						}
					}
				});
				break;
			case R.id.line:
				// The last row gets a flat stroke-colour line and the other rows get the divider
				// drawable; with three rows, index 2 is the last.
				view.setBackgroundResource(index == getCount() - 1 ? R.color.common_rectangle_bar_stroke_color
						: R.drawable.settings_item_divider);
				break;
			}
		}

		public final void setItemSwitchListener(ItemSwitchListener itemSwitchCheckedChangeListener) {
			this.itemSwitchListener = itemSwitchCheckedChangeListener;
		}

	}

	/**
	 * Implemented by the activity to record or undo switch changes by row index.
	 */
	public interface ItemSwitchListener {
		void onItemSwitchChanged(int index, CompoundButton button, boolean checked);
	}

}
