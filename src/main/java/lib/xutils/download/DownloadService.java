/*
 * Keeps one lazily created DownloadManager in a static field; callers reach it through the static
 * getter, not by binding to the service.
 */
package lib.xutils.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holds the app's one DownloadManager.
 */
public class DownloadService extends Service {

	private static DownloadManager downloadManager;

	/**
	 * Synchronized, so threads calling at once still share one manager, built from the application
	 * context of the first call.
	 */
	public static synchronized DownloadManager getDownloadManager(Context appContext) {
		if (downloadManager == null) {
			downloadManager = new DownloadManager(appContext.getApplicationContext());
		}
		return downloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
