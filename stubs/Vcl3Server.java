// Stand-in for the VCL3 server, the controller that commands a display wall's cubes: not the real
// server. It speaks the VCL3 wire protocol on 127.0.0.1 (frames big-endian, engine messages
// little-endian, decoded here with java.nio.ByteBuffer) and answers from a wall file.
// Run: java stubs/Vcl3Server.java <port> <wall file>
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Vcl3Server {

	static final int QUERY_COMMAND = 0x04, SEND_AND_RECV_COMMAND = 0x0c;
	static final int ENG_STS_SUCCESS = 0x00, ENG_STS_NO_SUPPORT = 0x02, ENG_STS_PARAM_INVALID = 0x1001;
	static final int ENG_STS_PARAM_UP_BOUND = 0x04, ENG_STS_WINDOW_HAS_GET = 0x11, ENG_STS_WINDOW_NOT_EXIST = 0x13;
	static final int CpMsgQueryHwModelReq = 0x6668, CpMsgGetEngineStatusReq = 0x6684, CpMsgDlpQSignalReq = 0xA007;
	static final int CpSignalGetAllInfoReq = 0x1B, CpSignalSetPositionReq = 0x0D, CpSignalOpenWindowReq = 0x0F,
			CpSignalCloseWindowReq = 0x11;
	static final int HW_MODEL_LEN = 32;

	record Wall(int rows, int cols, List<Short> cubeIds) {}
	record Cube(byte engine, List<String> models) {}

	// sysId -> system, in file order, with its cube IDs in file order
	static final Map<Integer, Wall> systems = new LinkedHashMap<>();
	// "sysId/deviceId" -> cube
	static final Map<String, Cube> cubes = new HashMap<>();
	// the signal processor: input1..4, output, pix from the wall file, and the open windows
	static final byte signalInfo[] = new byte[6];
	static final Set<Integer> openWindows = new TreeSet<>();

	public static void main(String[] args) throws IOException {
		for (String line : Files.readAllLines(Path.of(args[1]))) {
			String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
			if (f[0].equals("system")) {
				systems.put(Integer.parseInt(f[1]),
						new Wall(Integer.parseInt(f[2]), Integer.parseInt(f[3]), new ArrayList<>()));
			} else if (f[0].equals("cube")) {
				short deviceId = Short.parseShort(f[2]);
				systems.get(Integer.parseInt(f[1])).cubeIds().add(deviceId);
				cubes.put(f[1] + "/" + deviceId,
						new Cube(Byte.parseByte(f[3]), List.of(Arrays.copyOfRange(f, 4, f.length))));
			} else if (f[0].equals("signal")) {
				for (int i = 0; i < signalInfo.length; i ++)
					signalInfo[i] = Byte.parseByte(f[i + 1]);
			} else if (!f[0].isEmpty()) {
				throw new IllegalArgumentException("wall file: unknown line: " + line);
			}
		}
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("VCL3 stand-in on 127.0.0.1:" + args[0] + ", " + systems.size() + " systems, "
				+ cubes.size() + " cubes");
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	// Answers each request frame [length 4][body] until the client closes the connection
	static void serve(Socket socket) {
		try (socket) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			byte len[] = new byte[4];
			while (in.read(len, 0, 1) == 1) {
				in.readFully(len, 1, 3);
				byte body[] = new byte[ByteBuffer.wrap(len).order(ByteOrder.BIG_ENDIAN).getInt()];
				in.readFully(body);
				byte rsp[] = answer(ByteBuffer.wrap(body).order(ByteOrder.BIG_ENDIAN));
				out.write(ByteBuffer.allocate(4 + rsp.length).order(ByteOrder.BIG_ENDIAN)
						.putInt(rsp.length).put(rsp).array());
			}
		} catch (IOException | RuntimeException e) {
			System.out.println("connection ended: " + e);
		}
	}

	// Request body: [sysId 4][deviceId 2][command 4]...; the answer starts with [ret 4]
	static byte[] answer(ByteBuffer req) {
		int sysId = req.getInt();
		short deviceId = req.getShort();
		int command = req.getInt();
		String what = "command 0x" + Integer.toHexString(command) + " sysId " + sysId + " deviceId " + deviceId;
		if (command == QUERY_COMMAND) {
			ByteBuffer rsp = ByteBuffer.allocate(1 << 16).order(ByteOrder.BIG_ENDIAN);
			rsp.putInt(ENG_STS_SUCCESS).putInt(systems.size());
			for (Map.Entry<Integer, Wall> sys : systems.entrySet()) {
				Wall wall = sys.getValue();
				rsp.putInt(sys.getKey()).putInt(wall.rows()).putInt(wall.cols()).putInt(wall.cubeIds().size());
				wall.cubeIds().forEach(rsp::putShort);
				System.out.println(what + ": QUERY_COMMAND -> system " + sys.getKey() + " " + wall.rows() + "x"
						+ wall.cols() + " cubes " + wall.cubeIds());
			}
			return Arrays.copyOf(rsp.array(), rsp.position());
		}
		if (command != SEND_AND_RECV_COMMAND) {
			System.out.println(what + ": not supported");
			return ret(ENG_STS_NO_SUPPORT);
		}
		int timeout = req.getInt();
		int dataSize = req.getInt();
		ByteBuffer msg = req.slice().order(ByteOrder.LITTLE_ENDIAN);
		int msgId = msg.getShort() & 0xffff;
		int payloadLen = msg.getInt();
		msg.limit(6 + payloadLen); // the payload is as long as its declared length, no longer
		what += ": SEND_AND_RECV_COMMAND timeout " + timeout + " dataSize " + dataSize + " message 0x"
				+ Integer.toHexString(msgId) + " payloadLen " + payloadLen;
		if (sysId == 0 && deviceId == 0 && msgId == CpMsgDlpQSignalReq)
			return signal(msg, what);
		Cube cube = cubes.get(sysId + "/" + deviceId);
		if (cube == null) {
			System.out.println(what + " -> no such cube, ENG_STS_PARAM_INVALID");
			return ret(ENG_STS_PARAM_INVALID);
		}
		if (msgId == CpMsgQueryHwModelReq) {
			int boardType = msg.getInt();
			if (boardType < 0 || boardType >= cube.models().size()) {
				System.out.println(what + " board type " + boardType + " -> no model, ENG_STS_NO_SUPPORT");
				return message(msgId + 1, status(ENG_STS_NO_SUPPORT, new byte[0]));
			}
			String model = cube.models().get(boardType);
			System.out.println(what + " board type " + boardType + " -> model " + model);
			return message(msgId + 1, status(ENG_STS_SUCCESS,
					Arrays.copyOf(model.getBytes(StandardCharsets.US_ASCII), HW_MODEL_LEN)));
		}
		if (msgId == CpMsgGetEngineStatusReq) {
			System.out.println(what + " -> engine " + cube.engine());
			return message(msgId + 1, status(ENG_STS_SUCCESS, new byte[] { cube.engine() }));
		}
		System.out.println(what + " -> not supported");
		return message(msgId + 1, status(ENG_STS_NO_SUPPORT, new byte[0]));
	}

	// The wall's signal processor: payload [signalCmd 1][values], answer [signalCmd + 1][signalStatus 1][data]
	static synchronized byte[] signal(ByteBuffer msg, String what) {
		int cmd = msg.get();
		int status = ENG_STS_SUCCESS;
		byte data[] = new byte[0];
		if (cmd == CpSignalGetAllInfoReq) {
			data = signalInfo;
			what += " get all info " + Arrays.toString(signalInfo);
		} else if (cmd == CpSignalSetPositionReq) {
			int output = msg.get();
			what += " set position output " + output + " startX " + msg.getShort() + " startY " + msg.getShort()
					+ " width " + msg.getShort() + " height " + msg.getShort() + " row " + msg.get() + " col " + msg.get();
			if (output != 1 && output != 2)
				status = ENG_STS_PARAM_UP_BOUND;
		} else if (cmd == CpSignalOpenWindowReq) {
			int win = msg.get();
			what += " open window " + win + " input " + msg.get() + " signal " + msg.get() + " startX " + pair(msg)
					+ " startY " + pair(msg) + " width " + pair(msg) + " height " + pair(msg);
			if (!openWindows.add(win))
				status = ENG_STS_WINDOW_HAS_GET;
		} else if (cmd == CpSignalCloseWindowReq) {
			int win = msg.get(), type = msg.get();
			what += " close window " + win + " type " + type;
			if (type == 1)
				openWindows.clear();
			else if (type != 0)
				status = ENG_STS_NO_SUPPORT;
			else if (!openWindows.remove(win))
				status = ENG_STS_WINDOW_NOT_EXIST;
		} else {
			what += " signal command 0x" + Integer.toHexString(cmd);
			status = ENG_STS_NO_SUPPORT;
		}
		System.out.println(what + " -> signal status " + status + ", open windows " + openWindows);
		byte payload[] = ByteBuffer.allocate(2 + data.length).put((byte)(cmd + 1)).put((byte)status).put(data).array();
		return message(CpMsgDlpQSignalReq + 1, payload);
	}

	// a high,low byte pair as one number
	static int pair(ByteBuffer msg) {
		return (msg.get() & 0xff) << 8 | (msg.get() & 0xff);
	}

	static byte[] ret(int ret) {
		return ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(ret).array();
	}

	// Engine message payload: [status 2][data]
	static byte[] status(int status, byte data[]) {
		return ByteBuffer.allocate(2 + data.length).order(ByteOrder.LITTLE_ENDIAN).putShort((short)status)
				.put(data).array();
	}

	// [ret 4][messageLength 4] big-endian, then the engine message [rspId 2][dataLen 4][payload] little-endian
	static byte[] message(int rspId, byte payload[]) {
		byte msg[] = ByteBuffer.allocate(6 + payload.length).order(ByteOrder.LITTLE_ENDIAN)
				.putShort((short)rspId).putInt(payload.length).put(payload).array();
		return ByteBuffer.allocate(8 + msg.length).order(ByteOrder.BIG_ENDIAN).putInt(ENG_STS_SUCCESS)
				.putInt(msg.length).put(msg).array();
	}
}
