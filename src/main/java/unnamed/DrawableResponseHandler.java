/*
 * Turns an HTTP response from MyHttpClient into a Drawable. Error statuses close the body and
 * throw HttpResponseException, while successful bodies are decoded and given bounds matching their
 * intrinsic size.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.norbera.voa.common.MyHttpClient;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;

public final class DrawableResponseHandler implements ResponseHandler<Drawable> {

	final MyHttpClient client;

	public DrawableResponseHandler(MyHttpClient client) {
		this.client = client;
	}
	
	public final Drawable handleResponse(HttpResponse response) throws IOException {
		StatusLine status;
		HttpEntity entity;
		status = response.getStatusLine();
		entity = response.getEntity();
		// Any status of 300 or more counts as failure, redirects included; a streaming body is
		// closed before the exception is thrown so its connection is released.
		if (status.getStatusCode() >= 300) {
			if (entity != null && entity.isStreaming()) {
				InputStream input = entity.getContent();
				if (input != null) {
					input.close();
				}
			}
			throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
		}
		// A response with no body, or undecodable data, gives null.
		Drawable drawable = entity == null ? null : Drawable.createFromStream(entity.getContent(),"img");
		if (drawable != null) {
			// Bounds equal to the intrinsic size, such as 0,0,120,80 for a 120×80 image, let the
			// caller draw the drawable without measuring it first.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		return drawable;
	}

}
