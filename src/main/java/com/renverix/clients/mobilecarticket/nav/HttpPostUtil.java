/*
 * Sends a UTF-8 form POST to the address that HttpHelper.serverUrl derives from url, with 8-second
 * connect and read timeouts, and returns the body as read by HttpHelper.readStream. Each call
 * builds its own client and shuts it down afterwards.
 */
package com.renverix.clients.mobilecarticket.nav;

import com.renverix.clients.mobilecarticket.net.HttpHelper;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpPostUtil {
	/**
	 * Returns null whenever anything throws, whether in encoding, connecting, timing out or
	 * reading; the callers in this package discard the result, so a failed post has no further
	 * effect.
	 */
	public static String postForm(String url, List<NameValuePair> params) {
		String result = null;
		HttpClient httpclient = null;
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			HttpPost post = new HttpPost(HttpHelper.serverUrl(url));
			post.setEntity(entity);
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
			HttpConnectionParams.setSoTimeout(httpParameters, 8000);
			httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpclient.execute(post);
			result = HttpHelper.readStream(response.getEntity().getContent());
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			// Releases the connection (and the response stream with it), failed posts included.
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return result;
	}
}
