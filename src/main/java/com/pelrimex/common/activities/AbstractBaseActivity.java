package com.pelrimex.common.activities;

import android.app.ActivityGroup;
import android.view.View;

/**
 * Base activity of the tab and ad modules: it hosts embedded pages (as an ActivityGroup) and
 * finds resources by name, so modules need no compiled R.
 */
@SuppressWarnings("deprecation")
public abstract class AbstractBaseActivity extends ActivityGroup {

	/** Animation of a page shown in a tab. */
	public static int getInAnimationId() {
		return android.R.anim.fade_in;
	}

	/**
	 * Id of a resource named like "layout.common_tab" or "R.id.model_adViewTop"; -1 when there
	 * is none.
	 */
	public int getResourceId(String name) {
		String ref = name.startsWith("R.") ? name.substring(2) : name;
		int dot = ref.indexOf('.');
		if (dot < 0) {
			return -1;
		}
		int id = getResources().getIdentifier(ref.substring(dot + 1), ref.substring(0, dot), getPackageName());
		return id == 0 ? -1 : id;
	}

	public View inflateView(int layoutId) {
		return getLayoutInflater().inflate(layoutId, null);
	}
}
