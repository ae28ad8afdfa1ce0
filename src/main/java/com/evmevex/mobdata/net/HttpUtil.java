/*
 * Sends a POST with a JSON content type and returns the status code and body in an HttpResult
 * instead of throwing. The body is written in the given charset and the reply is read back in that
 * same charset. Both streams and the connection are closed in the finally block whatever the
 * outcome. post fixes the charset to UTF-8.
 */
package com.evmevex.mobdata.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtil {

    public static HttpResult post(String url, String params) {
        return postJson(url, params, "UTF-8");
    }

    public static HttpResult postJson(String url, String params, String charset) {
        HttpResult result = new HttpResult();
        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection connection = null;
        try {
            URL postUrl = new URL(url);
            connection = (HttpURLConnection) postUrl.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // Connect and read each give up after 10 seconds, and a timeout ends in the catch
            // block.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            os = connection.getOutputStream();
            os.write(params.getBytes(charset));
            os.flush();

            result.code = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, reads the error stream
            // instead.
            if (200 == connection.getResponseCode()) {
                is = connection.getInputStream();
            } else {
                is = connection.getErrorStream();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
            StringBuilder sb = new StringBuilder("");
            String line;
            // readLine drops line breaks, so a multi-line reply comes back joined into one line.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            result.body = sb.toString();
        } catch (Exception e) {
            // On failure the body holds the exception message, and code keeps whatever value it
            // had when the failure happened.
            result.body = e.getMessage();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

}
