/*
 * Shows the camera's video album. It supplies the base activity with thumbnail paths read from the
 * database and turns on the download and play parts. The photo and download buttons open their
 * screen and finish this one. Every finish empties both temporary URL tables, so those rows last
 * only while this screen is open.
 */
package cn.com.belnetra.client.media;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.com.belnetra.R;
import cn.com.belnetra.common.EstepUtils;
import cn.com.belnetra.entities.TempCameraPhotoUrl;
import cn.com.belnetra.entities.TempCameraVideoUrl;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CameraVideoActivity extends PhotoBaseActivity{

	private static final String TAG = CameraVideoActivity.class.getSimpleName();
	
	@ViewInject(R.id.img_camera_media_video_select) private ImageView imageViewSelected;
	@ViewInject(R.id.title_bar_left_back) private ImageView barLeft;


	@Override
	public int setMyContentView() {
		return R.layout.activity_camera_video;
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
			getVideoAlbum();
	}
	
	@Override
	public String[] setImageUrls() {
		// Paths are read through the inherited dbUtils, the same helper finish uses to empty the
		// temporary tables.
		return EstepUtils.getCameraVideoThumbnailPaths(dbUtils);
	}


	@Override
	public boolean isNeedDownloadPart() {
		// Returning true here and in isNeedPlayPart marks this album's items as downloadable and
		// playable.
		return true;
	}

	@Override
	public boolean isNeedPlayPart() {
		return true;
	}
	
	@OnClick({R.id.group_btn_camera_media_photo,R.id.group_btn_camera_media_download,R.id.title_bar_left_back})
	public void myclick(View v) {
		switch (v.getId()){
		case R.id.group_btn_camera_media_photo:
			startActivity(new Intent(CameraVideoActivity.this,CameraPhotoActivity.class));
			CameraVideoActivity.this.finish();
			break;
		case R.id.group_btn_camera_media_download:
			startActivity(new Intent(CameraVideoActivity.this, CameraDownloadActivity.class));
			CameraVideoActivity.this.finish();
			break;
		case R.id.title_bar_left_back:
			tryToGotoTakingPicturePage(true);
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		// Both tables are emptied on every finish, including those called from the button
		// handlers. A DbException is only logged and super.finish still runs, so the screen closes
		// either way.
		try {
			dbUtils.deleteAll(TempCameraPhotoUrl.class);
			dbUtils.deleteAll(TempCameraVideoUrl.class);
		} catch (DbException e) {
			Log.e(TAG, "estep log: " + e.getMessage());
		}
		super.finish();
	}
}
