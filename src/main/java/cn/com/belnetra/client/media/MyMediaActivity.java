/*
 * Shows the user's own media album from EstepUtils.getMyMediaImages, with neither a download nor a
 * play part. The location button opens LocationActivity and back opens HomeActivity. Each of these
 * two finishes this screen, so it is not left on the back stack.
 */
package cn.com.belnetra.client.media;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.com.belnetra.R;
import cn.com.belnetra.client.HomeActivity;
import cn.com.belnetra.client.map.LocationActivity;
import cn.com.belnetra.common.EstepUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MyMediaActivity extends PhotoBaseActivity {

	@ViewInject(R.id.img_my_media_location_select) private ImageView barLocaltionSelect;
	@ViewInject(R.id.img_my_media_my_media_select) private ImageView barMyMediaSelect;
	@ViewInject(R.id.title_bar_left_back) private ImageView barLeft;
	
	
	@Override
	public int setMyContentView() {
		return R.layout.activity_my_media;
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
		barMyMediaSelect.setVisibility(View.VISIBLE);
		getPhotoAlbum();
	}
	
	@Override
	public String[] setImageUrls() {
		return EstepUtils.getMyMediaImages();
	}

	@Override
	public boolean isNeedDownloadPart() {
		// Both this and isNeedPlayPart return false, so this album offers neither download nor
		// play, unlike the camera video screen.
		return false;
	}

	@Override
	public boolean isNeedPlayPart() {
		return false;
	}
	
	@OnClick({R.id.group_btn_my_media_location,R.id.group_btn_my_media_driving_settings,R.id.title_bar_left_back})
	public void myclick(View v) {
		switch (v.getId()){
		case R.id.group_btn_my_media_location:
			startActivity(new Intent(MyMediaActivity.this, LocationActivity.class));
			finish();
			break;
		case R.id.group_btn_my_media_driving_settings:
			// Driving settings clicks reach the handler but do nothing.
			break;
		case R.id.title_bar_left_back:
			startActivity(new Intent(MyMediaActivity.this, HomeActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
}
