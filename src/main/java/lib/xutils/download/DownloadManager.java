/*
 * Records each download as a database row in WAITING state, then fetches the file off the main
 * thread with HttpUtils. Each progress, success or failure callback updates that same row before
 * passing the event to the caller's optional callback.
 */
package lib.xutils.download;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.List;

/**
 * Records each download in the database and fetches it off the main thread, keeping its progress
 * and end state.
 */
public class DownloadManager {

	private final DbUtils db;

	DownloadManager(Context appContext) {
		db = DbUtils.create(appContext);
	}

	public List<DownloadInfo> getDownloadInfoList() throws DbException {
		// Returns every recorded download, whatever its state.
		return db.findAll(DownloadInfo.class);
	}

	public void addNewDownload(String url, String fileName, String target,
			boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callback) throws DbException {
		final DownloadInfo info = new DownloadInfo();
		info.downloadUrl = url;
		info.fileName = fileName;
		info.fileSavePath = target;
		info.state = "WAITING";
		// The row is saved before the request starts, so a download is listed even if it fails at
		// once.
		db.save(info);
		// Parent folders of the target are created so the download has somewhere to write.
		new File(target).getParentFile().mkdirs();
		new HttpUtils().download(url, target, autoResume, autoRename,
				new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						info.fileLength = total;
						info.progress = current;
						// Every progress callback writes the row again, with both the total length
						// and the bytes received so far.
						update(info, "LOADING");
						if (callback != null) {
							callback.onLoading(total, current, isUploading);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The database is updated first, so the caller's callback sees the final
						// state already stored.
						update(info, "SUCCESS");
						if (callback != null) {
							callback.onSuccess(responseInfo);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						update(info, "FAILURE");
						if (callback != null) {
							callback.onFailure(error, msg);
						}
					}
				});
	}

	private void update(DownloadInfo info, String state) {
		info.state = state;
		try {
			db.update(info);
		} catch (DbException e) {
			// A failed update is only logged, so the caller's callback still runs.
			LogUtils.e(e.getMessage(), e);
		}
	}
}
