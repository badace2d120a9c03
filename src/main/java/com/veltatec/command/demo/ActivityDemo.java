/*
 * Demo screen that drives a camera device over Wi-Fi through the shared CommandHandler. onCreate
 * installs a ConnectionRouter, binds the views and registers this activity as connection-status
 * listener and mResponseListener as response listener. Clicks either connect to the address typed
 * in the IP and port fields or send a TeCommonCmdRequest named by a fixed command string. Replies
 * reach mResponseListener, which shows two reply kinds in text fields. Connection events only
 * raise toasts, and onDestroy unregisters both listeners.
 */
package com.veltatec.command.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.veltatec.command.CommandHandler;
import com.veltatec.network.ConnectionRouter;
import com.veltatec.network.IConnectStatus;
import com.veltatec.network.wifi.WifiCommandAddress;
import com.veltatec.protocol.message.LocalControlResponseMessage;
import com.veltatec.protocol.message.TeCommonCmdRequest;
import com.veltatec.protocol.message.TeCommonCmdResponse;
import com.veltatec.remote.listener.ResponseListener;

public class ActivityDemo extends  Activity implements View.OnClickListener, IConnectStatus {

	public Button mBtnTakePic, mBtnConnect, mBtnGetPowerStatus, mBtnStartCamera, mBtnFlashlight, mBtnGetSettings, mBtnCloseCamera, mBtnSwitchtoVideo;
	public EditText mEditTextIp, mEditTextPort, mEditTextPowerstatus, mEditTextSettings;
	/**
	 * Raw field text, captured on each Connect click.
	 */
	String mIpAddress, mPort;
	/**
	 * Replaced only when the port parses, and a failed parse returns before the address is used.
	 */
	WifiCommandAddress mWifiAddr;
	
    /**
     * Routes replies by their kind string, and any other kind leaves the screen unchanged.
     */
    private ResponseListener mResponseListener = new ResponseListener(){  
    	public void onCommandReceived(LocalControlResponseMessage btResponse) {
			String kind = btResponse.getKind();
			TeCommonCmdResponse btRsp = (TeCommonCmdResponse) btResponse;
			
			if (kind.equals("cmd_rsp_get_camera_power_status")) {
				
				// The power reply carries the level in its string value and the charging flag in
				// its boolean value, so "80" and true show as "battery level : 80 is in charge :
				// true".
				mEditTextPowerstatus.setText("battery level : " + btRsp.getStringreturnvalue() + " is in charge :  "  + btRsp.getBoolreturnvalue());
				
			} else if(kind.equals("cmd_rsp_get_picture_size")){
				
				mEditTextSettings.setText("picture size is: " + btRsp.getStringreturnvalue());
			}
		}

		public void onTimeout(LocalControlResponseMessage btResponse) {}
    	   
    };
    
    
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// The router must be installed before getConnectionRouter() reads it back below.
		CommandHandler.setConnectionRouter(new ConnectionRouter(getApplicationContext()));
		
		mEditTextIp = (EditText)findViewById(R.id.editTextIp);
		mEditTextPort = (EditText)findViewById(R.id.editTextPort);
		mEditTextPowerstatus = (EditText)findViewById(R.id.editTextPower);
		mEditTextIp.setText("192.168.43.1");
		mEditTextPort.setText("8801");
		mEditTextSettings = (EditText)findViewById(R.id.editTextsettings);

