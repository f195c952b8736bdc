/*
 * Sends a JSON body by HTTP POST and returns the reply body as text, encoding both directions as
 * UTF-8.
 */
package df.util.gamemore.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 统计服务器的 HTTP 访问
 */
public class HttpUtil {

	/**
	 * The same limit applies to connecting and to each read, so a stalled step fails after about
	 * 15 seconds.
	 */
	private static final int TIMEOUT_MS = 15000;

	/**
	 * 以 POST 提交 json 文本，返回服务器应答的正文
	 * @throws IOException 服务器无法访问或应答出错时
	 */
	public static String doPostJson(String url, String params) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			// Closing the output stream finishes the request body before the reply is read.
			out.close();
			// getInputStream throws IOException for an error status such as 404 or 500, so only
			// successful replies are returned.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs even on failure, so the connection is always released.
			connection.disconnect();
		}
	}
}
