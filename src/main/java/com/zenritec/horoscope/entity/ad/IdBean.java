/*
 * Exposes one int id that nothing in this class sets, so it defaults to 0.
 */
package com.zenritec.horoscope.entity.ad;

public class IdBean {
	private int id;

	public int getId() {
		return id;
	}
}
