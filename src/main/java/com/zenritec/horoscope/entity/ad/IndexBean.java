/*
 * Wraps one int index that is set in the constructor and read through its getter.
 */
package com.zenritec.horoscope.entity.ad;

public class IndexBean {
	private int index;

	public IndexBean(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
