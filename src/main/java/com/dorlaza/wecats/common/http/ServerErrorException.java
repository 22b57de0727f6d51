package com.dorlaza.wecats.common.http;

/**
 * Thrown when the server answers with a status other than 200; errorDesc holds the body it sent.
 */
public class ServerErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The constructor does not set it; it stays null until setErrorDesc is called.
	 */
	private String errorDesc;

	public ServerErrorException(String detailMessage) {
		super(detailMessage);
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}

}
