/*
 * Turns an HTTP response into its body text, decoded in the configured charset (UTF-8 by default).
 * Status codes of 300 and above are rejected with HttpResponseException, except 500, whose body is
 * returned like a success.
 */
package com.norbera.voa.common;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class MyResponseHandler implements ResponseHandler<String>{
	
	private String charset = HTTP.UTF_8;
	
	public MyResponseHandler(){
		
	}

	public MyResponseHandler (String charset) {
		this.charset = charset;
	}
	
	@Override
	public String handleResponse(HttpResponse response) throws IOException {
		
		HttpEntity entity = null;
		StatusLine statusLine = response.getStatusLine();
		entity = response.getEntity();
		int status = statusLine.getStatusCode();
		// A 404 throws; a 200 or a 500 falls through to read the body.
		if (status >= 300 && status != 500) {
			// Closing the unread stream before throwing frees the connection.
			if (entity != null && entity.isStreaming()) {
				InputStream instream = entity.getContent();
				if (instream != null) {
					instream.close();
				}
			}
			throw new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
		}
		
		// A response with no entity gives null rather than an empty string.
		return entity == null ? null : EntityUtils.toString(entity, charset);
	}
}
