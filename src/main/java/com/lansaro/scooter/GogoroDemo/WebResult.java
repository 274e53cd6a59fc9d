/*
 * Carries one HTTP call's status code and response body, plus a flag saying whether the result
 * came from a cache; the code stays CODE_UNKNOWN until setCode is called.
 */
package com.lansaro.scooter.GogoroDemo;

public class WebResult {
	public static final int CODE_UNKNOWN = -1;
	public static final int CODE_ERROR_DATA = 249;
	public static final int CODE_TIME_OUT = 2147483647;
	
	/**
	 * Starts at -1, which no real HTTP status uses, so callers can tell that no response arrived.
	 */
	private int mCode = CODE_UNKNOWN;
	private String mResponse;

	boolean mGetFromCache = false;

	public int getCode() {
		return mCode;
	}

	public String getResponse() {
		return mResponse;
	}

	public void setCode(int code) {
		this.mCode = code;
	}

	public void setResponse(String response) {
		this.mResponse = response;
	}

	public boolean getFromCache(){
		return mGetFromCache;
	}

	public void setFromCache(boolean getFromCache) {
		mGetFromCache = getFromCache;
	}
	
}
