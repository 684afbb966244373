/*
 * Holds a count and a flag from the constructor, but only the count has a getter.
 */
package com.zenritec.horoscope.entity.ad;

public class PairBean {
	private int count;
	private boolean enabled;

	public PairBean(int count, boolean enabled) {
		this.count = count;
		this.enabled = enabled;
	}

	public int getCount() {
		return count;
	}
}
