// Plain stand-in for the Wi-Fi camera (a device, not available here): a small server on 127.0.0.1 that speaks the
// app's own protocol (com.veltatec.protocol): command channel (TCP 8801, Datagram frames of JSON), RTSP port (TCP
// 8086, accepts and holds connections, sends no video) and media over HTTP (8089, a page of links and the files).
package standin;

import static com.veltatec.protocol.message.LocalControlRequestMessage.*;
import static com.veltatec.protocol.message.LocalControlResponseMessage.*;

import com.veltatec.protocol.Datagram;
import com.veltatec.protocol.message.LocalControlRequestMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public class CameraStandIn {
	public static final int CMD_PORT = 8801, RTSP_PORT = 8086, HTTP_PORT = 8089;

	/** The commands the app's protocol names (LocalControlRequestMessage's "cmd_" constants); others are unknown. */
	static final Set<String> KNOWN = new HashSet<>();
	static {
		for (Field f : LocalControlRequestMessage.class.getFields()) {
			try {
				Object v = Modifier.isStatic(f.getModifiers()) ? f.get(null) : null;
				if (v instanceof String && ((String) v).startsWith("cmd_")) KNOWN.add((String) v);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	// The camera's state; a test may set these before start() or while running.
	public volatile boolean open = true;
	public volatile int battery = 80;
	public volatile int remaining = 500;
	/**
	 * Settings by command name without "cmd_set_"/"cmd_get_" (e.g. "camera_working_mode" is photomode or videomode):
	 * each cmd_set_* stores here and the matching cmd_get_* reports it. The defaults are values the app's *ModeValue
	 * arrays (res/values/arrays.xml) offer; picture_ratio has no array.
	 */
	public final Map<String, String> settings = new ConcurrentHashMap<>();

	private final File mediaDir;
	private final int cmdPort, rtspPort, httpPort;
	private final Set<ServerSocket> servers = ConcurrentHashMap.newKeySet();
	private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
	private final Set<Socket> streams = ConcurrentHashMap.newKeySet();
	private long recordingSince = -1;

	public CameraStandIn(File mediaDir, int cmdPort, int rtspPort, int httpPort) {
		this.mediaDir = mediaDir;
		this.cmdPort = cmdPort;
		this.rtspPort = rtspPort;
		this.httpPort = httpPort;
		String[] defaults = { "camera_working_mode", "photomode", "picture_size", "12M", "picture_ratio", "4:3",
				"camera_continue_shot_number", "3", "camera_timestamp_setting", "off", "flashlight_mode", "auto",
				"hdr_mode", "off", "anti_shake_mode", "off", "face_detect_mode", "off", "scene_mode", "auto",
				"white_balance_mode", "auto", "record_gps_location_mode", "off", "video_quality", "1080p30",
				"video_loop_recording", "off", "video_loop_rec_auto_del", "off", "video_record_audio", "on",
				"video_hd_recording_mode", "off", "video_time_lapse_frame_interval", "off",
				"video_timestamp_setting", "off", "video_eis_mode", "off", "video_3dnr_mode", "off" };
		for (int i = 0; i < defaults.length; i += 2) settings.put(defaults[i], defaults[i + 1]);
	}

	public CameraStandIn(File mediaDir) {
		this(mediaDir, CMD_PORT, RTSP_PORT, HTTP_PORT);
	}

	public void start() throws IOException {
		mediaDir.mkdirs();
		listen(cmdPort, this::serveCommands);
		listen(rtspPort, this::serveStream);
		listen(httpPort, this::serveMedia);
	}

	/** Closes every socket; the threads then end, and the ports can be bound again. */
	public void stop() {
		for (ServerSocket s : servers) close(s);
		servers.clear();
		for (Socket s : clients) close(s);
	}

	public File getMediaDir() {
		return mediaDir;
	}

	/** The response kind LocalControlResponseMessage names for a command. */
	static String kindFor(String command) {
		if (!KNOWN.contains(command)) return KIND_UNKNOW;
		switch (command) {
		case REQUEST_COMMAND_GET_PHOTO_TIMESTAMP_SETTING: return RESPONSE_COMMAND_GET_PHOTO_TIMESTAMP;
		case REQUEST_COMMAND_GET_VIDEO_RECORD_AUDIO: return RESPONSE_COMMAND_GET_VIDEO_RECOR_AUDIO;
		case REQUEST_COMMAND_GET_VIDEO_TIMESTAMP_SETTING: return RESPONSE_COMMAND_GET_VIDEO_RECORDING_TIMESTAMP;
		// LocalControlResponseMessage names one photo reply kind; a burst is answered with it too.
		case REQUEST_COMMAND_LONG_PRESS_TAKE_PHOTO: return RESPONSE_COMMAND_TAKE_PHOTO_BUTTON_CLICKED;
		default: return "cmd_rsp_" + command.substring(4);
		}
	}

	/** Carries out one request and builds its response. */
	synchronized JSONObject answer(JSONObject request) throws IOException, JSONException {
		String command = request.optString(REQUEST_COMMAND);
		String param = request.optString(REQUEST_COMMAND_INPUT_PARAM);
		boolean ok = true;
		String value = null;
		boolean video = "videomode".equals(settings.get("camera_working_mode"));
		switch (command) {
		case REQUEST_COMMAND_CONNECT_AND_STARTUP_CAMERA:
			open = true;
			break;
		case REQUEST_COMMAND_CLOSE_CAMERA:
			open = false;
			for (Socket s : streams) close(s);
			break;
		case REQUEST_COMMAND_GET_CAMERA_OPEN_STATE:
			ok = open;
			break;
		case REQUEST_COMMAND_GET_POWER_STATUS:
			ok = false; // the bool tells whether it is charging
			value = String.valueOf(battery);
			break;
		case REQUEST_COMMAND_GET_CAMERA_STORAGE_REMAINING:
			value = (video ? "video:" : "photo:") + remaining;
			break;
		case REQUEST_COMMAND_GET_CAMERA_VIDEO_RECORDING_STATE:
			value = recordingSince < 0 ? "false" : "true:" + (System.currentTimeMillis() - recordingSince) / 1000;
			break;
		case REQUEST_COMMAND_TAKE_PHOTO_BUTTON_CLICKED:
		case REQUEST_COMMAND_LONG_PRESS_TAKE_PHOTO:
			value = addFile("IMG_", ".jpg");
			ok = value != null;
			break;
		case REQUEST_COMMAND_TAKE_VIDEO_RECORDING_CLICKED:
			if (recordingSince < 0) {
				recordingSince = System.currentTimeMillis();
				value = "true:0";
			} else {
				recordingSince = -1;
				ok = addFile("VID_", ".mp4") != null;
				value = "false";
			}
			break;
		default:
			if (!KNOWN.contains(command)) {
				ok = false;
			} else if (command.startsWith("cmd_set_")) {
				ok = !command.equals(REQUEST_COMMAND_SET_CAMERA_WORKING_MODE)
						|| param.equals("photomode") || param.equals("videomode");
				if (ok) settings.put(command.substring(8), param);
				value = settings.get(command.substring(8));
			} else if (command.startsWith("cmd_get_")) {
				value = settings.get(command.substring(8));
			}
		}
		JSONObject response = new JSONObject();
		response.put(MESSAGE_ID, request.optInt(MESSAGE_ID));
		response.put(KIND, kindFor(command));
		response.put(RESPONSE_COMMAND_RETURN_VALUE_BOOL, ok);
		response.put(RESPONSE_COMMAND_RETURN_VALUE_STRING, value);
		return response;
	}

	/** Writes a new photo (a small JPEG) or video file to the media folder; null when there is no room left. */
	private String addFile(String prefix, String extension) throws IOException {
		if (remaining <= 0) return null;
		File file;
		for (int n = 1; (file = new File(mediaDir, String.format("%s%04d%s", prefix, n, extension))).exists(); n++) {
		}
		if (extension.equals(".jpg")) {
			ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "jpg", file);
		} else { // an MP4 "ftyp" box
			Files.write(file.toPath(), new byte[] { 0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
					'i', 's', 'o', 'm' });
		}
		remaining--;
		return file.getName();
	}

	private void serveCommands(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		while (true) {
			int length = in.readInt();
			short version = in.readShort();
			in.readFully(new byte[Datagram.INDEX_CONTENT - Datagram.INDEX_HEADER]);
			if (length < Datagram.INDEX_CONTENT) return;
			byte[] data = new byte[length - Datagram.INDEX_CONTENT];
			in.readFully(data);
			if (version != Datagram.PROTOCOL_VERSION) continue;
			try {
				JSONObject response = answer(new JSONObject(new String(data, StandardCharsets.UTF_8)));
				out.write(new Datagram(response.toString().getBytes(StandardCharsets.UTF_8)).getBytes());
			} catch (JSONException e) {
				System.err.println("CameraStandIn: not a JSON request: " + e.getMessage());
			}
		}
	}

	/** Holds the connection until the peer closes it or the camera closes; a closed camera streams nothing. */
	private void serveStream(Socket socket) throws IOException {
		if (!open) return;
		streams.add(socket);
		try {
			while (socket.getInputStream().read(new byte[1024]) >= 0) {
			}
		} finally {
			streams.remove(socket);
		}
	}

	/** HTTP/1.0: "/" is a page with one link per line (EstepUtils.getImgSrcList's pattern does not cross lines). */
	private void serveMedia(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
		String line = in.readLine();
		if (line == null) return;
		for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
		}
		String[] request = line.split(" ");
		String name = request.length > 1 ? request[1].replaceFirst("\\?.*", "").substring(1) : "";
		File file = new File(mediaDir, name);
		int code = 200;
		String type;
		byte[] body;
		if (name.isEmpty()) {
			StringBuilder page = new StringBuilder("<html><body>\n");
			String[] names = mediaDir.list();
			Arrays.sort(names);
			for (String n : names) {
				if (n.endsWith(".jpg") || n.endsWith(".mp4")) page.append("<a href=\"").append(n).append("\">").append(n).append("</a><br>\n");
			}
			body = page.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=utf-8";
		} else if (!name.contains("/") && file.isFile()) {
			body = Files.readAllBytes(file.toPath());
			type = name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
		} else {
			code = 404;
			body = "Not Found\n".getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.0 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		if (!request[0].equals("HEAD")) out.write(body);
		out.flush();
	}

	private interface Service {
		void serve(Socket socket) throws IOException;
	}

	private void listen(int port, Service service) throws IOException {
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		servers.add(server);
		daemon("CameraStandIn-" + port, () -> {
			while (!server.isClosed()) {
				Socket socket;
				try {
					socket = server.accept();
				} catch (IOException e) {
					return;
				}
				clients.add(socket);
				daemon("CameraStandIn-" + port + "-client", () -> {
					try {
						service.serve(socket);
					} catch (IOException e) {
						// the peer went away or the stand-in stopped
					} finally {
						clients.remove(socket);
						close(socket);
					}
				});
			}
		});
	}

	private static void daemon(String name, Runnable run) {
		Thread t = new Thread(run, name);
		t.setDaemon(true);
		t.start();
	}

	private static void close(AutoCloseable c) {
		try {
			c.close();
		} catch (Exception e) {
			// already closed
		}
	}

	/** Arguments (all optional): media folder, command port, RTSP port, HTTP port. */
	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 0 ? args[0] : "camera-media");
		int cmd = args.length > 1 ? Integer.parseInt(args[1]) : CMD_PORT;
		int rtsp = args.length > 2 ? Integer.parseInt(args[2]) : RTSP_PORT;
		int http = args.length > 3 ? Integer.parseInt(args[3]) : HTTP_PORT;
		new CameraStandIn(dir, cmd, rtsp, http).start();
		System.out.println("CameraStandIn listening on 127.0.0.1: command " + cmd + ", rtsp " + rtsp + ", http " + http
				+ ", media " + dir.getAbsolutePath());
		Thread.currentThread().join();
	}
}
