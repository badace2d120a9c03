/*
 * A broadcast receiver whose onReceive body is empty, so each intent it gets returns at once with
 * no effect.
 */
package cn.com.belnetra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lidroid.xutils.DbUtils;

public class EstepReceiver extends BroadcastReceiver {

	private static final String TAG = "EstepReceiver";

	public DbUtils dbUtils;

	/**
	 * Built when the receiver is constructed, so it binds to that thread's Looper.
	 */
	Handler handler = new Handler();
	Context tempContext;
	private boolean findCameraResultFlag = false;

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
