/*
 * Lists every download that DownloadManager has recorded, showing each one's file name and state.
 * initCommandView reads all records from the database, turns each into a row map and binds the
 * rows to the list through a SimpleAdapter. The click handler switches to the photo or video tab,
 * closing this one, or goes back to the picture page.
 */
package cn.com.belnetra.client.media;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.belnetra.R;
import cn.com.belnetra.client.SetRtspBaseActivity;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.xutils.download.DownloadInfo;
import lib.xutils.download.DownloadService;

/**
 * Download tab of the camera media screens: the downloads started from the pager, with their
 * state.
 */
public class CameraDownloadActivity extends SetRtspBaseActivity {
	private static final String TAG = CameraDownloadActivity.class.getSimpleName();

	@ViewInject(R.id.title_bar_left_back) private ImageView barLeft;
	@ViewInject(R.id.img_camera_media_download_select) private ImageView imageViewSelected;
	@ViewInject(R.id.download_list) private ListView downloadList;

	@Override
	public int setMyContentView() {
		return R.layout.activity_camera_download;
	}

	@Override
	public void initValue() {
	}

	@Override
	public Context setMyContext() {
		return this;
	}

	@Override
	public void initCommandView() {
		barLeft.setVisibility(View.VISIBLE);
		imageViewSelected.setVisibility(View.VISIBLE);
		// If the database read fails, rows stays empty and the list shows nothing; the error is
		// only logged.
		List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		try {
			// The list is read once, at setup; this class does not rebuild it as downloads
			// progress.
			List<DownloadInfo> infos = DownloadService.getDownloadManager(
					getApplicationContext()).getDownloadInfoList();
			for (DownloadInfo info : infos) {
				HashMap<String, Object> row = new HashMap<String, Object>();
				row.put("name", info.getFileName());
				// State is one of the strings DownloadManager writes: WAITING, LOADING, SUCCESS or
				// FAILURE.
				row.put("state", info.getState());
				rows.add(row);
			}
		} catch (DbException e) {
			Log.e(TAG, "estep log: " + e.getMessage());
		}
		// The two key names map in order onto the two views of download_item, so the arrays must
		// stay the same length and order.
		downloadList.setAdapter(new SimpleAdapter(this, rows, R.layout.download_item,
				new String[] { "name", "state" },
				new int[] { R.id.download_label, R.id.download_state }));
	}

	@OnClick({ R.id.group_btn_camera_media_photo,
		R.id.group_btn_camera_media_video, R.id.title_bar_left_back })
	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.group_btn_camera_media_photo:
			startActivity(new Intent(this, CameraPhotoActivity.class));
			// Finishing here makes the tabs replace each other instead of stacking on the back
			// stack.
			finish();
			break;
		case R.id.group_btn_camera_media_video:
			startActivity(new Intent(this, CameraVideoActivity.class));
			finish();
			break;
		case R.id.title_bar_left_back:
			// Back goes to the picture page through the base class rather than to the previous
			// screen.
			tryToGotoTakingPicturePage(true);
			break;
		}
	}
}
