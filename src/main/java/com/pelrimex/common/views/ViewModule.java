package com.pelrimex.common.views;

import com.pelrimex.common.activities.AbstractBaseActivity;

/**
 * A part of a screen (tab bar, ad bar) that wraps the activity's content in its own container.
 * Modules are ordered by priority and sort order; the hooks below do nothing unless overridden.
 */
public abstract class ViewModule {

	protected final AbstractBaseActivity activity;

	public ViewModule(AbstractBaseActivity activity) {
		this.activity = activity;
	}

	public abstract int getPriority();

	public abstract int getSortOrder();

	/** The module's outer view and the container the content goes into, or null on failure. */
	public abstract ViewContainer createContainer();

	/** Builds the module's tab views. */
	public void initTabViews() {
	}

	public void refreshCallbacks() {
	}

	/** Frees ad views the module holds. */
	public void releaseAds() {
	}
}
