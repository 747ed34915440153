/*
 * Performs a blocking HTTP GET and returns the body as a UTF-8 string, or null on any non-200
 * status or I/O error. Connecting and reading each wait at most ten seconds, and the stream and
 * connection are released in finally on every path.
 */
package com.dorvelin.http;

import com.tool.util.CloseUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步http请求,须在工作线程调用
 */
public class HttpUtil {

    private static final int TIME_OUT = 10000;

    private HttpUtil() {
    }

    /**
     * GET请求
     *
     * @return 返回内容, 失败时为null
     */
    public static String doGet(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            // Any status other than 200, including other 2xx codes, returns null before the body
            // is read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // The bytes are gathered in full first and decoded once, so a multi-byte character
            // split across two 1024-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            CloseUtil.close(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
