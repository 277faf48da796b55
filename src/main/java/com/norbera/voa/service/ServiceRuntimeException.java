/*
 * An unchecked wrapper that lets service methods pass SQLException and other checked failures
 * upward without declaring them. All four constructors delegate to RuntimeException.
 */
package com.norbera.voa.service;

public class ServiceRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -4761893382118990340L;

	public ServiceRuntimeException() {
		super();
	}

	public ServiceRuntimeException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ServiceRuntimeException(String detailMessage) {
		super(detailMessage);
	}

	public ServiceRuntimeException(Throwable throwable) {
		super(throwable);
	}

}
