package com.renverix.clients.mobilecarticket.net;

import android.net.Uri;

import com.renverix.clients.mobilecarticket.dialogs.TimingHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Static helpers for the XML-over-HTTP calls: post opens a POST request and hands back the
 * response stream, and readStream turns a stream into text.
 */
public class HttpHelper {
	
	public static final Uri preferApnUri = Uri
			.parse("content://telephony/carriers/preferapn");
	
	/**
	 * The one setting for the servers' host: the system property "mobilecarticket.server.host",
	 * when set, takes the place of the host in every server address (the port and path stay).
	 */
	public static String serverUrl(String url) {
		String host = System.getProperty("mobilecarticket.server.host");
		return host == null ? url : url.replaceFirst("^http://[^/:]+", "http://" + host);
	}

	/**
	 * Posts the XML request body to the given URL and returns the response stream,
	 * or null if the request failed.
	 */
	public static InputStream post(String url , String param) {
		InputStream in = null;
		TimingHelper.onStart();
		try {
			URL requestUrl = new URL(serverUrl(url));
			HttpURLConnection con = (HttpURLConnection) requestUrl.openConnection();
			con.setFollowRedirects(true);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			// The read and connect timeouts are 10000 ms (10 seconds) each and apply to this
			// connection only.
			con.setReadTimeout(10000);
			con.setConnectTimeout(10000);
			// This system property applies to the whole process, not just this connection.
			System.setProperty("sun.net.client.defaultConnectTimeout", String.valueOf(10000));
			con.setRequestProperty("Content-Type", "text/xml,charset=utf-8");
			OutputStream out = con.getOutputStream();
			out.write(param.getBytes());
			out.flush();
			out.close();

			in = con.getInputStream();
		} catch (Exception e) {
			System.out.println("ParseXml\u7c7b--getHttpStream()\u65b9\u6cd5\u51fa\u73b0\u5f02\u5e38"
					+ e.toString());
			e.printStackTrace();
		}
		// The result is null if any step above threw. Otherwise the caller owns the stream and
		// must read and close it.
		return in;
	}
	
	/**
	 * Reads the whole stream and decodes it as a UTF-8 string;
	 * returns null if the stream is null or reading fails.
	 */
	public static String readStream(InputStream in) {
		String text = null;
		if (in != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len = 0;
			try {
				while ((len = in.read(buf, 0, buf.length)) != -1) {
					baos.write(buf, 0, len);
				}
				byte[] data = baos.toByteArray();
				// The text is decoded only after the whole body is buffered, so UTF-8 sequences
				// split across 4096-byte reads stay intact.
				text = new String(data, "utf-8");
				TimingHelper.onStart();
			} catch (IOException e) {
				TimingHelper.onStop();
				e.printStackTrace();
			}
		}
		return text;

	}
	
	private static final String TAG = HttpHelper.class.getSimpleName();
}
