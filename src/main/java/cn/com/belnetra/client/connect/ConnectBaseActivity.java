/*
 * Joins a camera Wi-Fi network by name; when that fails, it asks the user for the password, stores
 * it in the local database and tries again. connectToWifiUntilPwdRight connects through EstepUtils
 * and opens LoadActivity once the named network is connected; otherwise it shows the password
 * dialog. That dialog's OK button saves the password and calls retryConnect. retryConnect counts
 * attempts in retryFlag and loops back until the count reaches CONNECT_INPUT_PASSWORD_WRONG_TIME,
 * then offers only a dialog that goes back to HomeActivity.
 */
package cn.com.belnetra.client.connect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.com.belnetra.R;
import cn.com.belnetra.client.BaseActivity;
import cn.com.belnetra.client.HomeActivity;
import cn.com.belnetra.client.LoadActivity;
import cn.com.belnetra.common.EstepUtils;
import cn.com.belnetra.constant.Constants;
import cn.com.belnetra.entities.CameraWifiInfo;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public abstract class ConnectBaseActivity extends BaseActivity {

	private static final String TAG = ConnectBaseActivity.class.getSimpleName();
	/**
	 * This class never resets the count, so attempts add up across different network names within
	 * one activity.
	 */
	protected int retryFlag = 0;

	/**
	 * 重试连接时,retryFlag+1,当retryFlag>2时,弹出窗口提示.
	 * 
	 * @param wifiName
	 */
	private void retryConnect(String wifiName) {
		retryFlag += 1;
		Log.e(TAG, "retryFlagretryFlag"+retryFlag);
		// With a limit of 3, for example, retryFlag goes 1, 2, 3: the first two wrong passwords
		// reconnect and the third shows the dialog.
		if (retryFlag < Constants.CONNECT_INPUT_PASSWORD_WRONG_TIME) {
			connectToWifiUntilPwdRight(wifiName);
		} else {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("network may changed")
					.setMessage("network may changed,please research!")
					.setNegativeButton("BACK HOME",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startActivity(new Intent(
											getApplicationContext(),
											HomeActivity.class));
									finish();
								}
							}).create();

			dialog.setCanceledOnTouchOutside(false);

			dialog.show();
		}
	}

	/**
	 * 连接WPA加密摄像头,采用本地数据库进行密码验证的方式来保证密码正确.
	 * 
	 * @param wifiName
	 */
	protected void connectToWifiUntilPwdRight(final String wifiName) {
		try {
			Log.e(TAG, "connectToWifiUntilPwdRight====="+wifiName);
			// 尝试连接摄像头,获取连接状态
			EstepUtils.connectWifiByNameAndAutoGetPwd(setMyContext(), wifiName);
				// Success is judged by the name of the currently connected network, not by the
				// result of the connect call.
				if (EstepUtils.isWifiConnectedByAppointName(
						setMyContext(), wifiName)) {
					// 调首页
					startActivity(new Intent(getApplicationContext(),
							LoadActivity.class));
					// 关闭之前的Activity
					finish();
				} else {
					Log.e(TAG,
							"connectToWifiUntilPwdRight=====false");
					LayoutInflater inflater = getLayoutInflater();
					final View layout = inflater.inflate(
							R.layout.dialog_input_wifi_pwd,
							(ViewGroup) findViewById(R.id.dialog_input_pwd));
					new AlertDialog.Builder(setMyContext())
							.setTitle(
									setMyContext().getString(R.string.connect_dialog_title))
							.setView(layout)
							.setPositiveButton(
									setMyContext().getString(R.string.connect_dialog_btn_ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// 当前连接密码
											EditText editText = (EditText) layout.findViewById(R.id.edtTxt_connect_dialog_wifi_pwd);
											final String tempPwd = editText.getText().toString();

											CameraWifiInfo cameraWifiInfo = new CameraWifiInfo();
											cameraWifiInfo.setName(wifiName);
											cameraWifiInfo.setPwd(tempPwd);
											// 修改或新增密码
											try {
												// Rows are matched by name. A null or empty result
												// saves a new row, exactly one row has its password
												// column updated, and several rows are all deleted
												// before one is saved, leaving a single row per
												// name.
												List<CameraWifiInfo> cameraaWifiInfoList = dbUtils
														.findAll(Selector.from(CameraWifiInfo.class)
																.where(WhereBuilder.b(
																		"name","=",wifiName)));
												if (cameraaWifiInfoList != null) {
													if (cameraaWifiInfoList
															.size() < 1) {
														dbUtils.save(cameraWifiInfo);
													} else if (cameraaWifiInfoList
															.size() == 1) {
														dbUtils.update(cameraWifiInfo,
																WhereBuilder.b("name", "=", wifiName),
																"password");
													} else {
														dbUtils.delete(
																CameraWifiInfo.class,
																WhereBuilder.b("name", "=",wifiName));
														dbUtils.save(cameraWifiInfo);
													}
												} else {
													dbUtils.save(cameraWifiInfo);
												}
												// Runs only after the database write succeeds; a
												// DbException is logged and no retry follows.
												retryConnect(wifiName);
											} catch (DbException e) {
												Log.e(TAG,
														"estep log: "
																+ e.getMessage());
											}
										}
									})
							.setNegativeButton(setMyContext().getString(R.string.connect_dialog_btn_cancel), null).show();

				}			
		} catch (Exception e) {
			Log.e(TAG, "estep log: wifi connect error: " + e.getMessage());
			// Any exception while connecting or building the dialog skips the remaining retries.
			// retryConnect adds one, making 101, which reaches the dialog whenever the limit is
			// 101 or less.
			retryFlag = 100;
			retryConnect(wifiName);
		}
	}

	@Override
	public abstract Context setMyContext();
}
