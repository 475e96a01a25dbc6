/*
 * Broadcast receiver that reads the incoming intent's action and does nothing else.
 */
package com.dalleno.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getAction();
	}
}
