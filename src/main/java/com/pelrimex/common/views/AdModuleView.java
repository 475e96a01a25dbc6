/*
 * Builds and caches the wrapper that hosts ads around page content. createContainer inflates the
 * adv_model layout, finds its inner content container and returns both in a new ViewContainer on
 * each call. releaseAds tears down the ad view found in the top or bottom slot, calling that ad
 * library's cleanup by reflection. The two cached fields are rebuilt only while one of them is
 * still null, so a failed build is tried again on the next call.
 */
package com.pelrimex.common.views;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.utils.ReflectionUtils;

import java.util.ArrayList;

/**
 * 广告控件
 */
public final class AdModuleView extends ViewModule {
	/**
	 * Declared as ViewGroup, but it is always filled with the LinearLayout cast from the inflated
	 * layout.
	 */
	private ViewGroup adContainer = null;
	private LinearLayout contentContainer = null;

	public AdModuleView(AbstractBaseActivity ownerActivity) {
		super(ownerActivity);
	}

	@Override
	public final int getPriority() {
		return 225;
	}

	/**
	 * Each slot is looked up by resource name, and a slot missing from the layout gives null and
	 * is skipped. The first reflection failure ends the loop, so the other slot is not cleaned up,
	 * and the error is only logged.
	 */
	@Override
	public final void releaseAds() {
		ArrayList<View> adControls = new ArrayList<View>();
		adControls.add(activity.findViewById(activity.getResourceId("R.id.model_adViewTop")));
		adControls.add(activity.findViewById(activity.getResourceId("R.id.model_adViewBottom")));
		try {
			for (View o : adControls) {
				if (o != null) {
					if (o.getClass().getName().equals("com.adwo.adsdk.AdwoAdView")) {
						ReflectionUtils.invoke(o, "finalize", null);
					}
					if (o.getClass().getName().equals("com.guohead.sdk.GuoheAdLayout")) {
						ReflectionUtils.invokeStatic("com.guohead.sdk.GuoheAdManager", "finish", new Object[]{this});
					}
					if (o.getClass().getName().equals("com.admogo.AdMogoLayout")) {
						ReflectionUtils.invokeStatic("com.admogo.AdMogoManager", "clear", new Object[0]);
					}
				}
			}
		} catch (Exception e) {
			Log.w("PelrimexAndroidCommon", "析构可能存在的控件时发生错误。", e);
		}
	}

	/**
	 * 广告控件顺序。
	 */
	@Override
	public final int getSortOrder() {
		return Integer.MAX_VALUE;
	}
	
	/* (non-Javadoc)
	 * @see com.pelrimex.common.views.ViewModule#createContainer()
	 */
	@Override
	public final ViewContainer createContainer() {
		// 任一容器为空时重新创建
		Object[] containers = {adContainer, contentContainer};
		boolean needsCreate = containers.length == 0;
		for (Object container : containers) {
			// If either field is null, an earlier build failed part way or never ran, so the whole
			// layout is inflated again.
			if (ReflectionUtils.isNull(container)) {
				needsCreate = true;
				break;
			}
		}
		if (needsCreate){
			int id = activity.getResourceId("layout.adv_model");
				// getResourceId returns -1 for an unknown name, and every failure in this build
				// returns null instead of a container.
				if(id == -1){
					android.util.Log.d("PelrimexAndroidCommon", this.getClass().getName() + " : 无法找到广告通用配置ID：(layout.adv_model)，广告创建失败！");
					return null;
				}

				adContainer = (LinearLayout) activity.inflateView(id);
				if (adContainer == null) {
					android.util.Log.d("PelrimexAndroidCommon", this.getClass().getName()+" : 无法根据广告通用配置ID找到对应控件：(layout.adv_model)，广告创建失败！");
					return null;
				}

				id = activity.getResourceId("id.model_layoutContentContainer");
				if(id == -1){
					android.util.Log.d("PelrimexAndroidCommon", this.getClass().getName()+" : 无法找到缩小后的内容容器ID：(id.model_layoutContentContainer)，广告创建失败！");
					return null;
				}
				contentContainer = (LinearLayout) adContainer.findViewById(id);
				if (contentContainer == null) {
					android.util.Log.d("PelrimexAndroidCommon", this.getClass().getName()+" : 无法根据容器ID找到对应控件：(id.model_layoutContentContainer)，广告创建失败！");
					return null;
				}
		}
		
		
		ViewContainer vc = new ViewContainer();
		vc.setRoot(adContainer);
		vc.setContent(contentContainer);
		return vc;
	}

	
	
}
