/*
 * Sends name/value pairs as a form-encoded HTTP POST and returns the text reply. The body is built
 * first and written to the connection. The response is then read line by line. An HTTP error
 * status surfaces as an IOException from getInputStream, so it takes the same null path as a
 * connection failure.
 */
package com.soltavio.CprEmergencyLite;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class WebserviceConnection {

	/**
	 * Posts the pairs, form-encoded, to url and returns the reply's body; null when the request
	 * fails (no server, an HTTP error).
	 */
	public static String postData(Context c, String url, ArrayList<NameValuePair> nameValuePairs) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : nameValuePairs) {
				// A separator goes only between pairs, so an empty list sends an empty body and
				// one pair sends "a=b" with no '&'.
				if (body.length() > 0) {
					body.append('&');
				}
				// Each name and value is percent-encoded in UTF-8, so "Ann Lee" goes out as
				// "Ann+Lee" and an '&' inside a value cannot split the pair.
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The body is written and its stream closed before getInputStream, which completes the
			// request and waits for the reply.
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder reply = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				// readLine strips line ends and each line gets a '\n' back, so a non-empty reply
				// ends with a newline even when the body's last line had none.
				reply.append(line).append('\n');
			}
			in.close();
			return reply.toString();
		} catch (IOException e) {
			return null;
		}
	}
}
