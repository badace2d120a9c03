/*
 * Camera photo screen built on PhotoBaseActivity. It supplies the layout, image paths read through
 * the inherited dbUtils, and flags that enable the download part but not the play part. Title bar
 * clicks open the video or download screen, or call tryToGotoTakingPicturePage(true). finish is
 * overridden so that every close, including the screen switches in myclick, empties the
 * TempCameraPhotoUrl and TempCameraVideoUrl tables.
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

public class CameraPhotoActivity extends PhotoBaseActivity {
	private static final String TAG = CameraPhotoActivity.class.getSimpleName();
	
	@ViewInject(R.id.title_bar_left_back) private ImageView barLeft;
	@ViewInject(R.id.img_camera_media_photo_select)
	private ImageView imageViewSelected;


	@Override
	public int setMyContentView() {
		return R.layout.activity_camera_photo;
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
		
		getPhotoAlbum();
	}
	
	@Override
	public String[] setImageUrls() {
		// dbUtils is inherited from PhotoBaseActivity and must already exist when the base class
		// asks for the URLs.
		return EstepUtils.getCameraPhotoPaths(dbUtils);
	}
	
	@Override
	public boolean isNeedDownloadPart() {
		return true;
	}
	
	@Override
	public boolean isNeedPlayPart() {
		return false;
	}

	@OnClick({ R.id.group_btn_camera_media_video, 
		R.id.group_btn_camera_media_download, R.id.title_bar_left_back})
	public void myclick(View v) {
		Intent intent;
		switch(v.getId()) {
		case R.id.group_btn_camera_media_video:
			intent = new Intent(this, CameraVideoActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.group_btn_camera_media_download:
			intent = new Intent(this, CameraDownloadActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.title_bar_left_back:
			tryToGotoTakingPicturePage(true);
			break;
		}
	}
	
	@Override
	public void finish() {
		try {
			// A delete failure is only logged; super.finish still runs, so the activity closes
			// either way.
			dbUtils.deleteAll(TempCameraPhotoUrl.class);
			dbUtils.deleteAll(TempCameraVideoUrl.class);
		} catch(DbException e) {
			Log.e(TAG, "estep log: " + e.getMessage());
		}
		super.finish();
	}
}
