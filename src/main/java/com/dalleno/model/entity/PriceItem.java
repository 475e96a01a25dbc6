/*
 * Immutable pair of index and price strings, visible only inside this package, which
 * AuctionPriceList keeps in its sorted list.
 */
package com.dalleno.model.entity;

final class PriceItem {

	private String index;
	private String price;

	public PriceItem(String Index, String Price) {
		this.index = Index;
		this.price = Price;
	}

	public final String getIndex() {
		return index;
	}

	public final String getPrice() {
		return price;
	}
}
