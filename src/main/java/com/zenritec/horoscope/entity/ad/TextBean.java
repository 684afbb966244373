/*
 * Exposes one text string that nothing in this class sets, so it stays null.
 */
package com.zenritec.horoscope.entity.ad;

public class TextBean {
	private String text;

	public String getText() {
		return text;
	}
}
