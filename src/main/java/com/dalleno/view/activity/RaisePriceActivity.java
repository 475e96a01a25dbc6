/*
 * Lets the user pick a per-minute price on a wheel and submit it through RaisePriceTask, then
 * handles the outcome in onResult. onCreate wires the close and submit buttons and stores every
 * wheel selection in selectedPrice. It fills the wheel from the user cache once that cache has
 * finished loading, and from the fixed priceItems list otherwise; onNewIntent refills it the same
 * way. On success the chosen price is broadcast and the screen closes. The static instance field
 * refers to the live activity from the end of onCreate until onDestroy.
 */
package com.dalleno.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.control.toast.ProgressDialog;
import com.dalleno.common.view.wheelview.WheelView;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.util.StringUtil2;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.task.RaisePriceTask;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RaisePriceActivity extends BaseActivity implements
		OnClickListener,ResultCallback {

	/**
	 * Set at the end of onCreate and cleared in onDestroy, so it is null whenever no instance is
	 * alive.
	 */
	public static RaisePriceActivity instance = null;

	private Button raisePriceButton;
	private TextView closeButton;
	private TextView raisePriceTextView; // 文本
	private WheelView wheelView;
	/**
	 * Holds the wheel's item text exactly as displayed; it is what gets broadcast on success and
	 * mapped back to an index on submit.
	 */
	private String selectedPrice;

	private final static String[] priceItems = new String[] { "0金币/分钟",
			"3金币/分钟", "5金币/分钟", "10金币/分钟", "15金币/分钟", "20金币/分钟",
			"25金币/分钟" };
	private ProgressDialog loadingDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_raise_price);
		raisePriceTextView = (TextView) findViewById(R.id.raisePriceTextView);		
		closeButton = (TextView) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		
		raisePriceButton = (Button) findViewById(R.id.raisePrice_button);
		raisePriceButton.setOnClickListener(this);

		wheelView = (WheelView) findViewById(R.id.wheel_view);
		wheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
			@Override
			public final void onItemSelected(String item) {
				selectedPrice = item;
			}
		});
		loadPriceOptions();
		instance = this;
	}

	/**
	 * Cached options preselect the middle entry, e.g. a list of 7 gives index 7 / 2 = 3; the
	 * fallback list also preselects index 3, its fourth entry.
	 */
	private void loadPriceOptions() {
		if (ApplicationBase.userCache.isFinished()) {
			raisePriceTextView.setText(ApplicationBase.userCache.getPrompt());
			List<String> items = ApplicationBase.userCache.getPriceList();
			wheelView.setItems(items);
			wheelView.setCurrentItem(items.size() / 2);
		} else {
			wheelView.setItems(Arrays.asList(priceItems));
			wheelView.setCurrentItem(3);
		}
	}

	@Override
	protected void onNewIntent(android.content.Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		loadPriceOptions();
	}

	@Override
	public final void onResult(int taskID, Map<String, Object> params) {
		switch (taskID) {
		case 1:
			dismissLoadingDialog();
			// Expects the task to put a Boolean under "result"; the cast unboxes it directly.
			boolean result = (Boolean) params.get("result");
			if (result) {
				Intent intent = new Intent("com.dalleno.chatmatch.view.activity.ChatMatchingActivity.show_raiseprice");
				intent.putExtra("RaisePrice", selectedPrice);
				ApplicationBase.instance.sendBroadcast(intent);
				finish();
			} else {
				String content = (String) params.get("content");
				// A non-empty message from the task is shown and the screen closes; with no
				// message a network-error toast appears and the screen stays open so the user can
				// submit again.
				if (!StringUtil2.isEmpty(content)) {
					Toast.makeText(RaisePriceActivity.this, content,
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(RaisePriceActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	/**
	 * Nulling the field after dismissing means a later call does nothing, and a dialog that is no
	 * longer showing is left as is.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		if(arg0.getId() == R.id.raisePrice_button){
			// Dismissing any earlier dialog first keeps repeated taps from stacking dialogs.
			dismissLoadingDialog();
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(true);
			loadingDialog.show();

			// The displayed price text is turned back into an index by the user cache and passed
			// as the task's only argument; the activity itself, a ResultCallback, is given to the
			// task.
			new RaisePriceTask(RaisePriceActivity.this).execute(new String[]{ApplicationBase.userCache.getIndexByPrice(selectedPrice)});
		}
		if(arg0.getId() == R.id.close){
			finish();
		}		
	}

}
