/*
 * Shows the user's gold-coin and points balances above a list of wallet functions that open other
 * screens. onCreate builds the list and shows any balances cached in shared preferences. Each
 * onResume starts a CreditInfoTask with task ID 0; its result arrives in onResult, is written back
 * to preferences and is displayed by showBalances. When the logged-in user's gender is "1", the
 * points row and the first two list entries are hidden. List rows are maps keyed by itemKeys, and
 * clicks are routed by the title resource a row holds.
 */
package com.dalleno.more.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalleno.R;
import com.dalleno.common.util.ConstellationUtil2;
import com.dalleno.control.init.ActivityLauncher;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.toast.CustomToast;
import com.dalleno.more.share.RedPointManager;
import com.dalleno.more.task.CreditInfoTask;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.view.BaseActivity;
import com.dorrerel.http.NetState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包页面
 */
public class MyWalletActivity extends BaseActivity implements ResultCallback {
	private TextView coinsBalanceView; // 金币余额
	private TextView pointsBalanceView;// 积分余额

	private String goldCoinBalance;
	private String pointsBalance;

	private ListView functionListView;
	private SimpleAdapter functionAdapter;

	// 列表项的键和对应控件
	private final String[] itemKeys = { "logo", "title", "haveNew" };
	/**
	 * Parallel to itemKeys: the value stored under itemKeys[i] is bound to the view with ID
	 * itemViewIds[i].
	 */
	private final int[] itemViewIds = { R.id.logoImageView, R.id.titleTextView,
			R.id.newImageView };
	/**
	 * itemIcons and itemTitles share indices; populateFunctions skips indices 0 and 1 for gender
	 * "1", and index 1 is the only row whose red dot can be shown.
	 */
	private final int[] itemIcons = {

	R.drawable.ms_my_way,// 赚钱攻略
			R.drawable.ms_wallet_integral_iocn,// 积分兑换
			R.drawable.ms_my_wallet_icon, // 充值金币
			R.drawable.ms_wallet_bill_icon, // 金币账单
			R.drawable.lb_qiandao // 每日任务
	};
	private final int[] itemTitles = { R.string.make_money_strategy,//赚钱攻略
			R.string.points_exchange,// 积分兑换
			R.string.recharge_coins, // 充值金币
			R.string.coins_bill, // 金币账单
			R.string.daily_task_text // 每日任务
	};
	// 红点管理
	RedPointManager pointsState = new RedPointManager();
	// 我的钱包item
	List<Map<String, Object>> functionItems = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);

		// 性别为"1"时隐藏积分
		if (ApplicationBase.loginInfo.getGender().equals("1")) {
			findViewById(R.id.jifenyueLayout).setVisibility(View.GONE);
		}
		// title
		TextView title = (TextView) findViewById(R.id.titleTextView);
		title.setText(R.string.my_wallet);

		Button rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.mywallet_question_bg, 0);
		rightButton.setVisibility(View.VISIBLE);
		coinsBalanceView = (TextView) findViewById(R.id.coinsBalanceTextView);
		pointsBalanceView = (TextView) findViewById(R.id.pointsBalanceTextView);
		// 数据适配器
		functionAdapter = new SimpleAdapter(this, functionItems,
				R.layout.my_wallet_function_item, itemKeys, itemViewIds);
		// Titles are stored as string resource IDs (Integer), so default text binding would show
		// the raw number; the red dot gets a Boolean that maps to visibility.
		functionAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public final boolean setViewValue(View view, Object data,
					String textRepresentation) {
				boolean isSet = true;
				switch (view.getId()) {
				case R.id.titleTextView:
					((TextView) view).setText((Integer) data);
					break;
				case R.id.newImageView:
					// 显示/隐藏红点
					view.setVisibility(((Boolean) data) ? View.VISIBLE
							: View.INVISIBLE);
					break;
				default:
					// Returning false lets SimpleAdapter use its default binding, which here sets
					// the logo image from its drawable resource ID.
					isSet = false;
					break;
				}
				return isSet;
			}
		});
		// 初始化ListView
		functionListView = (ListView) findViewById(R.id.functionListView);
		functionListView.setAdapter(functionAdapter);
		functionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public final void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {

						@SuppressWarnings("unchecked")
						HashMap<String, Object> saveInfo = (HashMap<String, Object>) parent
								.getItemAtPosition(position);
						// Rows are matched by title resource rather than by position because the
						// skipped rows shift positions; with gender "1", position 0 is the
						// recharge row.
						if (saveInfo.containsValue(itemTitles[2])) {
							// 充值金币
							startActivity(new Intent(MyWalletActivity.this,
									RechargeCoinsActivity.class));
						} else if (saveInfo.containsValue(itemTitles[3])) {
							// 金币账单
							ActivityLauncher.openHelp(MyWalletActivity.this,
									"GoldList", null, null);
						} else if (saveInfo.containsValue(itemTitles[4])) {
							// 每日任务
							ActivityLauncher.openHelp(MyWalletActivity.this,
									"daily_task",
									getString(R.string.daily_task_text), null);
						}
						else if (saveInfo.containsValue(itemTitles[0])) {
							// 赚钱攻略
							ActivityLauncher.openHelp(MyWalletActivity.this,
									"makemoneystrategy", null, null);
						}
						else if (saveInfo.containsValue(itemTitles[1])) {
							// 积分兑换
							ActivityLauncher.openHelp(MyWalletActivity.this,
									"PointsMall", null, null);
						}
					}
				});

		// 更新显示
		populateFunctions(functionItems);
		// 读取缓存的余额
		goldCoinBalance=ApplicationBase.prefs.getString("goldcoin", "");
		// Missing keys default to an empty string, and cached values are shown only when both are
		// non-blank; otherwise the views keep their layout text until the task result arrives.
		pointsBalance=ApplicationBase.prefs.getString("jifen", "");
		if (!ConstellationUtil2.isBlank(goldCoinBalance)
				&& !ConstellationUtil2.isBlank(pointsBalance)) {
			showBalances();
		}

	}

	/**
	 * 充值、账单、每日任务列表
	 * 
	 * @param data
	 */
	private void populateFunctions(List<Map<String, Object>> data) {
		// Appends to data without clearing it; it is called once, from onCreate.
		for (int i = 0; i < itemIcons.length; i++) {

			//性别为"1"时屏蔽赚钱攻略和积分兑换
			if(i==0||i==1){
				if(ApplicationBase.loginInfo.getGender().equals("1")){
                   continue;
				}
			}
			Map<String, Object> item = new HashMap<String, Object>();
			item.put(itemKeys[0], itemIcons[i]);
			item.put(itemKeys[1], itemTitles[i]);
			// 积分兑换项按任务状态显示红点
			if (i == 1) {
				// The points-exchange row gets a red dot when either the daily-task or newbie-task
				// state is new; every other row stores false.
				if (pointsState.isDailyTaskNew() || pointsState.isNewbieTaskNew()) {
					item.put(itemKeys[2], true);
				} else {
					item.put(itemKeys[2], false);
				}
			} else {
				item.put(itemKeys[2], false);
			}
			data.add(item);
		}
		// The adapter holds the same functionItems list, so notifying it is enough to show the new
		// rows.
		functionAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Task ID 0 is matched by case 0 in onResult. Because it runs on every resume, balances
		// refresh after returning from the recharge screen. Both fields are requested in one
		// comma-separated string.
		new CreditInfoTask(this, 0).execute(new String[] { "goldcoin,jifen" });
	}

	// //////////////////////////
	// /////////// 响应事件
	// /////////////////////////
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			// 返回
			finish();
			break;
		case R.id.rightButton:
			// 问号
			if (NetState.checkNetConnection()) {
				ActivityLauncher.openHelp(MyWalletActivity.this, "mycredit",
						null, null);
			} else {
				// With no connection, the help page is not opened; a toast is shown and this
				// screen closes.
				CustomToast.showToast(this, null, "网络异常，请检查网络", 1);
				finish();
			}

			break;
		default:
			break;

		}

	}

	// ///////////////////////////
	// ////////// Task OnResult
	// //////////////////////////
	@Override
	
	public final void onResult(int taskID, Map<String, Object> data) {
		switch (taskID) {

		case 0:
             // A key missing from the result keeps its previous value, but both values are written
             // back to preferences either way.
             JSONObject jo=(JSONObject)data.get("result");
             if(jo!=null){
            	 try {
            		 if(jo.has("goldcoin")){
            			 goldCoinBalance=jo.getString("goldcoin");
            		 }
            		 if(jo.has("jifen")){
            			 pointsBalance=jo.getString("jifen");
            		 }
            		 ApplicationBase.prefs.edit().putString("goldcoin", goldCoinBalance).commit();
            		 ApplicationBase.prefs.edit().putString("jifen", pointsBalance).commit();
            		 
				} catch (JSONException e) {
					e.printStackTrace();
				}
          
             }
             // Runs even when no result object came back, so the current or cached values are
             // redisplayed.
             showBalances();
			break;
		default:
			break;
		}
	

	}

	/**
	 * 刷新余额数据
	 */
	private void showBalances() {
		// A null value is shown as "0"; an empty string is shown as it is.
		if (goldCoinBalance != null) {
			coinsBalanceView.setText(goldCoinBalance);
		} else {
			coinsBalanceView.setText("0");
		}
		if (pointsBalance != null) {
			pointsBalanceView.setText(pointsBalance);
		} else {
			pointsBalanceView.setText("0");
		}

	}

}
