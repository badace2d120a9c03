/*
 * Main menu screen. initView gives the inherited image loader its default configuration and starts
 * MapInfoService, and myclick sends taps on the menu views to other screens. The OnClick
 * annotation ties the click method to its views, and BaseActivity's ViewUtils.inject call reads
 * that annotation during onCreate.
 */
package cn.com.belnetra.client;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.com.belnetra.R;
import cn.com.belnetra.client.connect.ConnectActivity;
import cn.com.belnetra.client.media.CameraPhotoActivity;
import cn.com.belnetra.client.media.MyMediaActivity;
import cn.com.belnetra.client.media.universalimageloader.ImageLoaderWithoutRtspBaseActivity;
import cn.com.belnetra.service.MapInfoService;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class HomeActivity extends ImageLoaderWithoutRtspBaseActivity {

    // Debugging
    private static final String TAG = HomeActivity.class.getSimpleName();

    @Override
    public int setMyContentView() {
        return R.layout.activity_home;
    }

    @Override
    public void initValue() {
    }

    @Override
    public Context setMyContext() {
        return this;
    }

    @Override
    public void initView() {
        // imageLoader is inherited from the parent class and gets its default configuration here.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Runs each time this screen is created; for a service that is already running,
        // startService delivers a new start request rather than creating a second instance.
        startService(new Intent(this, MapInfoService.class));
    }

    @OnClick({R.id.img_home_my_media_def, R.id.img_home_my_media,
            R.id.tv_home_my_media, R.id.img_official_selection_def,
            R.id.img_home_official_selection, R.id.tv_home_official_selection,
            R.id.btn_extend_connect_your_camera, R.id.btn_extend_recommend,
            R.id.btn_extend_shopping, R.id.btn_extend_online_chat})
    public void myclick(View v) {
        // Each group of three ids (two images and one text view) opens the same screen, so tapping
        // any of them has the same effect.
        switch (v.getId()) {
            // 我的媒体
            case R.id.img_home_my_media_def:
            case R.id.img_home_my_media:
            case R.id.tv_home_my_media:

                // 跳转到我的媒体界面
                Intent intent4Media = new Intent(this, MyMediaActivity.class);
                startActivity(intent4Media);
                break;

            // 官方精选
            case R.id.img_official_selection_def:
            case R.id.img_home_official_selection:
            case R.id.tv_home_official_selection:
                startActivity(new Intent(this, CameraPhotoActivity.class));
                break;

            case R.id.btn_extend_connect_your_camera:

                // 跳转到连接相机界面
                startActivity(new Intent(this, ConnectActivity.class));

                break;
            // These three buttons are bound to this method but do nothing when tapped.
            case R.id.btn_extend_recommend:
                break;
            case R.id.btn_extend_shopping:
                break;
            case R.id.btn_extend_online_chat:
                break;

            default:
                break;
        }
    }
}
