/*
 * Searches for camera Wi-Fi networks and joins one. initView starts the dance animation and, after
 * CONNECT_WAIT_START_TIME, the search timer, and every tick scans while findCameraResultFlag is
 * false. If one camera network is found, it is joined at once through connectToWifiUntilPwdRight
 * from the base class. If several are found, they are shown as a list, and a click joins the
 * chosen one. Any find cancels the timer and sets the flag; a timer that runs out with no find
 * moves to ConnectNoCameraActivity. Leaving by back, help or destruction cancels the timer first.
 */
package cn.com.belnetra.client.connect;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.belnetra.R;
import cn.com.belnetra.client.HomeActivity;
import cn.com.belnetra.common.EstepUtils;
import cn.com.belnetra.constant.Constants;
import cn.com.belnetra.entities.TempCameraWifiItem;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.WifiAdmin;

public class ConnectActivity extends ConnectBaseActivity {
	private static final String TAG = ConnectActivity.class.getSimpleName();
	@ViewInject(R.id.img_dance)
	private ImageView imgDance;
	@ViewInject(R.id.img_dance_finally)
	private ImageView imgDanceFinally;
	@ViewInject(R.id.tv_connect_select_camera)
	private TextView tvConnectSelectCameraDesc;
	@ViewInject(R.id.tv_connect_status)
	private TextView tvConnectStatus;
	/**
	 * Bound to the same view id as tvConnectStatus, so both fields set the one status text.
	 */
	@ViewInject(R.id.tv_connect_status)
	private TextView txtStatus;
	@ViewInject(R.id.lv_camera_list)
	private ListView lvCameraList;
	@ViewInject(R.id.tv_camera_list_bottom)
	private TextView tvCameraListBottom;

	// 动画
	private AnimationDrawable animDance;

	// 标题
	@ViewInject(R.id.title_bar_desc)
	private TextView barDesc;
	@ViewInject(R.id.title_bar_left_back)
	private ImageView barLeft;
	@ViewInject(R.id.title_bar_help)
	private ImageView barRight;

	// 寻找摄像头时倒计时返回结果标识
	private boolean findCameraResultFlag = false;

	@Override
	public int setMyContentView() {
		return R.layout.activity_connect;
	}

	public void initValue() {
		barDesc.setText(getResources().getString(R.string.bar_connect_camera));
	}

