/*
 * Exception for SDK failures that can carry an int status code beside the usual message and cause.
 * Constructors that take no code leave it at -1, and getStatusMsg exposes the message.
 */
package com.rallarel.sdk.common.exception;

public class SevenPayException extends Exception {

	private static final long serialVersionUID = 475022994858770424L;

	/**
	 * Stays -1 unless a constructor taking statusCode or setStatusCode supplies one.
	 */
	private int statusCode = -1;

	public SevenPayException() {
		super();
	}

	public SevenPayException(final int statusCode) {
		super();
		this.statusCode = statusCode;
	}

	public SevenPayException(final Exception cause) {
		super(cause);
	}

	public SevenPayException(final String msg) {
		super(msg);
	}

	public SevenPayException(final String msg, final int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public SevenPayException(final String msg, final Exception cause) {
		super(msg, cause);
	}

	public SevenPayException(final String msg, final Exception cause, final int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

	public SevenPayException(final String detailMessage, final Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SevenPayException(final Throwable throwable) {
		super(throwable);
	}

	public void setStatusCode(final int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Same as getMessage; with the cause-only constructors Throwable fills the message from the
	 * cause's toString, so it is non-null without a msg only if a non-null cause was given.
	 */
	public String getStatusMsg() {
		return super.getMessage();
	}

}
