/*
 * Status card with a code and a message; no shown code assigns either field, so a new instance
 * reports 0 and null.
 */
package com.zenritec.horoscope.entity.model.horoscope.face;

import com.zenritec.horoscope.entity.model.horoscope.BaseCard;

public class FaceStatusInfo extends BaseCard {

	private int code;
	private String message;

	public int getCode(){return  code;}

	public String getMessage(){return  message;}

}
