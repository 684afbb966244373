/*
 * Wraps one name string that is set in the constructor and read through its getter.
 */
package com.zenritec.horoscope.entity.ad;

public class NameBean {
	private String name;

	public NameBean(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
