/*
 * Hosts one BaseView page chosen by the intent's EventChildTag extra. onCreate maps the extra to a
 * ViewEventTag, asks ViewRouter for the target and, for a BaseView, sets its layout as content,
 * then calls initView and loadData in that order. Later lifecycle calls reach the page before the
 * superclass runs; of those handlers, only handleResume is an instance method, and the others are
 * static and empty in BaseView.
 */
package com.dalleno.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.dalleno.control.tools.AppLogs;

public class Container_Activity extends BaseActivity {
	private boolean destroyHandled = false;

	private Object currentView = null;
	public ViewEventTag eventTag = ViewEventTag.NONE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initOnCreate(savedInstanceState);
		Intent intent = getIntent();
		eventTag = ViewEventTag.valueOfDefault(intent
				.getStringExtra("EventChildTag"));
		// When the router returns null or something other than a BaseView, setContentView is never
		// called and the activity shows no page.
		currentView = ViewRouter.createTarget(eventTag, this, getIntent());
		if (currentView != null && currentView instanceof BaseView) {
			this.setContentView(((BaseView) currentView).getLayoutView());
			((BaseView) currentView).initView();
			((BaseView) currentView).loadData();
		}
	}

	@Override
	public void setContentView(View view) {
		this.SetActivityBackBound(null);
		if (view != null) {
			super.setContentView(view);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Before destroyView the page's layout is set as content again; any exception is
			// logged so super.onDestroy still runs.
			if (!destroyHandled) {
				if (currentView != null && currentView instanceof BaseView) {
					this.setContentView(((BaseView) currentView)
							.getLayoutView());
					((BaseView) currentView).destroyView();
				}
			}
			release();
		} catch (Exception e) {
			AppLogs.logException(e);
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		if (currentView != null && currentView instanceof BaseView) {
			BaseView.handleFinish();
		}
		super.finish();
	}

	@Override
	protected void onNewIntent(Intent paramIntent) {
		if (currentView != null && currentView instanceof BaseView) {
			BaseView.handleNewIntent();
		}
		super.onNewIntent(paramIntent);
	}

	@Override
	protected void onResume() {

		if (currentView != null && currentView instanceof BaseView) {
			((BaseView) currentView).handleResume();
		}
		super.onResume();
	}

	@Override
	protected void onRestart() {

		if (currentView != null && currentView instanceof BaseView) {
			BaseView.handleRestart();
		}
		super.onRestart();
	}

	@Override
	protected void onPause() {

		if (currentView != null && currentView instanceof BaseView) {
			BaseView.handlePause();
		}
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