	@Override
	public void initView() {
		barDesc.setVisibility(View.VISIBLE);
		barRight.setVisibility(View.VISIBLE);

		// The cast holds only while img_dance has an animation-list background; any other drawable
		// throws here.
		animDance = (AnimationDrawable) imgDance.getBackground();
		animDance.start();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 2秒后开始搜索wifi, unless back or help already left the screen
				if (!isFinishing()) {
					timerSearchCamera.start();
				}
			}
		}, Constants.CONNECT_WAIT_START_TIME);
	}

	/**
	 * A screen that is gone stops searching, so it cannot open the no-camera page later.
	 */
	@Override
	protected void onDestroy() {
		timerSearchCamera.cancel();
		super.onDestroy();
	}

	// 设置当前上下文对象.必须实现
	public Context setMyContext() {
		return this;
	}

	// 隐藏动画显示最终图片
	private void hiddenDanceShowImg() {
		imgDance.setVisibility(View.GONE);
		imgDanceFinally.setVisibility(View.VISIBLE);
	}

	// 搜索摄像头20秒倒计时
	private CountDownTimer timerSearchCamera = new CountDownTimer(
			Constants.CONNECT_SEARCH_CAMERAS_TIME_TOTAL, Constants.CONNECT_SEARCH_CAMERAS_TIME_INTERVAL) {
		@Override
		public void onTick(long millisUntilFinished) {
			// A tick after a find does nothing, and the same flag keeps onFinish from leaving for
			// the no-camera page.
			if (!findCameraResultFlag) {
				connectToCamera();
			}
		}

		@Override
		public void onFinish() {
			if (!findCameraResultFlag) {
				startActivity(new Intent(ConnectActivity.this,
						ConnectNoCameraActivity.class));
				// 关闭之前的Activity
				finish();
			}
		}

	};

	// 连接网络
	private void connectToCamera() {
		findCameraResultFlag = false;
		WifiAdmin wifiAdmin = new WifiAdmin(this);
		// Wi-Fi is switched on only when no network is connected; the scan below runs either way.
		if (!EstepUtils.isWifiConnected(this)) {
			// 未连接wifi，尝试打开wifi
			wifiAdmin.openWifi();
		}
		wifiAdmin.startScan();
		List<ScanResult> scanList = wifiAdmin.getWifiList();
		wifiAdmin.getConfiguration();
		List<TempCameraWifiItem> cameraList = new ArrayList<TempCameraWifiItem>();

		// A null scan list leaves the flag false, so the next tick simply scans again.
		if (scanList != null) {
			for (ScanResult i : scanList) {
				// Non-camera networks are skipped. The security checks that follow only choose
				// what is logged, and every camera network is added whatever its security.
				if (EstepUtils.isCameraWifi(i)) {
					String capabilities = i.capabilities.toString();
					
					if (capabilities.contains("WPA")
							|| capabilities.contains("wpa")) {
						Log.i(TAG, i.SSID + " capabilities="
								+ capabilities + " wpa" + " " + capabilities
								.contains("WPA") + " " + capabilities
								.contains("wpa"));
					} else if (capabilities.contains("WEP")
							|| capabilities.contains("wep")) {
						Log.i(TAG, i.SSID + " capabilities="
								+ capabilities + " wep" + " " + capabilities
								.contains("WEP") + " " +capabilities
								.contains("wep"));
					} else {
						Log.i(TAG, i.SSID + " capabilities="
								+ capabilities + " no");
					}
										
					TempCameraWifiItem tempCameraWifiInfo = new TempCameraWifiItem();
					tempCameraWifiInfo.setName(i.SSID);
					cameraList.add(tempCameraWifiInfo);
				}
			}
			// With two camera networks, for example, the list branch runs. With zero, neither
			// branch runs, the flag stays false and the timer keeps searching until it finishes.
			int cameraListCount = cameraList.size();
			if (cameraListCount == 1) {
				hiddenDanceShowImg();
				txtStatus.setText(getResources().getString(
						R.string.connect_status_connecting));
				// Cancelling before connecting stops further ticks and onFinish, so no new scan or
				// page change starts while this connection attempt runs.
				timerSearchCamera.cancel();
				findCameraResultFlag = true;
				connectToWifiUntilPwdRight(cameraList.get(0).getName());
			} else if (cameraListCount > 1) {
				timerSearchCamera.cancel();
				findCameraResultFlag = true;
				showCameraListView(cameraList);
			}
		}
	}

	// 点击摄像头后连接网络
	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ListView listView = (ListView) parent;
			// Each row is a map built in showWifiList whose "name" key holds the SSID.
			HashMap<String, Object> data = (HashMap<String, Object>) listView
					.getItemAtPosition(position);
			String tempWifiName = data.get("name").toString().trim();
			connectToWifiUntilPwdRight(tempWifiName);
		}
	}

	// 获取摄像头列表
	private void showCameraListView(List<TempCameraWifiItem> cameraList) {
		hiddenDanceShowImg();
		tvConnectStatus.setVisibility(View.GONE);
		tvConnectSelectCameraDesc.setVisibility(View.VISIBLE);
		lvCameraList.setVisibility(View.VISIBLE);
		tvCameraListBottom.setVisibility(View.VISIBLE);
		showWifiList(cameraList);
	}

	private void showWifiList(List<TempCameraWifiItem> cameraList) {
		List<HashMap<String, Object>> cameraNameListShow = new ArrayList<HashMap<String, Object>>();
		for (TempCameraWifiItem itemWifiInfo : cameraList) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			// Only SSIDs containing ESTEP reach the list. A camera network counted in
			// connectToCamera without that text is not shown, and the list can end up empty.
			if(itemWifiInfo.getName().indexOf("ESTEP") > -1){		
				item.put("name", itemWifiInfo.getName());
				cameraNameListShow.add(item);
			}
		}
		SimpleAdapter adapter = new SimpleAdapter(this, cameraNameListShow,
				R.layout.camera_list_item, new String[] { "name" },
				new int[] { R.id.camera_list_name, });
		lvCameraList.setAdapter(adapter);
		lvCameraList.setOnItemClickListener(new ItemClickListener());
	}

	@OnClick({ R.id.title_bar_left_back, R.id.title_bar_help })
	public void myclick(View v) {
		int click = v.getId();
		switch (click) {
		case R.id.title_bar_left_back:
			// Cancelling before leaving keeps later ticks from scanning and onFinish from opening
			// the no-camera page after this screen is gone.
			timerSearchCamera.cancel();
			startActivity(new Intent(this, HomeActivity.class));
			finish();
			break;
		case R.id.title_bar_help:
			timerSearchCamera.cancel();
			startActivity(new Intent(this, ConnectHelpOneActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
}
