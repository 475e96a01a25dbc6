package com.dalleno.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.Toast;

import com.dalleno.control.tools.AppLogs;
import com.dorrerel.tools.SharePreferenceHelp;

public class BaseFragment extends Fragment {

	/** Argument set by newInstance: the fragment is the page shown first. */
	private static final String ARG_VISIBLE = "base_fragment_visible";

	private boolean resumed;
	/** What onVisibleChanged last reported. */
	private boolean visible;
	private boolean shownBefore;
	/** Visibility to report on the next resume. */
	private boolean pendingVisible;

	/**
	 * Makes a fragment of the given class with the arguments. visible marks the page shown first:
	 * it is told it is visible when it first resumes; other pages hear it from the pager's
	 * listener.
	 */
	public static BaseFragment newInstance(Context context, Class<?> clazz, Bundle args, boolean visible) {
		Bundle arguments = args != null ? args : new Bundle();
		arguments.putBoolean(ARG_VISIBLE, visible);
		return (BaseFragment) Fragment.instantiate(context, clazz.getName(), arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogs.warnWithTag(getClass().getSimpleName(), "onCreate");
		Bundle args = getArguments();
		pendingVisible = args != null && args.getBoolean(ARG_VISIBLE);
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
		resumed = true;
		if (pendingVisible) {
			pendingVisible = false;
			dispatchVisibility(true);
		}
	}

	/** A visible page is hidden while paused and shown again on resume. */
	@Override
	public void onPause() {
		if (visible) {
			dispatchVisibility(false);
			pendingVisible = true;
		}
		resumed = false;
		super.onPause();
	}

	/**
	 * Tells the fragment it became visible or hidden; a change only. Before the fragment is
	 * resumed the call is kept for onResume.
	 */
	public final void dispatchVisibility(boolean isVisible) {
		if (!resumed) {
			pendingVisible = isVisible;
			return;
		}
		if (isVisible == visible) {
			return;
		}
		visible = isVisible;
		boolean firstTime = isVisible && !shownBefore;
		if (isVisible) {
			shownBefore = true;
		}
		onVisibleChanged(firstTime, isVisible);
	}

	/** Called when the page becomes visible (firstTime on its first showing) or hidden. */
	public void onVisibleChanged(boolean firstTime, boolean isVisible) {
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
