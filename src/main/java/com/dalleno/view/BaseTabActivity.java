/*
 * Logs onCreate and onDestroy under the concrete subclass's simple name as a shared base for tab
 * activities, with no other behavior.
 */
package com.dalleno.view;

import android.app.TabActivity;
import android.os.Bundle;

import com.dalleno.control.tools.AppLogs;

@SuppressWarnings("deprecation")
public class BaseTabActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogs.warnWithTag(getClass().getSimpleName(), "onCreate");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLogs.warnWithTag(getClass().getSimpleName(), "onDestroy");
	}
}
