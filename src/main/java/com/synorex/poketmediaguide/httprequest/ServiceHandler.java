/*
 * Builds a URL-encoded form from the name-value pairs and sends it in the query string for GET or
 * as the body for POST. It reads the whole response as UTF-8 text and returns null if any step
 * throws. Each call opens and disconnects its own connection.
 */
package com.synorex.poketmediaguide.httprequest;

import android.util.Log;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends one request to the web backend and returns the answer's body.
 */
public class ServiceHandler {
    public final static int GET = 1;
    public final static int POST = 2;

    /**
     * @param method GET (1) sends the params as the query string, POST (2) as a form body
     * @return the response body, or null when the call fails
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            // Pairs are joined as name=value with &, and URLEncoder encodes both sides, so
            // (userId, 7) and (q, a b) give userId=7&q=a+b; a null value is sent as the text null.
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (NameValuePair pair : params) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
                }
            }
            // A method other than GET or POST drops the params and still sends a plain GET.
            if (method == GET && form.length() > 0) {
                url += "?" + form;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading may each take up to 15 seconds; past that the call fails and
            // returns null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (method == POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = connection.getOutputStream();
                os.write(form.toString().getBytes("UTF-8"));
                os.close();
            }
            // HttpURLConnection throws here for an error status such as 404, so those answers also
            // end in null.
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = is.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            is.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.d("POCKETMEDIAGUIDE", "Request failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
