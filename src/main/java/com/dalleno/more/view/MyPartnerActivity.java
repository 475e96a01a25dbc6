/*
 * Shows the user's partners in a pull-to-refresh list. onCreate starts ChatterListLoadTask for the
 * first page, and onResult id 1 hands a non-empty "list" to the adapter.
 */
package com.dalleno.more.view;

import android.os.Bundle;
import android.widget.ListView;

import com.dalleno.R;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshBase;
import com.dalleno.common.view.pulltorefresh.library.PullToRefreshListView;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.more.adapter.PartnerAdapter;
import com.dalleno.more.entity.MyPartner;
import com.dalleno.more.task.ChatterListLoadTask;
import com.dalleno.nearby.callback.ResultCallback;
import com.dalleno.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyPartnerActivity extends BaseActivity implements
		ResultCallback {

	private PullToRefreshListView partnerList;

	private ListView partnerListView;

	private PartnerAdapter partnerAdapter;

	/**
	 * Page number sent with each load as text, together with a page size of 20.
	 */
	private int pageIndex = 0;
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_partner);
		partnerList = (PullToRefreshListView) findViewById(R.id.my_partner_list);
		partnerListView = partnerList.k();
		partnerList.a();
		partnerList.a(new PullToRefreshBase.c<ListView>() {
			@Override
			public void a() {
				// This callback only resets the page number; it starts no load of its own.
				pageIndex = 0;
			}

			@Override
			public void b() {
			}
			
		});
		partnerList.a(PullToRefreshBase.Mode.BOTH);
		partnerList.b(true);
		// A zero color is fully transparent, so the list shows its parent's background while it
		// scrolls.
		partnerListView.setCacheColorHint(0);
		partnerListView.setFadingEdgeLength(0);
		partnerListView.setBackgroundColor(0);
		partnerListView.setDivider(null);
		partnerAdapter = new PartnerAdapter(this);
		partnerListView.setAdapter(partnerAdapter);
		ChatterListLoadTask task = new ChatterListLoadTask(this);
		// Example arguments: the user id, "0" and "20".
		task.execute(new String[] { ApplicationBase.loginInfo.getUserid(), pageIndex + "", pageSize + "" });

	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onResult(int taskID, Map<String, Object> data) {
		if (taskID == 1) {
			List<MyPartner> myPartners = (ArrayList<MyPartner>) data.get("list");
			// A null or empty answer keeps the rows already shown.
			if (myPartners != null && myPartners.size() > 0) {
				partnerAdapter.setPartners(myPartners);
			}
		}
	}

}
