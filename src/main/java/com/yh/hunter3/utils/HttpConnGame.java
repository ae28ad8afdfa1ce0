/*
 * Sends the param string as the body of a POST to url. sendRequest sends the bytes in the
 * platform's default charset and reads only the status code. sendHttpsPost sends UTF-8 JSON with
 * caller-supplied headers and returns the response body when the status is 200, or "" otherwise.
 * Each call opens a new connection and stores it in the httpConn and dos fields, so one instance
 * handles one request at a time.
 */
package com.yh.hunter3.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpConnGame 
{

	private DataOutputStream dos;
	private final String url;
	private final String param;
	private HttpURLConnection httpConn;
        private final boolean encodeLog = false;
	
	public HttpConnGame(String url, String param)
	{
		this.url = url;
		this.param = param;
	}

	public byte[] writeToStream() throws IOException
	{
		// Writes nothing to any stream; it only turns param into bytes in the platform's default
		// charset.
		byte[] bytes = param.getBytes();
		return bytes;
	}

	/**
	 * Adds (i*i+4i)%10 to the byte at 1-based position i, in place, wrapping on overflow. The
	 * first byte gets +5, the second +2 (12%10) and the third +1 (21%10). The array that comes
	 * back is the same one that was passed in.
	 */
	public static byte[] encode(byte[] bytes) {
		for (int i = 1; i <= bytes.length; i++) {

			bytes[i - 1] += (i * i + i * 4) % 10;
		}
		return bytes;
	}
	
	public void sendRequest() throws IOException, InstantiationException,
			IllegalAccessException
	{
		byte[] bytes = writeToStream();

		// A connection to URL by sending parameter
		URL serverUrl = new URL(url);
		httpConn = (HttpURLConnection) serverUrl.openConnection();
		// Waits 10 s to connect and 5 s for each read.
		httpConn.setConnectTimeout(10000);
		httpConn.setReadTimeout(5000);
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		httpConn.setUseCaches(false);

		httpConn.setRequestMethod("POST");

		dos = new DataOutputStream(httpConn.getOutputStream());

		dos.write(bytes);

		dos.flush();

		dos.close();
		// Asking for the status code sends the request and waits for the reply; the code itself is
		// thrown away and no body is read.
		httpConn.getResponseCode();

	}

	public String sendHttpsPost(Map<String, String> headerMap) {
		String result = "";
		InputStream ins = null;
		try {
                        // Writes to the log only after LogUtil.enable has been called.
                        LogUtil.AndroidLog("sendHttpsPost url:"+url+" ,value:"+param);
			URL serverUrl = new URL(url);
			httpConn = (HttpURLConnection) serverUrl.openConnection();
			httpConn.setConnectTimeout(10000);
			httpConn.setReadTimeout(5000);
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("POST");
			// The charset goes in its own "charset" header; Content-Type stays plain
			// application/json.
			httpConn.setRequestProperty("charset", "UTF-8");
			httpConn.setRequestProperty("Content-Type",
					"application/json");

			// Applied after the defaults, so an entry can replace Content-Type or charset. A null
			// map throws, which the catch turns into "".
			for (Map.Entry<String, String> entry : headerMap.entrySet()) {
				httpConn.setRequestProperty(entry.getKey(), entry.getValue());
			}

			dos = new DataOutputStream(httpConn.getOutputStream());

			dos.write(param.getBytes(StandardCharsets.UTF_8));
			dos.flush();
			dos.close();
			int res = httpConn.getResponseCode();
                        LogUtil.AndroidLog("sendHttpsPost Response code:"+res+" ,msg:"+httpConn.getResponseMessage());
			// Any status other than 200, other 2xx codes included, leaves result as "". Lines of
			// the body are joined without newlines.
			if (HttpURLConnection.HTTP_OK == res) {
				ins = httpConn.getInputStream();
				InputStreamReader in = new InputStreamReader(ins,
						StandardCharsets.UTF_8);
				BufferedReader buffer = new BufferedReader(in);
				String inputLine = null;
				StringBuilder sb = new StringBuilder();

				while (((inputLine = buffer.readLine()) != null)) {
					sb.append(inputLine);
				}
				result = sb.toString();

			}
		} catch (Exception e) {
			// Any failure, such as a bad URL, a timeout or a refused connection, is logged with
			// its stack trace and the method returns "".
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			LogUtil.LogDebug("SendhttpsPost exception=" + sw.toString());
                } finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}
}
