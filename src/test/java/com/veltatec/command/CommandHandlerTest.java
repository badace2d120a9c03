/*
 * Runs CommandHandler's static router against CameraStandIn over loopback TCP, and against
 * Robolectric Bluetooth sockets that the test serves by hand. A listener collects replies and
 * timeout reports into copy-on-write lists, which the until polls read while the lists are being
 * filled. setUp takes free ports, starts the camera, installs a new router and registers the
 * listener; tearDown undoes all of this and closes any silent peer. freePort and until are public
 * because MainActivityTest reuses them.
 */
package com.veltatec.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.veltatec.network.ConnectionRouter;
import com.veltatec.network.IConnectStatus;
import com.veltatec.network.wifi.WifiChatService;
import com.veltatec.network.wifi.WifiCommandAddress;
import com.veltatec.protocol.Datagram;
import com.veltatec.protocol.message.LocalControlResponseMessage;
import com.veltatec.protocol.message.TeCommonCmdRequest;
import com.veltatec.protocol.message.TeCommonCmdResponse;
import com.veltatec.protocol.message.TimeoutResponse;
import com.veltatec.remote.listener.ResponseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.CameraStandIn;

/** CommandHandler's exchanges with the camera over ConnectionRouter, by Wi-Fi and by Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class CommandHandlerTest {

	/**
	 * Every response is kept; reply() looks them up by kind, so unrelated replies do no harm.
	 */
	private final List<LocalControlResponseMessage> replies = new CopyOnWriteArrayList<LocalControlResponseMessage>();
	private final List<String> timeouts = new CopyOnWriteArrayList<String>();
	private final ResponseListener listener = new ResponseListener() {
		public void onCommandReceived(LocalControlResponseMessage response) {
			replies.add(response);
		}

		public void onTimeout(LocalControlResponseMessage message) {
			// A timeout report arrives as a TimeoutResponse that carries the command name.
			timeouts.add(((TimeoutResponse) message).getCommand());
		}
	};
	private CameraStandIn camera;
	private int cmdPort;
	private ConnectionRouter router;
	private ServerSocket silent;

	@Before
	public void setUp() throws Exception {
		// free ports, not the camera's own, so other runs of the stand-in on this machine don't collide
		cmdPort = freePort();
		camera = new CameraStandIn(Files.createTempDirectory("camera").toFile(), cmdPort, freePort(), freePort());
		camera.start();
		// Each test gets a new router, so a connection from an earlier test is never reused. The
		// router is read back on the next line so tearDown can reach it.
		CommandHandler.setConnectionRouter(new ConnectionRouter(RuntimeEnvironment.getApplication()));
		router = CommandHandler.getConnectionRouter();
		CommandHandler.setResponseListener(listener);
	}

	@After
	public void tearDown() throws Exception {
		CommandHandler.removeResponseListener(listener);
		// The listeners are cleared before disconnect, so disconnect events do not reach a test
		// that has already finished.
		router.SetConnectStatusListener(null);
		router.setOnConnectionChangeListener(null);
		router.disconnect();
		camera.stop();
		if (silent != null) {
			silent.close();
		}
	}

	public static int freePort() throws IOException {
		// Binding port 0 picks a free port. The socket is closed right away so the caller can bind
		// that port itself.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Idles the main looper every 50 ms until the condition holds, for up to 5 s. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		// Unlike MediaFixtures.waitFor, this runs only the tasks already due without moving the
		// clock forward, and it asserts at the end, so a condition that never holds fails here.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	private void connectWifi(int port) throws InterruptedException {
		router.connectDevice(new WifiCommandAddress("127.0.0.1", port));
		// connectDevice returns before the connection is up, so this waits until the router
		// reports a Wi-Fi route.
		until(router::isWifiRouter);
	}

	private static void send(String command, String param) {
		CommandHandler.sendCommand(new TeCommonCmdRequest(command, param));
	}

	private TeCommonCmdResponse reply(String kind) throws InterruptedException {
		until(() -> replies.stream().anyMatch(r -> kind.equals(r.getKind())));
		// The first reply of that kind wins. Each test asks for each kind only once.
		return (TeCommonCmdResponse) replies.stream().filter(r -> kind.equals(r.getKind())).findFirst().get();
	}

	/** Sends a request that gives up after half a second, and waits for its timeout report. */
	private void expectTimeout(String command) throws InterruptedException {
		TeCommonCmdRequest request = new TeCommonCmdRequest(command, null);
		// The request gives up after 500 ms, which is well inside until's 5 s limit.
		request.setTimeout(500);
		CommandHandler.sendCommand(request);
		until(() -> timeouts.contains(command));
	}

	@Test
	public void wifiRequestGetsTheCameraReplyOrATimeout() throws Exception {
		connectWifi(cmdPort);
		send("cmd_set_camera_working_mode", "videomode");
		assertTrue(reply("cmd_rsp_set_camera_working_mode").getBoolreturnvalue());
		send("cmd_get_camera_storage_remaining", null);
		assertEquals("video:500", reply("cmd_rsp_get_camera_storage_remaining").getStringreturnvalue());
		// The camera recorded the mode that the set request carried.
		assertEquals("videomode", camera.settings.get("camera_working_mode"));

		// a peer that accepts but never answers
		silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		connectWifi(silent.getLocalPort());
		expectTimeout("cmd_get_camera_power_status");
		// No reply arrives for a command that timed out.
		assertFalse(replies.stream().anyMatch(r -> "cmd_rsp_get_camera_power_status".equals(r.getKind())));
	}

	/** Connects through a bonded device; the test plays the camera on the socket's streams. */
	private ShadowBluetoothSocket connectBluetooth() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName("Camera");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
		router.connectDevice(device);
		// There is no state flag for this, so the wait is for the router's "connect to me" log
		// line.
		until(() -> ShadowLog.getLogsForTag("ConnectionRouter").stream().anyMatch(l -> l.msg.contains("connect to me")));
		return shadowOf(socket);
	}

	/** Reads one frame the app wrote to the socket. */
	private static byte[] readFrame(InputStream in) throws Exception {
		DataInputStream data = new DataInputStream(in);
		// The first 4 bytes give the length of the whole frame, those 4 bytes included. readInt
		// consumes them, so they are rebuilt at the start of the frame and the remaining length -
		// 4 bytes are read after. For example, a length of 20 leaves 16 bytes to read.
		int length = data.readInt();
		byte[] frame = new byte[length];
		System.arraycopy(Datagram.intToByteArray(length), 0, frame, 0, 4);
		data.readFully(frame, 4, length - 4);
		return frame;
	}

	@Test
	public void bluetoothRequestGetsTheCameraReply() throws Exception {
		ShadowBluetoothSocket socket = connectBluetooth();
		camera.battery = 42;
		try (Socket cmd = new Socket("127.0.0.1", cmdPort)) {
			send("cmd_get_camera_power_status", null);
			// relays the request frame to the camera stand-in and its reply back
			cmd.getOutputStream().write(readFrame(socket.getOutputStreamSink()));
			socket.getInputStreamFeeder().write(readFrame(cmd.getInputStream()));
			assertEquals("42", reply("cmd_rsp_get_camera_power_status").getStringreturnvalue());
		}
	}

	@Test
	public void unknownAndMissingParameterRepliesReachTheListeners() throws Exception {
		connectWifi(cmdPort);
		send("cmd_make_coffee", null);
		// An unknown command gets a reply of kind "unknow" with a false value.
		assertFalse(reply("unknow").getBoolreturnvalue());

		// a camera that names the parameter a request lacked
		silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		connectWifi(silent.getLocalPort());
		try (Socket peer = silent.accept()) {
			send("cmd_set_flashlight_mode", null);
			// The request frame is read first, so the reply follows it.
			readFrame(peer.getInputStream());
			// This hand-made Datagram wraps JSON naming the missing parameter. Its kind differs
			// from the request's, yet it still has to reach the listener.
			peer.getOutputStream().write(new Datagram(
					"{\"kind\":\"missparameter\",\"missed_parameter\":\"command#input_param\"}".getBytes()).getBytes());
			reply("missparameter");
		}
	}

	/** Records the router's connection events as "failed address" and "lost address". */
	private void recordConnectionChanges(List<String> events) {
		// Only failures and losses are recorded; established and kept events are ignored.
		router.setOnConnectionChangeListener(new ConnectionRouter.OnConnectionChangeListener() {
			public void onConnectionEstablished(boolean retryPinCheck, String btAddress) {
			}

			public void onConnectionFailed(String btAddress, boolean retryPincheck) {
				events.add("failed " + btAddress);
			}

			public void onConnectionLost(String btAddress) {
				events.add("lost " + btAddress);
			}

			public void onConnectionKeeped(String btAddress) {
			}
		});
	}

	@Test
	public void lostConnectionIsReportedAndLaterCommandsTimeOut() throws Exception {
		List<String> events = new CopyOnWriteArrayList<String>();
		recordConnectionChanges(events);
		// The status callbacks go into the same list as the change events, so their order can be
		// checked together.
		router.SetConnectStatusListener(new IConnectStatus() {
			public void onConnected() {
				events.add("connected");
			}

			public void onDisconnect() {
				events.add("disconnected");
			}

			public void onConnectFailed() {
				events.add("failed");
			}
		});
		connectWifi(cmdPort);
		// Stopping the camera drops the command connection.
		camera.stop();
		until(() -> events.contains("lost ardo")); // the address overload's placeholder
		// The order must be connected, then disconnected, then lost.
		assertEquals(List.of("connected", "disconnected", "lost ardo"), events);
		// After the loss, later commands go nowhere and time out.
		expectTimeout("cmd_get_camera_power_status");

		// Closing the feeder ends the app's Bluetooth read stream. The loss is then reported with
		// the device's address.
		connectBluetooth().getInputStreamFeeder().close();
		until(() -> events.contains("lost 00:11:22:33:44:55"));
		expectTimeout("cmd_get_camera_storage_remaining");
	}

	@Test
	public void aWifiAttemptThatFailsIsReported() throws Exception {
		List<String> events = new CopyOnWriteArrayList<String>();
		recordConnectionChanges(events);
		router.connectDevice(new WifiCommandAddress("127.0.0.1", freePort())); // nothing listens
		until(() -> events.contains("failed ardo"));
		// After the failed attempt, the router does not count as connected.
		assertFalse(router.isConnected());
	}

	@Test
	public void aServiceConnectedAgainReportsOnlyItsNewSession() throws Exception {
		List<Integer> events = new CopyOnWriteArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				events.add(msg.what);
			}
		};
		int port = freePort();
		// The handler on the main looper receives the service's msg.what codes.
		WifiChatService service = new WifiChatService("127.0.0.1", port, "ardo", handler);
		service.connect(); // still retrying the closed port when it is connected again
		// This pause lets the first session start retrying the closed port before the server
		// opens.
		Thread.sleep(300);
		try (ServerSocket server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"))) {
			service.connect();
			// Accepting one connection and closing it is enough for the connected message.
			server.accept().close();
			until(() -> events.contains(WifiChatService.MESSAGE_CONNECTED));
			server.setSoTimeout(3000);
			try {
				// A second connection within 3 s would mean the first session was still retrying;
				// the timeout below is the expected outcome.
				server.accept();
				fail("the first attempt connected too");
			} catch (SocketTimeoutException e) {
				// only the second session's connection
			}
			service.disconnect();
		}
		// The list is cleared, so only the new session's messages count.
		events.clear();
		service.connect(); // a new session after a disconnect, to a camera that is gone
		// The server is closed by now, so the new session has to report a connect failure.
		until(() -> events.contains(WifiChatService.MESSAGE_CONNECT_FAILED));
	}
}
