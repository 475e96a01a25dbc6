package com.dalleno.common.view.pulltorefresh.library;

/**
 * Texts of the header or footer shown while pulling and refreshing.
 */
public interface a_2 {

	/** Last-updated line, shown under the main text once the list asked for it with a(). */
	void a(CharSequence label);

	/** Text while refreshing. */
	void b(CharSequence label);

	/** Text once the pull is far enough that letting go refreshes. */
	void c(CharSequence label);

	/** Text while pulling, before that point. */
	void d(CharSequence label);
}
