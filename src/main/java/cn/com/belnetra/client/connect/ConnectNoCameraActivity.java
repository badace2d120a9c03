/*
 * Screen with three click actions: one shows a dialog built from the dialog_forgot_wifi_pwd
 * layout, and two open another screen (ConnectActivity or HomeActivity). Both navigation actions
 * finish this activity, so going back from the new screen does not return here.
 */
package cn.com.belnetra.client.connect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.belnetra.R;
import cn.com.belnetra.client.BaseActivity;
import cn.com.belnetra.client.HomeActivity;

import com.lidroid.xutils.view.annotation.event.OnClick;

public class ConnectNoCameraActivity extends BaseActivity{
	
	@Override
	public int setMyContentView() {
		return R.layout.activity_connect_no_camera;
	}

	@Override
	public void initValue() {
	}

	@Override
	public void initView() {
	}
	
	/**
	 * The xUtils OnClick annotation routes clicks from exactly these three view ids to this
	 * method, and the switch has one case for each of them.
	 */
	@OnClick({R.id.tv_no_camera_forgot_pwd, R.id.btn_no_camera_find_again,
		R.id.btn_no_camera_back_home})
	public void myclick(View v) {
		Intent intent;
		switch(v.getId()) {
		case R.id.tv_no_camera_forgot_pwd:
			popUpNewWindows();
			break;
		case R.id.btn_no_camera_find_again:
			intent = new Intent(ConnectNoCameraActivity.this,
					ConnectActivity.class);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so a repeated search starts from
			// a fresh ConnectActivity.
			finish();
			break;
		case R.id.btn_no_camera_back_home:
			intent = new Intent(ConnectNoCameraActivity.this,
					HomeActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	private void popUpNewWindows() {
		LayoutInflater inflater = getLayoutInflater();  
        // The root is looked up in this activity's own layout; if that id is absent, the lookup
        // yields null and the dialog layout is inflated without a parent.
        View layout = inflater.inflate(R.layout.dialog_forgot_wifi_pwd,
			        (ViewGroup)findViewById(R.id.dialog_forgot_pwd_usage));
        // A null listener on the negative button means pressing Close only dismisses the dialog.
        new AlertDialog.Builder(ConnectNoCameraActivity.this)
        	.setView(layout)
        	.setNegativeButton("Close", null)
        	.show();
	}
	
	@Override
	public Context setMyContext() {
		return this;
	}

}
