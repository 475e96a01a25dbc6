/*
 * Shows a pick list of call charges for one call type and returns the tapped entry to the caller.
 * The list is first filled from the JSON cached in prefs under "CallChargeList". When the network
 * is up, CallChargeLoadTask then replaces it through onResult with taskID 1. Each entry's selected
 * string holds its state: "0" entries are left as they are, "2" marks the current choice and "1"
 * marks the other choosable entries. The caller passes its current choice under "callChargeSet"
 * and the call type under "type", and gets the tapped entry back under the same key with
 * RESULT_OK.
 */
package com.dalleno.more.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalleno.R;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.more.adapter.CallChargeSetAdapter;
import com.dalleno.more.entity.CallChargeSet;
import com.dalleno.more.task.CallChargeLoadTask;
import com.dalleno.more.task.SetCidTask;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.nearby.parser.ResponseParser;
import com.dalleno.view.BaseActivity;
import com.dorrerel.http.NetState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CallChargeSetActivity extends BaseActivity implements
		OnClickListener, ResultCallback {
	/**
	 * Choice passed in by the caller; its cid decides which entry is marked "2" whenever a list
	 * arrives. When it is null, the marks in the list are kept as they come.
	 */
	private CallChargeSet selectedCharge;
	private TextView titleView;
	private ListView callChargeListView;
	private String callChargeListJson;
	CallChargeSetAdapter adapter;
	List<CallChargeSet> callChargeList = new ArrayList<CallChargeSet>();
	private String chargeCode;
	int retryCount = 0;
	private String goldcoinName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.call_charge_set_layout);
		selectedCharge = (CallChargeSet) getIntent().getSerializableExtra(
				"callChargeSet");
		titleView = (TextView) findViewById(R.id.titleTextView);
		callChargeListView = (ListView) findViewById(R.id.lv_call_charge_set);
		adapter = new CallChargeSetAdapter(this, callChargeList);
		callChargeListView.setAdapter(adapter);

		callChargeListView
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CallChargeSet callCharge = callChargeList
								.get(position);
						// Only entries whose selected value is 1 react to a tap; taps on "0" or
						// "2" entries do nothing and the screen stays open. Example: tapping an
						// entry marked 1 while another is marked 2 turns them into 2 and 1, then
						// returns the tapped one.
						if (callCharge != null
								&& Integer.parseInt(callCharge.getSelected()) == 1) {
							callCharge.setSelected("2");

							// 其他选择收费置为1,未选中
							List<CallChargeSet> callChargeList2 = callChargeList;
							if (callChargeList2 != null) {
								for (CallChargeSet callCharge2 : callChargeList2) {
									if (callCharge2 != null
											&& !callCharge2.equals(callCharge)
											&& "2".equals(callCharge2
													.getSelected())) {
										callCharge2.setSelected("1");
									}
								}
							}
							adapter.setItems(callChargeList);
							adapter.notifyDataSetChanged();
							Intent intent = new Intent();
							intent.putExtra("callChargeSet", callCharge);

							setResult(BaseActivity.RESULT_OK, intent);
							finish();
						}
					}
				});

		callChargeListJson = ApplicationBase.prefs.getString("CallChargeList",
				"");

		// 获取本地存储的通话收费列表
		if (!ConstellationUtil2.isBlank(callChargeListJson)) {
			// The parsed list replaces the one given to the adapter in its constructor, hence the
			// setItems call below.
			callChargeList = new ResponseParser()
					.parseCallChargeList(callChargeListJson);

			if (callChargeList != null) {
				if (selectedCharge != null) {
					// Example: with the caller's cid "A" and entries A:1, B:2, C:0, the result is
					// A:2, B:1, C:0.
					for (CallChargeSet callCharge : callChargeList) {
						if (callCharge.getSelected().equals("0")) {
							continue;
						}
						if (selectedCharge.getCid()
								.equals(callCharge.getCid())) {
							callCharge.setSelected("2");
							continue;
						}
						callCharge.setSelected("1");
					}
				}
				adapter.setItems(callChargeList);
				adapter.notifyDataSetChanged();
			}
		}

		if (!NetState.checkNetConnection()) {
			CustomToast.showToast(this, null, "网络异常，请检查网络", 1);
		} else {
			// The title and the task parameter both come from "type": "1" is audio and "2" is
			// video. Any other value keeps the layout title but still starts the load.
			String type = getIntent().getStringExtra("type");
			if (type.equals("1")) {
				titleView.setText("音频收费设置");
			} else if (type.equals("2")) {
				titleView.setText("视频收费设置");
			}
			new CallChargeLoadTask(this).execute(new String[] { type });
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton: // 左侧返回按钮
			finish();
			break;

		case R.id.btn_right: // 右侧按钮
			ActivityLauncher.openHelp(CallChargeSetActivity.this, "callcharge",
					null, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResult(int taskID, Map<String, Object> objMap) {
		// taskID 1 replaces the whole list. An empty or null result keeps both the adapter and
		// callChargeList on the previous list.
		if (taskID == 1) {
			List<CallChargeSet> result = (List<CallChargeSet>) objMap.get("result");
			AppLogs.warnWithTag("chargelog", "获取收费list为=" + result);
			// The marking rule matches onCreate, so the caller's choice stays highlighted after
			// the fresh list replaces the cached one.
			if (result != null && result.size() > 0) {
				callChargeList = result;
				if (selectedCharge != null) {
					for (CallChargeSet callCharge : callChargeList) {
						if (callCharge.getSelected().equals("0")) {
							continue;
						}
						if (selectedCharge.getCid()
								.equals(callCharge.getCid())) {
							callCharge.setSelected("2");
							continue;
						}
						callCharge.setSelected("1");
					}
				}
				adapter.setItems(callChargeList);
				adapter.notifyDataSetChanged();
				// 转换json字符串
				Gson gson = new Gson();
				// The JSON is only logged here; this method does not write prefs, so it does not
				// refresh the cached list read in onCreate.
				String dateJson = gson.toJson(callChargeList);
				AppLogs.warnWithTag("chargelog", "转换dateJson为=" + dateJson);
			}
		} else if (taskID == 3) {
			boolean bBitwapLruCache = (Boolean) objMap.get("suc");
			if (bBitwapLruCache) {
				// 广播所有界面金币更新
				Intent intent = new Intent("com.dalleno.goldcoin.action");
				intent.putExtra("goldcoinname", goldcoinName);
				ApplicationBase.instance.sendBroadcast(intent);
				// 更新用户信息
				if (ApplicationBase.userInfo != null && goldcoinName != null) {
					// goldcoin is stored as digits only: "免费" becomes "0", and any other name has
					// every non-digit removed, so "30金币/分钟" becomes "30".
					if ("免费".equals(goldcoinName)) {
						ApplicationBase.userInfo.setGoldcoin("0");
					} else {
						Pattern p = Pattern.compile("[^0-9]");
						Matcher m = p.matcher(goldcoinName);
						System.out.println(m.replaceAll("").trim());
						ApplicationBase.userInfo.setGoldcoin(m.replaceAll("")
								.trim());
					}
				}
			} else {
				// A failed result resends SetCidTask with chargeCode; retryCount reaches 2 after
				// two resends, and later failures are ignored.
				if (retryCount < 2) {
					retryCount++;
					new SetCidTask(this).execute(new String[] { chargeCode });
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent Event) {

		return super.onKeyDown(keyCode, Event);
	}

}
