/*
 * Fetches web pages as strings by HTTP GET or form POST, and images as Drawables, through Apache
 * HttpClient. Each request builds a fresh client with 30-second connect and socket timeouts and
 * shuts its connection manager down in a finally block, so no connection outlives a call. The
 * instance charset (UTF-8 unless given) encodes form bodies and query strings, and
 * MyResponseHandler uses it to decode text responses. The URL-string GET splits the URL into parts
 * and hands them to the parts-based GET. Failures are rethrown unchecked through rethrow, except
 * in getHtmlByGet_voa and getAsDrawable, which catch them.
 */
package com.norbera.voa.common;

import android.graphics.drawable.Drawable;

import com.norbera.voa.util.LogUtil;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

import unnamed.DrawableResponseHandler;

public class MyHttpClient {

	/**
	 * Used both to encode outgoing parameters and to decode response bodies, so one instance reads
	 * and writes in a single charset.
	 */
	private String charset = HTTP.UTF_8;

	public MyHttpClient() {

	}

	/**
	 * @param charset
	 */
	public MyHttpClient(String charset) {
		this.charset = charset;
	}

	/**
	 * @param args
	 */
	public final static void main(String[] args) {

		MyHttpClient test = new MyHttpClient();

		// Because getHtmlByGet_voa catches every exception, a failed fetch prints an empty string
		// here rather than ending with an error.
		String contextString = test.getHtmlByGet_voa("/Technology_Report_1.html");

		System.out.print(contextString);
	}

	public String getHtmlByPost(String url, List<NameValuePair> postContents) {
		HttpParams httpParameters = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);

		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		try {
			// 设置HTTP Post请求参数
			HttpPost httppost = new HttpPost(url);
			HttpEntity entity = new UrlEncodedFormEntity(postContents, charset);
			httppost.setEntity(entity);
			// The handler throws HttpResponseException for any status of 300 or more except 500;
			// the catch below passes that on unchecked.
			return httpclient.execute(httppost, new MyResponseHandler(charset));
		} catch (Exception e) {
			throw rethrow(e);
		} finally {
			// Runs whether execute returned or threw, releasing the connections of this one-off
			// client.
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * @param key
	 * @return
	 */
	public String getHtmlByPost_5156edu(String key) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("f_key", key));
		pairs.add(new BasicNameValuePair("f_type", "chengyu"));
		pairs.add(new BasicNameValuePair("f_type2", "1"));
		// The key is sent together with two fixed form fields, URL-encoded in the instance
		// charset.
		return getHtmlByPost("http://cy.5156edu.com/serach.php", pairs);
	}

	public String getHtmlByGet(String url) {
		// URL must have "http://"
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		URL uri = null;
		String queryString = null;
		try {
			uri = new URL(url);
			queryString = uri.getQuery();
		} catch (MalformedURLException e) {
			throw rethrow(e);
		}
		List<NameValuePair> params = null;
		// With no query, params stays null and the parts-based GET builds a URI without a query
		// part.
		if (queryString != null) {
			params = new ArrayList<NameValuePair>();
			String[] pairs = queryString.split("&");
			for (String pair : pairs) {
				// Split at the first "=" only; a bare name keeps a null value. Values are decoded
				// here, as they are encoded again later.
				params.addAll(URLEncodedUtils.parse(pair, Charset.forName(charset)));
			}
		}

		// Scheme, host, port, path and query are passed on; the fragment is dropped.
		return getHtmlByGet(uri.getProtocol(), uri.getHost(), uri.getPort(), uri.getPath(), params);

	}

	/**
	 * Rebuilds the URI from its parts, encoding params in the instance charset, and sends it with
	 * a browser User-Agent and a Referer naming the site root. The port is passed through as
	 * given; the URL-string overload passes -1 when the URL names no port, as getHtmlByGet_voa
	 * does.
	 */
	public String getHtmlByGet(String scheme, String host, int port, String path, List<NameValuePair> params) {
		String queryString = null;
		// 设置连接超时
		HttpParams httpParameters = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);

		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
				"Mozilla/5.0 (X11; U; Linux i686; zh-CN; rv:1.9.1.2) Gecko/20090803 Fedora/3.5.2-2.fc11 Firefox/3.5.2");

		try {
			if (null != params) {
				queryString = URLEncodedUtils.format(params, charset);
			}
			URI uri = URIUtils.createURI(scheme, host, port, path, queryString, null);
			HttpGet httpget = new HttpGet(uri);

			httpget.setHeader("Referer", scheme + "://" + host);
			return httpclient.execute(httpget, new MyResponseHandler(charset));
		} catch (Exception e) {
			throw rethrow(e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Returns "" after printing the stack trace and a message if the request fails; a response
	 * with no body yields null from the handler instead.
	 */
	public String getHtmlByGet_voa(String path) {
		String content = "";
		try {
			content = getHtmlByGet("http", "www.51voa.com", -1, path, null);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(path + " 不能获取内容");
		}
		return content;
	}
	
	/**
	 * Unlike the text methods, this sets the timeouts on the client's own params and returns null
	 * after logging the exception message on any failure.
	 */
	public Drawable getAsDrawable(String url) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParameters = httpClient.getParams();
        // 设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
        httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
				"Mozilla/5.0 (X11; U; Linux i686; zh-CN; rv:1.9.1.2) Gecko/20090803 Fedora/3.5.2-2.fc11 Firefox/3.5.2");
        HttpGet httpGet = new HttpGet(url);
        try {
            // The handler is given this client; the connection manager is still shut down after it
            // returns.
            return httpClient.execute(httpGet, new DrawableResponseHandler(this));
        } catch (Exception e) {
        	LogUtil.e("MyHttpClient", e.getMessage());
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
