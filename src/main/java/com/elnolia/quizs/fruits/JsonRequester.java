/*
 * Joins the pairs into one URL-encoded query, sends it over HttpURLConnection and parses the whole
 * UTF-8 response body as a single JSON object. The one method keeps no state between calls.
 */
package com.elnolia.quizs.fruits;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a request to the quiz server and reads its answer as a JSON object. GET sends the
 * parameters as the query, POST as a form body. A failed request or an answer that is not JSON
 * gives an empty object, so the caller's JSONException branch takes over.
 */
public class JsonRequester {

	public JSONObject request(String url, String method, List<NameValuePair> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params) {
				if (query.length() > 0)
					query.append('&');
				// Names and values are encoded as UTF-8, so "a b&c" is sent as a+b%26c. A null
				// name or value throws a NullPointerException, which the catch below does not
				// take.
				query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			boolean post = method.equals("POST");
			// For GET the query follows a "?" even when params is empty, so the URL then ends in
			// "?".
			HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
			connection.setRequestMethod(method);
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream body = connection.getOutputStream();
				body.write(query.toString().getBytes("UTF-8"));
				body.close();
			}
			// HttpURLConnection throws an IOException here for an error status such as 404, so
			// such an answer also becomes the empty object.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				answer.write(buffer, 0, n);
			in.close();
			// Decoding waits until every byte is read, so a character split across two 4096-byte
			// reads stays whole.
			return new JSONObject(answer.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			return new JSONObject();
		}
	}
}
