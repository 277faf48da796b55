/*
 * Unchecked exception the Source51Voa parsers throw when fetched HTML lacks an expected element or
 * cannot be serialized; each message starts with the whole page text.
 */
package com.norbera.voa.dao;

/**
 * 解析或ETL运行异常   <p/>
 * 
 */
public class ParseRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public ParseRuntimeException(){
		super();
	}
	
	public ParseRuntimeException(String detailMessage){
		super(detailMessage);
	}

	public ParseRuntimeException(Throwable throwable){
		super(throwable);
	}
	
	public ParseRuntimeException(String detailMessage, Throwable throwable){
		super(detailMessage, throwable);
	}

}
