/*
 * Keeps one device link at a time, opened either over Wi-Fi by WifiConnectionCreator or over
 * Bluetooth by BluetoothConnectionCreator, and tracks it through State. Each connectDevice call
 * first releases or cancels whatever the previous call left, sets CONNECTING and hands off to a
 * creator. The creators are Handlers: connection services post events to their handleMessage,
 * which installs the link through setNewConnection, turns failures and losses into
 * OnConnectionChangeListener calls, and passes received text to OnReceiveMessageListener.
 * Bluetooth first makes sure the device is bonded, pairing it and resuming from a bond-state
 * broadcast when needed. mState, mBtDevice and mConnection are only changed inside methods
 * synchronized on the router.
 */
package com.veltatec.network;

import java.util.Set;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.veltatec.network.bluetooth.BluetoothChatService;
import com.veltatec.network.bluetooth.BluetoothConnection;
import com.veltatec.network.bluetooth.BluetoothInterface;
import com.veltatec.network.wifi.WifiChatService;
import com.veltatec.network.wifi.WifiCommandAddress;
import com.veltatec.network.wifi.WifiConnection;
import com.veltatec.protocol.message.LocalControlResponseMessage;

/*
 * 维护与设备的连接（bluetooth 或 wifi）及连接状态，并转发收到的消息。
 */
public class ConnectionRouter {
	private static final String DEFAULT_PIN_CODE = "admin";
	/** The address that a connection through the address overload carries in its events. */
	private static final String WIFI_ONLY_ADDRESS = "ardo";
	
	private static final String TAG = ConnectionRouter.class.getSimpleName();

