package cn.com.belnetra.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.belnetra.common.EstepUtils;

/**
 * Groups the local photos by their GPS position into the database, off the main thread;
 * EstepUtils.loadImgLatLngGroup stops this service when it is done.
 */
public class MapInfoService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on the main thread. Each start gets its own thread, so two starts
		// group the photos twice at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				EstepUtils.loadImgLatLngGroup(MapInfoService.this);
			}
		}).start();
		// Not restarted by the system if the process is killed before grouping ends.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
