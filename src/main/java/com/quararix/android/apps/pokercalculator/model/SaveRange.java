/*
 * Holds a saved range: its name, a date string and a list of weight strings. The constructor
 * stores the list reference it is given and the getter returns that same reference.
 */
package com.quararix.android.apps.pokercalculator.model;

import java.util.List;

public class SaveRange {
	private String name;
	private List<String> weights;
	private String datestamp;

	public SaveRange(String name, String datestamp, List<String> weights) {
		this.name = name;
		this.datestamp = datestamp;
		this.weights = weights;
	}

	public String getDatestamp() {
		return datestamp;
	}

	public String getName() {
		return name;
	}

	public List<String> getWeights() {
		return weights;
	}
}
