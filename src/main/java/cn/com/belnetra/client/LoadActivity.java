/*
 * Splash screen. Once command setup is done it waits LOADING_STAY_TIME milliseconds, then requests
 * the camera settings and moves on through tryToGotoTakingPicturePage(false).
 */
package cn.com.belnetra.client;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.com.belnetra.R;
import cn.com.belnetra.common.EstepUtils;
import cn.com.belnetra.constant.Constants;
import cn.com.belnetra.service.EstepService;

public class LoadActivity extends SetRtspBaseActivity {

    // Debugging
    private static final String TAG = LoadActivity.class.getSimpleName();

    @Override
    public int setMyContentView() {
        return R.layout.activity_load;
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
        // The Handler is created on the thread running initCommandView, so the delayed work runs
        // on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 获取当前相机设置参数
                getCameraSetting();

                // The setting queries are only sent at this point; their replies arrive later
                // through the listener, after this call has already been made.
                tryToGotoTakingPicturePage(false);
                EstepUtils.outLog(TAG + " " + "estep log: "
                        + " start ESTEP DV,loading...");
            }
        }, Constants.LOADING_STAY_TIME);
    }

    private void startServices() {
        // 后台服务
        Intent startIntentEstepService = new Intent(this, EstepService.class);

        getApplicationContext().startService(startIntentEstepService);
    }

}
