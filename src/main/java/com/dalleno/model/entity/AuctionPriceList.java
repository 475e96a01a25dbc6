/*
 * Keeps price items sorted by their numeric index, together with a prompt text, a prompt delay in
 * seconds and a finished flag. Items go in through addPriceItem and come back either as plain
 * prices from getPriceList or as a price-to-index lookup from getIndexByPrice. reset empties the
 * list and clears the flag but leaves the prompt and the prompt time as they were.
 */
package com.dalleno.model.entity;

import java.util.ArrayList;
import java.util.List;

public final class AuctionPriceList {

	private boolean finished;

	private String prompt;

	/**
	 * Stored as text and parsed on every getPromptTimeSeconds call; it defaults to 10 seconds.
	 */
	private String promptTime = "10";

	private ArrayList<PriceItem> priceItems = new ArrayList<PriceItem>();

	public AuctionPriceList() {
	}

	public final void setPrompt(String prompt) {

		this.prompt = prompt;
	}

	public final String getPrompt() {

		return prompt;
	}

	/**
	 * Insertion sort by numeric index. The new item goes before the first existing item with a
	 * larger index, so equal indexes keep their arrival order, and adding "3", "1", "2" yields 1,
	 * 2, 3. Both indexes must parse as int, or NumberFormatException is thrown.
	 */
	public final void addPriceItem(String Index, String Price) {
		PriceItem raisePriceItem = new PriceItem(Index, Price);
		if (priceItems.isEmpty()) {
			priceItems.add(raisePriceItem);
		} else {
			int priceItemCount = priceItems.size();
			boolean insert = false;
			for (int x = 0; x < priceItemCount; x++) {
				PriceItem tmpRaisePriceItem = priceItems.get(x);
				int tmpIndex = Integer.parseInt(tmpRaisePriceItem.getIndex());
				int index = Integer.parseInt(raisePriceItem.getIndex());
				if (tmpIndex > index) {
					priceItems.add(x, raisePriceItem);
					insert = true;
					break;
				}
			}
			if (!insert) {
				priceItems.add(raisePriceItem);
			}
		}
	}

	public final void reset() {
		finished = false;
		priceItems.clear();
	}

	/**
	 * Returns the index of the first item whose price string equals the argument exactly, or "0"
	 * when no item matches.
	 */
	public final String getIndexByPrice(String price) {
		String index = "0";
		ArrayList<String> priceList = new ArrayList<String>();
		int priceItemCount = priceItems.size();
		for (int x = 0; x < priceItemCount; x++) {
			PriceItem priceItem = priceItems.get(x);
			if (priceItem.getPrice().equals(price)) {
				index = priceItem.getIndex();
				break;
			}
		}
		return index;
	}

	public final List<String> getPriceList() {
		List<String> priceList = new ArrayList<String>();
		int priceItemCount = priceItems.size();
		for (int i = 0; i < priceItemCount; i++) {
			String price = priceItems.get(i).getPrice();
			priceList.add(price);
		}
		return priceList;
	}

	public final void setPromptTime(String prompt_time) {
		promptTime = prompt_time;
	}

	public final int getPromptTimeSeconds() {
		// Throws NumberFormatException if the stored prompt time is not an integer.
		return Integer.parseInt(promptTime);
	}

	public final void markFinished() {
		finished = true;
	}

	public final boolean isFinished() {
		return finished;
	}

}
