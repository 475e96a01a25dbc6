/*
 * Builds a tab screen. initTabViews must run first: it inflates common_tab and resolves its root,
 * inner, tab-content and button containers in a chain where each lookup needs the one before.
 * After that, createContainer wraps the root and inner containers for the caller. The click
 * listener acts only on ToggleButton views tagged with a TabButtonInfo. It either starts another
 * Activity or embeds one through the activity's LocalActivityManager into the tab-content
 * container, and keeps one button checked through selectedButton.
 */
package com.pelrimex.common.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.utils.ActivityLauncher;
import com.pelrimex.common.components.TabButtonInfo;

public final class CommonTab extends ViewModule {
	private LinearLayout tabRoot = null;// 外层容器
	private LinearLayout innerContainer = null;// 内容容器
	private LinearLayout tabViewContainer = null;// Tab内容显示容器
	private LinearLayout tabButtonContainer = null;// 按钮容器
	private TabCallback callback = null;// 自行处理事件回调
	/**
	 * Width 0 with weight 1, set in the constructor, gives every button an equal share of the row;
	 * for example, four buttons get a quarter each.
	 */
	private LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);// 按钮布局参数
	private TabClickListener tabClickListener = null;// 按钮点击监听
	/**
	 * Changes only when a page is embedded in the tab area; launching a separate Activity leaves
	 * it as it was.
	 */
	private CompoundButton selectedButton = null;// 记录当前选中的按钮

	public CommonTab(AbstractBaseActivity activity) {
		super(activity);

		// 按钮平均分配宽度
		buttonLayoutParams.gravity = Gravity.CENTER;
		buttonLayoutParams.weight = 1;
		buttonLayoutParams.setMargins(0, 0, 0, 0);

		if (tabClickListener == null) {
			tabClickListener = new TabClickListener();
		}
	}

	@Override
	public final int getPriority() {
		return 228;
	}

	@Override
	public final int getSortOrder() {
		return Integer.MIN_VALUE;
	}

	/**
	 * Returns null, after logging, until initTabViews has set both tabRoot and innerContainer.
	 */
	@Override
	public final ViewContainer createContainer() {		
		ViewContainer vc = null;
		if (tabRoot == null) {
			Log.e("PelrimexAndroidCommon", "没有找到包含有通用标签功能的外部容器。请确认通用标签功能初始化正常。");
		} else if (innerContainer == null) {
			Log.e("PelrimexAndroidCommon", "没有找到通用标签功能的内部容器。请确认通用标签功能初始化正常。");
		}else{
			vc = new ViewContainer();
			vc.setRoot(tabRoot);
			vc.setContent(innerContainer);
		}
		
		return vc;
	}

	/**
	 * A failure at any step stops the chain, but the fields already found stay assigned. So if a
	 * later lookup fails, tabRoot and innerContainer can still be usable by createContainer. A -1
	 * from getResourceId means the name is unknown.
	 */
	@Override
	public final void initTabViews() {
		boolean viewsReady = true;
		int tabLayoutId = activity.getResourceId("layout.common_tab");
		// 通用标签的本身的配置
		if (tabLayoutId == -1) {
			android.util.Log.d("PelrimexAndroidCommon", this.getClass().getSimpleName() + " : 无法找到通用标签的布局文件ID：(layout.common_tab)，不能初始化可能存在的组件。");
			viewsReady = false;
		} else {
			tabRoot = (LinearLayout) activity.inflateView(tabLayoutId);
			if (tabRoot == null) {
				android.util.Log.d("PelrimexAndroidCommon", this.getClass().getSimpleName() + " : 无法根据布局文件创建通用标签的容器：(layout.common_tab)");
				viewsReady = false;
			}else{
				int containerId = activity.getResourceId("R.id.commontab_innerContainer");
				if (containerId == -1) {
					android.util.Log.d("PelrimexAndroidCommon", this.getClass().getSimpleName() + " : 无法找到通用标签的内部容器ID：(R.id.commontab_innerContainer)。");
					viewsReady = false;
				} else {
					innerContainer = (LinearLayout) tabRoot.findViewById(containerId);
					if (innerContainer == null) {
						android.util.Log.d("PelrimexAndroidCommon", this.getClass().getSimpleName() + " : 无法根据通用标签的内部容器ID找到对应的控件：(R.id.commontab_innerContainer)");
						viewsReady = false;
					}else{
						int tabViewId = activity.getResourceId("R.id.commontab_TabViewContainer");
						if (tabViewId == -1) {
							android.util.Log.d("PelrimexAndroidCommon", this.getClass().getSimpleName() + " : 无法找到通用Tab显示内容的容器ID：(R.id.commontab_TabViewContainer)。");
							viewsReady = false;
						} else {
							tabViewContainer = (LinearLayout) tabRoot
									.findViewById(tabViewId);
							if (tabViewContainer == null) {
								android.util.Log.d("PelrimexAndroidCommon", this.getClass().getSimpleName() + " : 无法根据通用Tab显示内容容器ID找到对应的控件：(R.id.commontab_TabViewContainer)");
								viewsReady = false;
							}else{
								int tabButtonId = activity.getResourceId("R.id.commontab_TabButtonContainer");
								if (tabButtonId == -1) {
									android.util.Log.d("PelrimexAndroidCommon", this.getClass().getSimpleName() + " : 无法找到通用Tab按钮的容器ID：(R.id.commontab_TabButtonContainer)。");
									viewsReady = false;
								} else {
									tabButtonContainer = (LinearLayout) tabRoot
											.findViewById(tabButtonId);
									if (tabButtonContainer == null) {
										android.util.Log.d("PelrimexAndroidCommon", this.getClass().getSimpleName() + " : 无法根据通用Tab按钮容器ID找到对应的控件：(R.id.commontab_TabButtonContainer)");
										viewsReady = false;
									}
								}
							}
						}
					}
				}
			}
		}

		// 通用标签初始化完毕

		if (viewsReady) {
			tabButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
		}
		
		//  创建空的内容容器
		LinearLayout content = new LinearLayout(activity);
		// Runs whether or not the tab views were found. Colour 0 is fully transparent, so this
		// placeholder content view shows nothing.
		content.setBackgroundColor(0);
		activity.setContentView(content);
	}

	@Override
	public final void refreshCallbacks() {
		// 回调类未定义任何方法，此处仅遍历容器，不做处理
		if (this.callback != null) {
			if (tabViewContainer != null) {
			}

			if (tabButtonContainer != null) {
				int buttonsCount = tabButtonContainer.getChildCount();

				for (int index = 0; index < buttonsCount; index++) {
					if (tabButtonContainer.getChildAt(index) instanceof Button) {
					}
				}
			}

		}
	}

	public static abstract class TabCallback {
	}
	
	/**
	 * Ignores any clicked view that is not a ToggleButton.
	 */
	private final class TabClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			if (v instanceof ToggleButton) {
				final ToggleButton btnTabButton = (ToggleButton) v;
				// A ToggleButton flips its own checked state before its click listener runs.
				// Flipping it back lets the code below decide the checked state.
				btnTabButton.setChecked(!btnTabButton.isChecked());
				// The tag must be a TabButtonInfo; any other non-null tag makes this cast throw.
				final TabButtonInfo buttonInfo = (TabButtonInfo) btnTabButton
						.getTag();
				
				if(buttonInfo == null){
					android.util.Log.w("PelrimexAndroidCommon",  "按钮没有设置Tag，请确认按钮配置(页面跳转信息)正确!");
					return;
				}

				// The button's own listener runs before any navigation, including before the
				// current Activity may be finished.
				if (buttonInfo.getClickListener() != null) {
					buttonInfo.getClickListener().onClick(v);
				}
				
				final Class<?> pageClass = buttonInfo.getNextPage();
				
				// When pageClass is null, the current Activity is closed only if the info both
				// opens an Activity and asks to finish on jump; otherwise the click does nothing
				// more.
				if(pageClass != null){
					// 激活的新page不为空，即存在跳转
					if(buttonInfo.opensActivity()){
						// 是不是打开新的Activity
						if(buttonInfo.getExtras() != null){
							// 根据Extras，定义Intent进行页面跳转
							final Activity activity = CommonTab.this.activity;
							final boolean finishOnJump = buttonInfo.isFinishOnJump();
							final Bundle extras = buttonInfo.getExtras();
							int[] requestCodes = new int[0];
							
							final Intent intent = new Intent();
							intent.setClass(activity, pageClass);
							if(extras != null){
								intent.putExtras(extras);
							}
							// With no request codes, the Activity is started plainly, and the
							// current one is then finished if finishOnJump is set.
							if (requestCodes.length == 0) {
								activity.startActivity(intent);

								if (finishOnJump) {
									// 结束当前Activity
									activity.finish();
								}
							} else {
								activity.startActivityForResult(intent,
										requestCodes[0]);
							}
						}else{
							// Without extras, the launch and the optional finish are left to
							// ActivityLauncher.
							ActivityLauncher.launch(CommonTab.this.activity, pageClass,
									buttonInfo.isFinishOnJump());
						}
					}else{
						AbstractBaseActivity aact = CommonTab.this.activity;
						Intent intent = new Intent(aact,pageClass);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if(buttonInfo.getExtras() != null){
							intent.putExtras(buttonInfo.getExtras());
						}
						Animation inAnimation = AnimationUtils.loadAnimation(CommonTab.this.activity, 
								AbstractBaseActivity.getInAnimationId());
						LayoutAnimationController inAnim = new LayoutAnimationController(inAnimation);
						
						CommonTab.this.tabViewContainer.setLayoutAnimation(inAnim);
						CommonTab.this.tabViewContainer.startLayoutAnimation();
						// Removes the page embedded earlier, so only one page shows in the tab
						// area at a time.
						CommonTab.this.tabViewContainer.removeAllViews();
						
						// The embedded Activity is keyed by the page class's simple name. Its
						// window's decor view is added with width and height -1 (MATCH_PARENT), so
						// it fills the tab area.
						CommonTab.this.tabViewContainer.addView(
								CommonTab.this.activity.getLocalActivityManager()
								.startActivity(pageClass.getSimpleName(), intent)
								.getDecorView(),
								-1,
								-1);
						// Radio-style selection: the tab chosen earlier is unchecked, and this one
						// becomes the remembered selection.
						if (btnTabButton != null) {
							if (CommonTab.this.selectedButton != null) {
								CommonTab.this.selectedButton.setChecked(false);
							}

							btnTabButton.setChecked(true);
							CommonTab.this.selectedButton = btnTabButton;
						}
					}
				}else{
					// 页面跳转信息为空。如果是激活新页面且需要结束，则关闭当前页面
					if (buttonInfo.opensActivity()
							&& buttonInfo.isFinishOnJump()) {
						// 结束当前Activity
						CommonTab.this.activity.finish();

					}
				}
			}
		}
	}
}
