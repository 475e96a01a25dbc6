/*
 * Pager adapter for the login guide pages built by AppStartViewPager, with each page view used as
 * its own key. Each page must contain both a btn_register and a btn_login view. Tapping either one
 * commits "isFirst" as true, so the next launch skips the guide, then opens RegisterActivity or
 * LoginActivity and finishes the host activity.
 */
package com.dalleno.view.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalleno.R;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.view.BaseActivity;
import com.dalleno.view.activity.LoginActivity;
import com.dalleno.view.activity.RegisterActivity;

import java.util.List;

public final class LoginGuideAdapter extends PagerAdapter {

	private List<View> pageViews;
	private BaseActivity activity;

	public LoginGuideAdapter(List<View> data, BaseActivity activity) {
		this.pageViews = data;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container,final int position) {
		((ViewPager) container).addView(pageViews.get(position));
		// Looked up on the page's own view, each page's buttons get their listeners.
		Button btn_register = (Button) pageViews.get(position).findViewById(R.id.btn_register);
		Button btn_login = (Button) pageViews.get(position).findViewById(R.id.btn_login);
		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// commit() writes synchronously, so the flag is stored before the new screen
				// starts and the host finishes.
				ApplicationBase.prefs.edit().putBoolean("isFirst", true).commit();
				
				Intent intent = new Intent(activity, RegisterActivity.class);
				// Extra "isFrom" is sent as 0 to RegisterActivity; the login path sends no extra.
				intent.putExtra("isFrom", 0);
				activity.startActivityWithAnim(intent);
				activity.finish();
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick( View v) {
				ApplicationBase.prefs.edit().putBoolean("isFirst", true).commit();
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivityWithAnim(intent);
				activity.finish();
			}
		});
		return pageViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page the pager passes in, so a later instantiateItem can add the same view
		// again.
		container.removeView((View) object);
	}

}
