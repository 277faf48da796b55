/*
 * Unchecked exception the parsers throw when a page download fails; its message carries the
 * requested link and the cause's text.
 */
package com.norbera.voa.dao;

/**
 * 网络异常 <p/>
 * 
 */
public class NetworkException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NetworkException() {
		super();
	}

	public NetworkException(String detailMessage) {
		super(detailMessage);
	}

	public NetworkException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NetworkException(Throwable throwable) {
		super(throwable);
	}
}
