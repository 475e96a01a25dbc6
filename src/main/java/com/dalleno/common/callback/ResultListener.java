package com.dalleno.common.callback;

/**
 * Told when the user confirms a choice dialog.
 */
public interface ResultListener {
	void onConfirm();
}
