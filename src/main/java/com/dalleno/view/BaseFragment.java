package com.dalleno.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.Toast;

import com.dalleno.control.tools.AppLogs;
import com.dorrerel.tools.SharePreferenceHelp;

public class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogs.warnWithTag(getClass().getSimpleName(), "onCreate");
	}
	
	@Override
	public void onStart(){
		super.onStart();
		AppLogs.warnWithTag(getClass().getSimpleName(), "onStart");
	}
	
	@Override
	public void onResume(){
		super.onResume();
		AppLogs.warnWithTag(getClass().getSimpleName(), "onResume");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLogs.warnWithTag(getClass().getSimpleName(), "onDestroy");
	}
	
	/**
	 * Does nothing when the fragment is not attached.
	 */
	public final void showToast(int msgId) {
		Activity activity = getActivity();
		if (activity != null) {
			Toast.makeText(activity, msgId, Toast.LENGTH_SHORT).show();
		}
	}
	/*
	 * 弹出耳机内放提示。
	 */
	public final boolean showFirstPlayTip(){
		boolean Isshow = false;
		if (SharePreferenceHelp.getInstance(getActivity().getApplicationContext()).getBooleanValue("FirstPlay") == false){
			final Toast toast = Toast.makeText(getActivity().getApplicationContext(), "手机贴近耳朵，声音会自动内放", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			// Shows the toast 5 times, 1 s apart, then cancels it. An interrupt only cuts one wait
			// short.
			new Thread(new Runnable() {
				private final int repeatCount = 5;

				int count = 0;

				public final void run() {
					while (count < repeatCount) {
						toast.show();
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
						count++;
					}
					toast.cancel();
				}
			}).start();
			SharePreferenceHelp.getInstance(getActivity().getApplicationContext()).setBooleanValue("FirstPlay", true);
			Isshow = true;
		}
		return Isshow;
	}
}
