package com.dorlaza.wecats.common.http;

/**
 * Thrown when a request fails for a network reason other than a timeout; the message carries the
 * original stack trace.
 */
public class NetworkErrorException extends Exception {
	/**
	 * A fixed id keeps serialized instances readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	public NetworkErrorException(String detailMessage) {
		super(detailMessage);
	}

}
