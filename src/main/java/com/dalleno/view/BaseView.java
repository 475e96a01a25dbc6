/*
 * Base for the pages Container_Activity hosts: subclasses build their layout in initView, load
 * content in loadData and release it in destroyView. A page built with a container takes the
 * container's intent, while one built from XML attributes uses the intent given through setIntent.
 */
package com.dalleno.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseView extends HelperBaseView {
	private Intent intentParam = null;
	private Container_Activity container = null;

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseView(Context context, Container_Activity activity) {
		super(context, activity);
		container = activity;
	}

	// Here to write your page display
	public abstract void initView();

	public abstract void destroyView();

	/** Loads the page's data; Container_Activity calls it after initView. */
	public void loadData() {
	}
	
	
	/**
	 * 处理器
	 * */
	public static void handleNewIntent() {

	}

	public static void handleFinish() {

	}

	public static void handleRestart() {

	}

	public static void handlePause() {

	}

	public void handleResume() {

	}

	public final void setIntent(Intent intent) {
		this.intentParam = intent;
	}

	public final Intent getIntent() {
		return ((container != null) ? container.getIntent() : intentParam);
	}

	public final Container_Activity getContainer() {
		return (container != null) ? container : null;
	}

	/**
	 * Searches only the inflated layoutView and returns null when no layout has been inflated.
	 */
	public final View findView(int resId) {
		View result = null;
		if (layoutView != null)
			result = this.layoutView.findViewById(resId);
		return result;
	}
}
