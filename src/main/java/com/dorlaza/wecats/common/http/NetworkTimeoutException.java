/*
 * Checked exception for connect and read timeouts; HttpEngine raises it with the cause's message
 * and stack trace text.
 */
package com.dorlaza.wecats.common.http;

public class NetworkTimeoutException extends Exception {
	private static final long serialVersionUID = -8400402866132227939L;

	public NetworkTimeoutException(String detailMessage) {
		super(detailMessage);

	}

	/**
	 * Package-only constructor with an empty message.
	 */
	NetworkTimeoutException() {
		super("");
	}

	public NetworkTimeoutException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);

	}

	public NetworkTimeoutException(Throwable throwable) {
		super(throwable);

	}

}
