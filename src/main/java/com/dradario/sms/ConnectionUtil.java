/*
 * Fetches a URL's body as text with a plain GET, allowing 15 s to connect and 15 s to read. Any
 * IOException is wrapped in CustomException, so callers handle one checked type.
 */
package com.dradario.sms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionUtil {

	/**
	 * GETs the url. Returns the body, its lines joined by "\n", on HTTP 200 and null on any other
	 * answer.
	 */
	public static String getData(String url) throws CustomException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// getResponseCode sends the request; any answer but 200, such as 404, gives null
			// instead of an exception.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				// readLine drops line ends, so a separator goes only between lines: a body
				// "a\nb\n" comes back as "a\nb".
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(line);
			}
			in.close();
			return sb.toString();
		} catch (IOException e) {
			throw new CustomException(e);
		}
	}
}
