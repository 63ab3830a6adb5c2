/*
 * Runs blocking HTTP calls and folds every outcome into an InternetReturn: what 1 with the UTF-8
 * body on HTTP 200, otherwise what 0 with a Chinese message. Both public methods URL-encode their
 * pairs through encodeParams. They then hand request either a POST body or, for GET, an extended
 * URL. request sets the timeouts and writes any body, and readResponse reads the reply; no
 * exception reaches the caller.
 */
package com.brasato.account.utils;

import com.brasato.account_smjxjy.bean.InternetReturn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络请求，须在子线程中调用。
 * 返回的what：1-成功，returns为服务器返回内容；0-失败，returns为"原因,提示"形式的信息
 */
public class InternetRequest {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 10000;
	private static final String CHARSET = "UTF-8";

	/** 失败信息带一个英文逗号：有的页面整句显示，有的取逗号后半句 */
	private static final String MSG_NETWORK_FAIL = "网络请求失败,请检查网络后重试";

	/**
	 * POST请求，参数以表单形式（UTF-8）提交
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static InternetReturn MyInternetNew(String url, List<NameValuePair> params) {
		try {
			// The encoded form string becomes the request body. A null or empty list still sends a
			// POST, with an empty body.
			return request(url, encodeParams(params).getBytes(CHARSET));
		} catch (IOException e) {
			return new InternetReturn(0, MSG_NETWORK_FAIL);
		}
	}

	/**
	 * GET请求，参数拼接在地址后
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static InternetReturn MyInternetNoPNew(String url, List<NameValuePair> params) {
		try {
			String query = encodeParams(params);
			if (query.length() > 0) {
				// Joins with "&" when the URL already has a query, so "list?a=1" plus "b=2"
				// becomes "list?a=1&b=2". An empty query leaves the URL unchanged.
				url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
			}
			return request(url, null);
		} catch (IOException e) {
			return new InternetReturn(0, MSG_NETWORK_FAIL);
		}
	}

	/** body为null时发GET，否则以表单POST */
	private static InternetReturn request(String url, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each give up after 10 seconds. The resulting exception
			// becomes the network-failure return below.
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + CHARSET);
				// The body length is known in advance, so the body is sent with a fixed
				// Content-Length instead of being chunked.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream os = conn.getOutputStream();
				try {
					os.write(body);
				} finally {
					// The stream is closed before readResponse asks for the status code.
					os.close();
				}
			}
			return readResponse(conn);
		} catch (Exception e) {
			return new InternetReturn(0, MSG_NETWORK_FAIL);
		} finally {
			if (conn != null) {
				// Runs on every path, including after a failed read, so the connection is released
				// even on errors.
				conn.disconnect();
			}
		}
	}

	private static String encodeParams(List<NameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		for (NameValuePair nvp : params) {
			// Null pairs and pairs with a null name are dropped without leaving a stray "&".
			if (nvp == null || nvp.getName() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(nvp.getName(), CHARSET));
			sb.append('=');
			// A null value still writes the name and "=". For example, name "a b" with a null
			// value gives "a+b=".
			if (nvp.getValue() != null) {
				sb.append(URLEncoder.encode(nvp.getValue(), CHARSET));
			}
		}
		return sb.toString();
	}

	private static InternetReturn readResponse(HttpURLConnection conn) throws IOException {
		// Any status other than 200 fails without reading the body. For example, status 500
		// returns the message with "(500)" inside it.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			return new InternetReturn(0, "服务器响应异常(" + code + "),请稍后重试");
		}
		InputStream is = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads to the end of the stream in 4 KB pieces and decodes only once the whole reply
			// is held. This way, multi-byte characters split across pieces still decode correctly.
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return new InternetReturn(1, new String(out.toByteArray(), CHARSET));
		} finally {
			is.close();
		}
	}
}
