/*
 * Uploads one local file as a single multipart/form-data part off the UI thread and delivers the
 * server's reply on the UI thread. doInBackground builds the request body by hand: the opening
 * boundary line, the part headers, the raw file bytes and the closing boundary. It then reads the
 * reply, and onPostExecute passes that reply, or "" on failure, to the listener together with the
 * file path.
 */
package pts.lianshang.hangye.control;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以 multipart/form-data 上传图片(字段名 file)，返回服务器的回复，失败返回""
 */
public class HttpMultipartPost extends AsyncTask<String, Integer, String> {

	public interface UploadCompleteListener {
		void onUploadComplete(String result, String filePath);
	}

	private String filePath;
	private UploadCompleteListener listener;

	public HttpMultipartPost(Context context, String filePath,
			UploadCompleteListener listener) {
		this.filePath = filePath;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... urls) {
		// The boundary is "----" followed by the current millisecond clock, so it differs per
		// upload; the file bytes must not contain it.
		String boundary = "----" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			File file = new File(filePath);
			// Only the first execute() argument is used, as the target URL.
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\n"
					+ "Content-Type: image/jpeg\r\n\r\n").getBytes("utf-8"));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The CRLF ends the file bytes before the closing delimiter, whose trailing "--" marks
			// the last part.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("utf-8"));
			out.close();
			// getResponseCode sends the request, so the whole body has to be written and the
			// stream closed before this call.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			in = conn.getInputStream();
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			while ((len = in.read(buffer)) != -1) {
				bout.write(buffer, 0, len);
			}
			in.close();
			return bout.toString("utf-8");
		} catch (Exception e) {
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener != null) {
			// Runs on the UI thread; filePath lets one listener tell which upload finished.
			listener.onUploadComplete(result, filePath);
		}
	}
}
