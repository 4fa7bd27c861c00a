/*
 * Holds a game's price for display. The amount is fixed at construction, and the currency is set
 * later and can stay null.
 */
package com.welberex.core.entity;

import java.io.Serializable;

public class Price implements Serializable {
	private final String amount;
	private String currency;

	public Price(String amount) {
		this.amount = amount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/** "4.99 USD": the form DBManager.convertStringToPricePrice reads back. */
	@Override
	public String toString() {
		return amount + " " + currency;
	}
}
