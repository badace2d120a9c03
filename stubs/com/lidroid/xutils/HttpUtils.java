// Stand-in for xUtils 2 (not served here): HTTP requests on HttpURLConnection, off the main thread, answered on it.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/** Fetches url; the body (as UTF-8) is ResponseInfo.result. */
	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		// Returns nothing, so unlike xUtils, whose send gives an HttpHandler, a request here
		// cannot be cancelled.
		start(method.name(), url, null, false, callBack);
	}

	/** Fetches url into the file target (continuing a partial file when autoResume and the server allows). */
	public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
		// autoRename is ignored, while xUtils takes the file name from the server's response when
		// it is set.
		start("GET", url, new File(target), autoResume, callBack);
	}

	private <T> void start(final String method, final String url, final File file, final boolean resume,
			final RequestCallBack<T> cb) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(cb::onStart);
		Thread thread = new Thread(() -> {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod(method);
				long have = file != null && resume && file.exists() ? file.length() : 0;
				if (have > 0) {
					conn.setRequestProperty("Range", "bytes=" + have + "-");
				}
				int code = conn.getResponseCode();
				if (code >= 300) {
					throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
				}
				Object result;
				try (InputStream in = conn.getInputStream()) {
					if (file == null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						copy(in, out, 0, -1, null, null);
						result = out.toString("UTF-8");
					} else {
						boolean append = code == HttpURLConnection.HTTP_PARTIAL;
						long done = append ? have : 0;
						long length = conn.getContentLengthLong();
						File dir = file.getParentFile();
						if (dir != null) {
							dir.mkdirs();
						}
						try (OutputStream out = new FileOutputStream(file, append)) {
							copy(in, out, done, length < 0 ? -1 : done + length, main, cb);
						}
						result = file;
					}
				}
				@SuppressWarnings("unchecked")
				final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
				main.post(() -> cb.onSuccess(info));
			} catch (final Exception e) {
				main.post(() -> cb.onFailure(new HttpException(e.getMessage(), e), e.getMessage()));
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}, "HttpUtils");
		thread.setDaemon(true);
		thread.start();
	}

	/** Copies in to out; with a callback, reports progress on the main thread at most every 200 ms and at the end. */
	private static void copy(InputStream in, OutputStream out, long done, final long total, Handler main,
			final RequestCallBack<?> cb) throws IOException {
		byte[] buf = new byte[8192];
		long last = System.nanoTime() - 200000000L;
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			done += n;
			if (cb != null && System.nanoTime() - last >= 200000000L) {
				last = System.nanoTime();
				final long current = done;
				main.post(() -> cb.onLoading(total, current, false));
			}
		}
		if (cb != null) {
			final long current = done;
			main.post(() -> cb.onLoading(total, current, false));
		}
	}
}
