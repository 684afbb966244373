/*
 * Carries an error from a service response: Gson fills errorMessage from the "error" key, and
 * getMessage() inherited from Exception stays null because no message goes to the superclass.
 */
package com.zenritec.horoscope.entity.model.horoscope.face;

import com.google.gson.annotations.SerializedName;

public class FaceApiException extends Exception{
	@SerializedName("error")
	public String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}

	private int errorCode;

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

}
