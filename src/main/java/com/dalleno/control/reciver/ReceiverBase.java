/*
 * Gives the broadcast receivers a shared base whose onReceive does nothing, so subclasses override
 * only what they handle.
 */
package com.dalleno.control.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播接收者基类
 */
public class ReceiverBase extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
