/*
 * Fetches a URL with a plain GET and returns the response body decoded as UTF-8. The empty string
 * is the only failure signal, and it covers bad URLs, timeouts, I/O errors and any status other
 * than 200.
 */
package pts.lianshang.hangye.control;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 获取url内容
 */
public class GetDateFromHttp {

	private Context context;

	public GetDateFromHttp(Context context) {
		this.context = context;
	}

	/**
	 * GET url, returns the body as text, or "" on any failure. The third argument has no meaning
	 * here; every caller passes true.
	 */
	public String obtainData(String url, int timeout, boolean flag) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The same timeout, in milliseconds, bounds the connect and each read; ShopFragment
			// passes 10000, so each is 10 s.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			// A 200 reply with an empty body also yields "", so a caller cannot tell it apart from
			// a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("utf-8");
		} catch (Exception e) {
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
