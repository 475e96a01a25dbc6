package com.dalleno.common.view.pulltorefresh.library;

/**
 * Passes each text to several loading layouts, e.g. header and footer together.
 */
final class LoadingLayoutProxy implements a_2 {

	private final LoadingLayout[] layouts;

	LoadingLayoutProxy(LoadingLayout... layouts) {
		this.layouts = layouts;
	}

	@Override
	public void a(CharSequence label) {
		for (LoadingLayout l : layouts) {
			l.a(label);
		}
	}

	@Override
	public void b(CharSequence label) {
		for (LoadingLayout l : layouts) {
			l.b(label);
		}
	}

	@Override
	public void c(CharSequence label) {
		for (LoadingLayout l : layouts) {
			l.c(label);
		}
	}

	@Override
	public void d(CharSequence label) {
		for (LoadingLayout l : layouts) {
			l.d(label);
		}
	}
}