		mBtnTakePic = (Button) findViewById(R.id.button);
		mBtnConnect = (Button) findViewById(R.id.buttonConnect);
		mBtnGetPowerStatus = (Button) findViewById(R.id.buttonPower);
		mBtnStartCamera = (Button) findViewById(R.id.buttoncamera);
		mBtnFlashlight = (Button) findViewById(R.id.buttoncameraflashlight);
		mBtnSwitchtoVideo = (Button) findViewById(R.id.button_switchto_video);
		mBtnGetSettings = (Button) findViewById(R.id.get_all_settings);
		mBtnCloseCamera = (Button) findViewById(R.id.button_close_camera);
		mBtnTakePic.setOnClickListener(this);
		mBtnConnect.setOnClickListener(this);
		mBtnGetPowerStatus.setOnClickListener(this);
		mBtnStartCamera.setOnClickListener(this);
		mBtnFlashlight.setOnClickListener(this);
		mBtnGetSettings.setOnClickListener(this);
		mBtnCloseCamera.setOnClickListener(this);
		mBtnSwitchtoVideo.setOnClickListener(this);
		
		// Both listeners are registered only after the views are bound, because the response
		// callback writes into mEditTextPowerstatus and mEditTextSettings.
		CommandHandler.getConnectionRouter().SetConnectStatusListener(this);
		CommandHandler.setResponseListener(mResponseListener);
	}
	
	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		// Buttons are matched by reference against the fields bound in onCreate, and a view
		// matching none of them does nothing.
		if(v == mBtnConnect){
			// Read at click time, so edits to the fields apply on the next Connect.
			mIpAddress = mEditTextIp.getEditableText().toString();
            mPort = mEditTextPort.getEditableText().toString();
            // An empty or non-numeric port is not connected to; a toast names it instead.
            try {
                mWifiAddr = new WifiCommandAddress(mIpAddress,
                        Integer.parseInt(mPort));
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Invalid port: " + mPort, Toast.LENGTH_SHORT).show();
                return;
            }
            
            CommandHandler.getConnectionRouter().connectDevice(
                    mWifiAddr);
		}
		else if(v == mBtnTakePic){
			// Each request is a command kind plus an optional argument, null when the command
			// takes none, and any reply is handled by mResponseListener rather than here.
			CommandHandler.sendCommand(
					new TeCommonCmdRequest("cmd_camera_takephoto_clicked", null));
		}
		else if(v == mBtnGetPowerStatus){
			// Answered by the cmd_rsp_get_camera_power_status kind, which fills the power field.
			CommandHandler.sendCommand(
					new TeCommonCmdRequest("cmd_get_camera_power_status", null));
		}
		else if(v == mBtnStartCamera){
			CommandHandler.sendCommand(
					new TeCommonCmdRequest("cmd_startup_camera", null));
		}
		else if(v == mBtnSwitchtoVideo){
			// Only this request and the flashlight one pass an argument, which selects the mode.
			CommandHandler.sendCommand(
					new TeCommonCmdRequest("cmd_set_camera_working_mode", "video"));
		}
		else if(v == mBtnFlashlight){
			CommandHandler.sendCommand(
					new TeCommonCmdRequest("cmd_set_flashlight_mode", "auto"));
		}
		else if(v == mBtnCloseCamera){
			CommandHandler.sendCommand(
					new TeCommonCmdRequest("cmd_close_camera", null));
		}
		else if(v == mBtnGetSettings){
			// Answered by the cmd_rsp_get_picture_size kind, which fills mEditTextSettings.
			CommandHandler.sendCommand(
					new TeCommonCmdRequest("cmd_get_picture_size", null));
		}
	}

	@Override
	public void onConnected() {
		 Toast.makeText(this, "Wifi Connected!",
                 Toast.LENGTH_SHORT).show();
	}

	
	@Override
	public void onConnectFailed() {
		 Toast.makeText(this, "Wifi Connected failed!",
                 Toast.LENGTH_SHORT).show();
	}

	
	@Override
	public void onDisconnect() {
		 Toast.makeText(this, "Wifi Disconnected!",
                 Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The command handler and router outlive this screen, so they drop its listeners here.
	 */
	@Override
	protected void onDestroy() {
		CommandHandler.removeResponseListener(mResponseListener);
		// Passing null replaces this activity as the router's status listener.
		CommandHandler.getConnectionRouter().SetConnectStatusListener(null);
		super.onDestroy();
	}

}