	private final WifiConnectionCreator mWifiCreator;
	private final BluetoothConnectionCreator mBluetoothCreator;
	private WifiCommandAddress mAddr;
	/**
	 * Optional observer that only the Wi-Fi creator notifies; Bluetooth events never reach it.
	 */
	private IConnectStatus   mConnecteStatus;
	private Context mCtx;
	private ConnectivityManager mConnectivityManager;
	/**
	 * Must run on a thread with a Looper: both creators extend Handler and use its no-argument
	 * constructor, which binds them to the calling thread's Looper, so all their event handling
	 * runs on that thread.
	 */
	public ConnectionRouter(Context ctx) {
		mBluetoothCreator = new BluetoothConnectionCreator(ctx);
		mWifiCreator = new WifiConnectionCreator();
		mCtx = ctx;
		mConnectivityManager = (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/*
	 * Devices states information
	 */
	private State mState = State.NOT_CONNECTED;
	/**
	 * Device of the latest Bluetooth request; disconnect() and the address overload leave it in
	 * place, so creator events keep being matched against its address after a disconnect.
	 */
	private BluetoothDevice mBtDevice; // current
	/**
	 * The installed link; only setNewConnection sets it, and it stays null while a connect is
	 * still in progress.
	 */
	private IConnection mConnection;

	/*
	 * listeners
	 */
	private OnReceiveMessageListener mOnReceiveMessageListener;
	private OnConnectionChangeListener mConnectionChangeListener;

	/**
	 * NOT_CONNECTED moves to CONNECTING on a connect call, to CONNECTED when a creator installs a
	 * link, and to PINCHECKED only through onConnectionEstablished; failure, loss and disconnect()
	 * return it to NOT_CONNECTED.
	 */
	private enum State {
		NOT_CONNECTED, CONNECTING, CONNECTED, PINCHECKED
	}
	
	/**
	 * May be null before the first Bluetooth request, and still returns the old device after a
	 * disconnect.
	 */
	public synchronized BluetoothDevice getCurrentDevice() {
		return mBtDevice;
	}
	
	public void SetConnectStatusListener(IConnectStatus listener){
		mConnecteStatus = listener;
	}
	
	/**
	 * False while a Wi-Fi attempt is pending, because mConnection is assigned only after the
	 * MESSAGE_CONNECTED event.
	 */
	public boolean isWifiRouter(){
		return mConnection instanceof WifiConnection;
	}
	
	/**
	 * Reflects the phone's Wi-Fi network as reported by ConnectivityManager, not this router's
	 * link; false when no Wi-Fi NetworkInfo exists.
	 */
	public boolean isWifiConnected(){
		NetworkInfo mWifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi != null ? mWifi.isConnected() : false;
	}
	
	public synchronized void setOnConnectionChangeListener(OnConnectionChangeListener listener) {
		Log.d(TAG, "setOnConnectionChangeListener: listener=" + listener);
		mConnectionChangeListener = listener;
	}

	public synchronized void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		this.mOnReceiveMessageListener = listener;
	}

	/**
	 * A link that is only CONNECTED, as setNewConnection leaves it, counts as not connected here.
	 */
	public synchronized boolean isConnected() {
		return mState == State.PINCHECKED;
	}

	/**
	 * Messages sent before a link is installed, including during CONNECTING, are dropped without
	 * notice.
	 */
	public synchronized void sendMessage(String msg) {
		if (mConnection != null) {
			mConnection.sendMessage(msg);
		}
	}
	
	public void setWifiCommandAddress(WifiCommandAddress addr){
		 mAddr = addr;
	}

	/**
	 * Tears down through disconnect(), so no change listener is told; the version is only logged
	 * by the callers.
	 */
	private void onVersionNotMatch(int deviceVersion) {
		disconnect();
	}

	/*
	 * 连接设备：同一设备正在连接或已连接时不重复连接，否则先释放/取消旧连接，再建立新连接。
	 */
	public synchronized void connectDevice(BluetoothDevice device) {
		// A repeat request for the current device is not restarted: in CONNECTING or CONNECTED it
		// is dropped, in PINCHECKED the listener gets onConnectionKeeped, and in NOT_CONNECTED it
		// falls through to a fresh connect. BluetoothDevice.equals compares hardware addresses.
		if(mBtDevice != null && mBtDevice.equals(device)){
			if(mState == State.CONNECTING || mState == State.CONNECTED){
				Log.i(TAG, "connectDevice device:" + device.getName() + " state is:" + mState.name() + ", ignoring the connect request!");
				return;
			} else if(mState == State.PINCHECKED){
				Log.i(TAG, "connectDevice device:" + device.getName() + " is already connected");
				onConnectionKeeped(mBtDevice.getAddress());
				return;
			}
		}
		
		//disconnect old connection
		if(mState == State.CONNECTED || mState == State.PINCHECKED){
			Log.i(TAG, "connectDevice release old connection ......");
			if(mConnection != null){
				mConnection.release();
				mConnection = null;
			}
			mState = State.NOT_CONNECTED;
		}
		else if(mState == State.CONNECTING){
			Log.i(TAG, "connectDevice cancel old connection ......");
			mWifiCreator.cancel();
			mBluetoothCreator.cancel();
			// Still refers to the previous device, which is why cancelling happens before
			// mBtDevice is replaced below.
			BluetoothInterface.stopPairRemoteDevice( mBtDevice);
			mState = State.NOT_CONNECTED;
		}
		
		// onPairingFinished only acts while the state is CONNECTING and the device matches
		// mBtDevice, so both must be set before the creator starts; the NOT_CONNECTED assignments
		// above are overwritten at once.
		mState = State.CONNECTING;
		mBtDevice = device;
		
		//no wifi address is used here, so bluetooth is always taken
		WifiCommandAddress address = null;
		if (address != null) {
			Log.d(TAG, "connectDevice 1.3, connect wifi......");
			mWifiCreator.connectDevice(device.getAddress(), address);
		} else {
			Log.d(TAG, "connectDevice 1.4, connect bluetooth ......");
			// May return before anything connects: pairing or the API 16 unbond finishes later in
			// the bond receiver, and the link is installed on MESSAGE_CONNECTED.
			mBluetoothCreator.connectDevice(device);
		}
	}
	
	/**
	 * 通过aplink设备
	 * @param address
	 */ 
	public synchronized void connectDevice(WifiCommandAddress address) {
		//disconnect old connection
		if(mState == State.CONNECTED || mState == State.PINCHECKED){
			Log.i(TAG, "connectDevice release old connection ......");
			if(mConnection != null){
				mConnection.release();
				mConnection = null;
			}
			mState = State.NOT_CONNECTED;
		}
		else if(mState == State.CONNECTING){
			Log.i(TAG, "connectDevice cancel old connection ......");
			mWifiCreator.cancel();
			mBluetoothCreator.cancel();
			BluetoothInterface.stopPairRemoteDevice( mBtDevice);
			mState = State.NOT_CONNECTED;
		}
		
		// mBtDevice is left unchanged, so Wi-Fi events from this attempt are told apart by
		// WIFI_ONLY_ADDRESS rather than by a device address.
		mState = State.CONNECTING;
		
		//connect over wifi when an address is given
		if (address != null) {
			Log.d(TAG, "connectDevice 1.3, connect wifi......");
			mWifiCreator.connectDevice(WIFI_ONLY_ADDRESS, address);
		} else {
			// Nothing is started for a null address; the state then stays CONNECTING until the
			// next connect or disconnect call.
			Log.d(TAG, "connectDevice 1.4, connect bluetooth ......");
		}
	}

	/**
	 * User initiated disconnect
	 */
	public synchronized void disconnect() {
		// Sends no listener callback and keeps mBtDevice; paths that must report a loss or failure
		// call onConnectionLost or onConnectionFailed after this. Cancelling the Bluetooth creator
		// also unregisters its bond receiver.
		Log.d(TAG, "disconnect ......");
		if(mConnection != null){
			mConnection.release();
			mConnection = null;
		}
		mWifiCreator.cancel();
		mBluetoothCreator.cancel();
		mState = State.NOT_CONNECTED;
	}
	
	/**
	 * Acts only when the installed link is Wi-Fi; with no installed link, a pending Wi-Fi attempt
	 * keeps running.
	 */
	public synchronized void disconnectWifi(){
		Log.d(TAG, "disconnectWifi ......");
		if(mConnection != null){
			if(mConnection instanceof WifiConnection){
				disconnect();
			}
		}
	}

	/**
	 * Called by both creators on their MESSAGE_CONNECTED event; it leaves the state at CONNECTED,
	 * short of the PINCHECKED that isConnected requires.
	 */
	private synchronized void setNewConnection(IConnection newConnection) {
		// New connection established successfully
		mState = State.CONNECTED;
		mConnection = newConnection;
	}

	/**
	 * Runs on the creators' handler thread; listener exceptions are caught and logged so they do
	 * not escape handleMessage.
	 */
	private void onReceiveMessage(String msg) {
		try {
			if (mOnReceiveMessageListener != null) {
				mOnReceiveMessageListener.onReceiveMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onReceiveMessage: " + e.getMessage());
		}
	}
	
	/**
	 * Logs the state and returns false for any message, leaving mState unchanged.
	 */
	public synchronized boolean handlePinCheckResponse(LocalControlResponseMessage message){
		
		Log.i(TAG, "handlePinCheckResponse state:" + mState.name());
		
		return false;
	}
	
	/**
	 * State and link are reset before the listener runs, so a listener that calls connectDevice
	 * again starts from NOT_CONNECTED; the listener runs with the monitor held, and since Java
	 * monitors are reentrant that call from the same thread does not block.
	 */
	private synchronized void onConnectionFailed(String btAddress, boolean retryPincheck) {
		//reset the channel so another connect can start
		mState = State.NOT_CONNECTED;
		if(mConnection != null){
			mConnection.release();
			mConnection = null;
		}
		if (mConnectionChangeListener != null) {
			mConnectionChangeListener.onConnectionFailed(btAddress, retryPincheck);
		}
	}
	
	/**
	 * Leaves the state and link as they are.
	 */
	private synchronized void onConnectionKeeped(String btAddress) {
		if (mConnectionChangeListener != null) {
			mConnectionChangeListener.onConnectionKeeped(btAddress);
		}
	}

	/**
	 * Does not release mConnection itself; each caller here runs disconnect() first.
	 */
	private synchronized void onConnectionLost(String btAddress) {
		mState = State.NOT_CONNECTED;
		if (mConnectionChangeListener != null) {
			mConnectionChangeListener.onConnectionLost(btAddress);
		}
	}

	/**
	 * The only transition into PINCHECKED.
	 */
	private synchronized void onConnectionEstablished(boolean retryPinCheck, String btAddress) {
		mState = State.PINCHECKED;
		if (mConnectionChangeListener != null) {
			mConnectionChangeListener.onConnectionEstablished(retryPinCheck, btAddress);
		}
	}
	
	/**
	 * Runs on the handler of the thread that created the router; WifiConnection posts its events
	 * here with the WifiChatService.MESSAGE_* codes.
	 */
	private final class WifiConnectionCreator extends Handler {
		/**
		 * Owned by this creator from connect until cancel(); null means no attempt, so events that
		 * arrive after cancel() are ignored.
		 */
		private WifiConnection mWifiConnection;
		public WifiConnectionCreator() {
		}

		public void connectDevice(String btAddress, WifiCommandAddress address) {
			if (btAddress == null || address == null) {
				return;
			}

			Log.i(TAG, "connectDevice 3.0 ---> start wifi connection: wifiAddress:"
					+ address.mIpAddress + ", port:" + address.mPort
					+ ", btAddress:" + btAddress);
			// Keeps at most one Wi-Fi attempt alive by releasing the previous one.
			cancel();

			// Passing this handler routes the connection's events to handleMessage on the thread
			// that built the router.
			mWifiConnection = new WifiConnection(btAddress, address, this);
			mWifiConnection.connect();
		}

		public void cancel() {
			Log.i(TAG, "cacel connection, if has any!");
			if (mWifiConnection != null) {
				mWifiConnection.release();
				mWifiConnection = null;
			}
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WifiChatService.MESSAGE_CONNECTED: {
				// A connect event after cancel() finds null and installs nothing; the creator
				// keeps its reference, so a later cancel() releases the same object that
				// setNewConnection installed.
				if (mWifiConnection != null) {
					setNewConnection(mWifiConnection);
					if (mConnecteStatus != null) mConnecteStatus.onConnected();
				}
				Log.i(TAG, "onWifi connected ---> connection is canceled:"
						+ (mWifiConnection == null));
				break;
			}

			case WifiChatService.MESSAGE_CONNECT_FAILED: { // fall back to bluetooth
				
				String btAddress = msg.getData().getString(WifiChatService.BT_ADDRESS);
				Log.i(TAG, "onWifi onConnectFailed ---> connection is canceled:"
						+ (mWifiConnection == null) + ", btAddress:" + btAddress
						+ ", mBtDevice:" + mBtDevice);
				
				// Only an attempt still owned here is released and reported to mConnecteStatus; a
				// failure arriving after cancel() skips this block.
				if(mWifiConnection != null){
					mWifiConnection.release();
					mWifiConnection = null;
					if (mConnecteStatus != null) mConnecteStatus.onConnectFailed();
					// A connection through the address overload has no bluetooth device to fall
					// back to, so its attempt fails here.
					if (WIFI_ONLY_ADDRESS.equals(btAddress)) {
						ConnectionRouter.this.onConnectionFailed(btAddress, false);
					}
				}
				// Runs even when the attempt was already cancelled. Example: a failure whose
				// BT_ADDRESS equals mBtDevice's address makes disconnect() set NOT_CONNECTED, so
				// connectDevice passes its same-device check and starts the Bluetooth path.
				if(mBtDevice != null && mBtDevice.getAddress().equals(btAddress)){
					Log.i(TAG, "wifi connecting failed try bluetooth connection");
					disconnect();
					ConnectionRouter.this.connectDevice(mBtDevice);
				}
				break;
			}
			case WifiChatService.MESSAGE_DISCONNECTED: {
				String btAddress = msg.getData().getString(WifiChatService.BT_ADDRESS);
				Log.i(TAG, "onWifi onDisconnected wifi address:" + btAddress + ", mBtDevice:" + mBtDevice);
				// mConnecteStatus hears every Wi-Fi disconnect event, including those filtered out
				// below.
				if (mConnecteStatus != null) mConnecteStatus.onDisconnect();
				// Loss events for a device that is no longer current are ignored; one for the address
				// overload's connection counts while that connection is not cancelled.
				if ((mBtDevice != null && mBtDevice.getAddress().equals(btAddress))
						|| (WIFI_ONLY_ADDRESS.equals(btAddress) && mWifiConnection != null)) {
					// Releasing first means the link is gone and the state is NOT_CONNECTED when
					// the listener is told.
					disconnect();
					onConnectionLost(btAddress);
				}
				break;
			}
			case WifiChatService.MESSAGE_SENT: {
				byte[] writeBuf = (byte[]) msg.obj;
				// Decoded with the platform default charset, only for the log.
				String writeMessage = new String(writeBuf);
				Log.d(TAG, "sent message:" + writeMessage);
				break;
			}

			case WifiChatService.MESSAGE_RECEIVED: {
				String message = (String) msg.obj;
				Log.d(TAG, "Receive message:" + message);
				onReceiveMessage(message);
				break;
			}
			case WifiChatService.MESSAGE_VERSION_NOT_MATCH: {
				// arg1 carries the device's protocol version.
				int deviceVersion = msg.arg1;
				Log.d(TAG, "[WifiChannel]Protocol version not match, version="
						+ deviceVersion);
				onVersionNotMatch(deviceVersion);
				break;
			}
			default:
				break;
			}
		}
	}	

	/*
	 * Bluetooth inner connection:
	 * 1, connect device caller, after this caller wait for connection established
	 * 2, cancel pairing
	 * 3, BluetoothChatService to listening for incoming connections.
	 */
	private final class BluetoothConnectionCreator extends Handler {
		/**
		 * Context used only to register and unregister mBondReceiver.
		 */
		private final Context mCtx;
		/**
		 * Pending link only: it is handed to the router on MESSAGE_CONNECTED and nulled here, so
		 * cancel() no longer releases it once installed; the router's mConnection owns it from
		 * then on.
		 */
		private BluetoothConnection mBluetoothConnection;
		/**
		 * Set after the API 16 unbond so the BOND_NONE broadcast that follows starts pairing again
		 * instead of failing; cleared when that pairing starts.
		 */
		boolean mWalkRound = false;

		public BluetoothConnectionCreator(Context ctx) {
			mCtx = ctx;
		}
		
		/**
		 * On API level 16 an already bonded device is unbonded first,
		 * so it gets paired again when the bond is removed.
		 */
		private void walk_round_for_api16(BluetoothDevice device){
			Log.i(TAG, "removeBond(): ");
			try{
			// removeBond is not public BluetoothDevice API, so it is looked up reflectively; a
			// failure is only logged and mWalkRound is still set.
			device.getClass().getMethod("removeBond", (Class[]) null).invoke(device, (Object[]) null);
			}
			catch(Exception e){
				e.printStackTrace();
				Log.e(TAG, "failed while removeBond(): " + e.getMessage());
			}
			mWalkRound = true;
		}

		/*
		 * 1, if the device is not bonded, pair it first; the connection is created when pairing finishes
		 * 2, if bluetooth is disabled, the connection fails
		 */
		public void connectDevice(BluetoothDevice device) {
			Log.d(TAG, "connectDevice 2.0 "+ device.getAddress() + " isBoundedDevice? " + isDeviceBond(device)+", bluetooth enable:" + BluetoothInterface.isEnable());
			// Bluetooth off fails at once through onPairingFinished, which reports
			// onConnectionFailed if this device is still the current CONNECTING one.
			if(!BluetoothInterface.isEnable()){
				onPairingFinished(device, false);
				return;
			}
			
			// Unbonded devices are paired with the bond receiver registered, and the connect
			// continues in mBondReceiver; if starting pairing throws, the receiver is removed and
			// the attempt fails.
			if (!isDeviceBond(device)) {
				try {
					pairRemoteDevice(device.getAddress());
				} catch (Exception e) {
					e.printStackTrace();
					unregisterBondListener();
					onPairingFinished(device, false);
				}
				return;
			}
			//API level 16: unbond and pair again
			int apiLevel = Integer.parseInt(Build.VERSION.SDK);
			Log.i(TAG, "walk_round_for_api16 apiLevel: " + apiLevel + ", " + Build.VERSION.SDK_INT);
			// On level 16 a bonded device goes unbond, BOND_NONE, pair again, bonded, and only
			// then connects; other levels connect straight away.
			if(apiLevel == 16){
				Log.i(TAG, "unbond device first if device is bounded already()");
				registerBondListener();
				walk_round_for_api16(device);
			}
			else
				onPairingFinished(device, true);
		}

		/**
		 * Can be called when no receiver is registered: unregisterBondListener catches the
		 * exception Android throws for an unknown receiver.
		 */
		public void cancel() {
			unregisterBondListener();

			if (mBluetoothConnection != null) {
				mBluetoothConnection.release();
				mBluetoothConnection = null;
			}
		}

		/*
		 * Bluetooth connections handler's handling action
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BluetoothChatService.MESSAGE_WRITE:
				byte[] writeBuf = (byte[]) msg.obj;
				// construct a string from the buffer
				String writeMessage = new String(writeBuf);
				Log.i(TAG, "Message: '" + writeMessage + "' send success!");
				break;
			case BluetoothChatService.MESSAGE_READ:
				String receiveMessage = (String) msg.obj;
				Log.i(TAG, "Message: '" + receiveMessage + "' receive success!");
				onReceiveMessage(receiveMessage);
				break;
			case BluetoothChatService.MESSAGE_CONNECTED:
				// Events for another address are ignored and leave any pending link in place.
				String address = msg.getData().getString("device_address");
				Log.i(TAG, "Device: '" + address + "' connect to me!, current bt address:" + mBtDevice);
				if(mBtDevice != null && mBtDevice.getAddress().equals(address)){
					if(mBluetoothConnection != null){
						setNewConnection(mBluetoothConnection);
						mBluetoothConnection = null;
					}
				}
				break;
			case BluetoothChatService.MESSAGE_TOAST: // connect failed or connection lost
				// Dispatches on the exact text stored under "connection_lost"; other texts, or an
				// address other than the current device's, are ignored.
				String toastMsg = msg.getData().getString("connection_lost");
				String toastAddress = msg.getData().getString("device_address");
				Log.i(TAG, "Receive toast message: '" + toastMsg + "'. address:" + toastAddress + ", current bt address:" + mBtDevice);
				if(mBtDevice != null && mBtDevice.getAddress().equals(toastAddress)){
					if("Unable to connect device".equals(toastMsg)){
						if(mBluetoothConnection != null){
							mBluetoothConnection.release();
							mBluetoothConnection = null;
						}
						disconnect();
						onConnectionFailed(toastAddress, false);
					}
					else if("Device connection was lost".equals(toastMsg)){
						disconnect();
						onConnectionLost(toastAddress);
					}
				}
				break;
			case BluetoothChatService.MESSAGE_VERSION_NOT_MATCH:
			{
				int deviceVersion = msg.arg1;
				Log.d(TAG, "[BTChannel]Protocol version not match: version=" + deviceVersion);
				onVersionNotMatch(deviceVersion);
			}
				break;
			}
		}
		

		/**
		 * Synchronized on the router because it runs both from connectDevice and from the bond
		 * receiver. A result is applied only for the current device while CONNECTING; for example,
		 * after a switch to another device, a late bond result for the first one is dropped.
		 */
		private void onPairingFinished(BluetoothDevice device, boolean success) {
			synchronized (ConnectionRouter.this) {
				Log.i(TAG, "onPairingFinished: success=" + success + ", state:" + mState.name() + ", device:" + device.getAddress());
				//filter out all non connecting state
				if(mBtDevice != null && mBtDevice.getAddress().equals(device.getAddress()) && mState == State.CONNECTING){
						if (success) {
							createBluetoothConnection(device);
						} else {
							ConnectionRouter.this.onConnectionFailed(device.getAddress(), false);
						}
				}
			}
		}
		/*
		 * Creates the bluetooth connection only if none is pending.
		 */
		private void createBluetoothConnection(BluetoothDevice device) {
			// No-op while a pending link exists, so repeated bond broadcasts do not open a second
			// connection.
			if(mBluetoothConnection == null){
				BluetoothChatService chatService = new BluetoothChatService(this);
				mBluetoothConnection = new BluetoothConnection(device, chatService);
				Log.d(TAG, "getSocketState(" + device.getAddress() + ")=" + chatService.getState());
				// A new service is expected not to be connected; otherwise an
				// AndroidRuntimeException propagates to the caller.
				if(chatService.getState()!= BluetoothChatService.STATE_CONNECTED){
					Log.d(TAG, "connectDevice 3.1 not connected, try to connect:" + device.getAddress());
					chatService.connect(device, true);}
				else{
					Log.i(TAG, "should never be here!!! :" + device.getAddress());
					throw new AndroidRuntimeException("chatService connected after new!");}
			}
		}
		
		private boolean isDeviceBond(BluetoothDevice remoteDevice) {
			// Linear scan comparing addresses against the adapter's bonded set.
			Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
			for (BluetoothDevice device : pairedDevices) {
				if(device.getAddress().equals(remoteDevice.getAddress())){
					return true;
				}
			}
			return false;
		}

		private void pairRemoteDevice(String macAddress) {
			// Registered before pairing starts so the bond-state broadcast cannot arrive unheard.
			registerBondListener();
			// cancel any discovery
			BluetoothInterface.cancelDiscovery();
			BluetoothInterface.pairRemoteDevice(macAddress);
		}

		
		/**
		 * Listens for bond state changes: when the device becomes bonded the
		 * connection is created; when bonding fails the connection fails, or,
		 * after the API 16 unbond, the device is paired again.
		 */
		private BroadcastReceiver mBondReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Log.d(TAG, "onReceive: action=" + action);

				BluetoothDevice pairedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
					int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
					Log.d(TAG, "ACTION_BOND_STATE_CHANGED: bondState=" + bondState);
					// The check is not tied to mBtDevice; onPairingFinished applies the
					// current-device filter.
					if(checkAvailableDevice(pairedDevice) && isDeviceBond(pairedDevice)){
						
						unregisterBondListener();
						onPairingFinished(pairedDevice, true);
					}
					else if (bondState == BluetoothDevice.BOND_NONE) {
						Log.d(TAG, "failed to bond device: " + pairedDevice.getAddress());
						if(mBtDevice != null && mBtDevice.getAddress().equals(pairedDevice.getAddress())){
							Log.d(TAG, "same device unregister broadcasst!");
							unregisterBondListener();
						}
						if(!mWalkRound)
							onPairingFinished(pairedDevice, false);
						//unbonded by the API 16 walk round, pair again
						else if(mBtDevice != null && mBtDevice.getAddress().equals(pairedDevice.getAddress())){
							mWalkRound = false;
							// Re-registers the receiver removed just above and starts the second
							// pairing.
							pairRemoteDevice(mBtDevice.getAddress());
						}
					} }

			}
		};

		private void registerBondListener() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			mCtx.registerReceiver(mBondReceiver, filter);
		}

		private void unregisterBondListener() {
			try {
				mCtx.unregisterReceiver(mBondReceiver);
			} catch (Exception e) {
				Log.e(TAG, "exception when unregisterBondListener:" + e.getMessage());
			}
		}

		/**
		 * A device counts only if it is non-null and reports a name.
		 */
		private boolean checkAvailableDevice(BluetoothDevice device) {
			if (device != null && device.getName() != null) {
				return true;
			}
			return false;
		}
	}
	
	/*
	 * ======================================================================================================
	 * Other Interfaces
	 * ======================================================================================================
	 */

	public interface OnReceiveMessageListener {
		void onReceiveMessage(String message);
	}

	/**
	 * Callbacks run while the router's monitor is held, so a listener may call back into the
	 * router on the same thread.
	 */
	public interface OnConnectionChangeListener {
		void onConnectionEstablished(boolean retryPinCheck, String btAddress);
		/**
		 * Every failure reported in this file passes false for retryPincheck.
		 */
		void onConnectionFailed(String btAddress, boolean retryPincheck);
		void onConnectionLost(String btAddress);
		/**
		 * Sent when connectDevice is asked for the device already in PINCHECKED.
		 */
		void onConnectionKeeped(String btAddress);
	}
}
