/*
 * Starts a VCL3 protocol server as a separate java process once for the class and waits until its
 * port accepts connections. Each test then opens its own VCL3QuasaTia to that server, checks one
 * job against the wall data the server loaded, and calls ProcessCancel. The server process and its
 * port are held in static fields and shared by every test. The window tests close every window
 * they open, so their results do not depend on the order JUnit runs them in.
 */
package quasatia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import engine.CpComm;

// The jobs of VCL3QuasaTia against the VCL3 server stand-in, stubs/Vcl3Server.java on stubs/wall.txt
public class VCL3QuasaTiaTest {

	private static Process m_server;
	private static int m_port;

	@BeforeClass
	public static void startServer() throws Exception {
		// Binding port 0 lets the OS pick a free port; the socket is closed again so the server
		// can bind it.
		m_port = freePort();
		// The server runs from source through the JDK's java launcher. Its relative paths resolve
		// against the working directory, so the tests need the project root as their working
		// directory, and the server's output goes to target/vcl3-server.log.
		m_server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/Vcl3Server.java",
				String.valueOf(m_port), "stubs/wall.txt")
				.redirectErrorStream(true).redirectOutput(new File("target/vcl3-server.log")).start();
		// Polls every 100 ms for up to 60 s.
		long deadline = System.currentTimeMillis() + 60000;
		while (true) {
			// A probe connection that succeeds is closed at once by try-with-resources, and
			// startup is then done.
			try (Socket s = new Socket("127.0.0.1", m_port)) {
				return;
			} catch (Exception e) {
				// Gives up early if the server process has already exited.
				if (!m_server.isAlive() || System.currentTimeMillis() > deadline)
					throw new IllegalStateException("the stand-in did not start; see target/vcl3-server.log");
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopServer() {
		// The server was started once for the class, so it is stopped once, after all the tests.
		m_server.destroy();
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static VCL3QuasaTia connect() {
		VCL3QuasaTia vcl = new VCL3QuasaTia("127.0.0.1", m_port);
		// Asserting the link here makes a failed connection fail the test at once rather than at a
		// later call.
		assertTrue(vcl.getLinked());
		return vcl;
	}

	private static String model(String name) {
		// Builds the expected model: the name followed by HW_MODEL_LEN minus its length NULs, for
		// example "DLP-50M" plus HW_MODEL_LEN - 7. A name longer than HW_MODEL_LEN makes repeat
		// get a negative count and throw IllegalArgumentException.
		return name + "\0".repeat(VCL3QuasaTia.HW_MODEL_LEN - name.length());
	}

	@Test
	public void connectsAndCancels() throws Exception {
		VCL3QuasaTia vcl = connect();
		vcl.ProcessCancel();
		assertFalse(vcl.getLinked());
		assertNull(vcl.getIp());
	}

	@Test
	public void portWithoutServerIsNotLinked() throws Exception {
		// Nothing listens on a fresh free port, so the instance must not link. ProcessCancel must
		// then still return without throwing.
		VCL3QuasaTia vcl = new VCL3QuasaTia("127.0.0.1", freePort());
		assertFalse(vcl.getLinked());
		vcl.ProcessCancel();
	}

	@Test
	public void listsWallsAndCubes() throws Exception {
		VCL3QuasaTia vcl = connect();
		Vector<CpComm.SYS_INFO> vecSys = new Vector<CpComm.SYS_INFO>();
		assertTrue(vcl.QueryAllSystem(vecSys));
		assertEquals(2, vecSys.size());
		CpComm.SYS_INFO sys1 = vecSys.get(0), sys2 = vecSys.get(1);
		// The fields are widened to int for a single comparison. System 1 is 2 x 2 with four cubes
		// and system 2 is 2 x 3 with six, both in the order the server lists them.
		assertArrayEquals(new int[] { 1, 2, 2 }, new int[] { sys1.sysID, sys1.uiRow, sys1.uiCol });
		// toArray gives an Object[] of Short, which assertArrayEquals compares element by element
		// with equals.
		assertArrayEquals(new Short[] { 0, 1, 100, 101 }, sys1.vecCubID.toArray());
		assertArrayEquals(new int[] { 2, 2, 3 }, new int[] { sys2.sysID, sys2.uiRow, sys2.uiCol });
		assertArrayEquals(new Short[] { 0, 1, 2, 100, 101, 102 }, sys2.vecCubID.toArray());
		vcl.ProcessCancel();
	}

	@Test
	public void readsHardwareModel() throws Exception {
		VCL3QuasaTia vcl = connect();
		// No setSysId call is made here, yet devices 101 and 0 are found. Device 102 exists only
		// in system 2 and is not found this way.
		assertEquals(model("DLP-50M"), vcl.GetHardwareTypeInfo((short)101, CpComm.CP_BOARD_TYPE.CpBoardTypeMain));
		assertEquals(model("RP-PROC-2"), vcl.GetHardwareTypeInfo((short)0, CpComm.CP_BOARD_TYPE.CpBoardTypeProc));
		// a board with no model, and a device the wall does not have
		assertEquals("", vcl.GetHardwareTypeInfo((short)1, CpComm.CP_BOARD_TYPE.CpBoardTypeProc));
		// An unknown device gives the same empty string as a board without a model, not null.
		assertEquals("", vcl.GetHardwareTypeInfo((short)999, CpComm.CP_BOARD_TYPE.CpBoardTypeMain));
		vcl.ProcessCancel();
	}

	@Test
	public void tellsEngineState() throws Exception {
		VCL3QuasaTia vcl = connect();
		// The result is an int: 1 means on and 0 means off. An unknown device also gives 0, so 0
		// alone does not tell an off engine from a missing one.
		assertEquals(1, vcl.IsEnginePowerOn((short)100));
		assertEquals(0, vcl.IsEnginePowerOn((short)101));
		assertEquals(0, vcl.IsEnginePowerOn((short)999));
		vcl.ProcessCancel();
	}

	@Test
	public void systemIdSelectsTheWall() throws Exception {
		VCL3QuasaTia vcl = connect();
		assertEquals("", vcl.GetHardwareTypeInfo((short)102, CpComm.CP_BOARD_TYPE.CpBoardTypeMain));
		assertEquals(0, vcl.IsEnginePowerOn((short)102));
		// Changes the system for every later call on this instance.
		vcl.setSysId(2);
		assertEquals(model("DLP-70L-HB"), vcl.GetHardwareTypeInfo((short)102, CpComm.CP_BOARD_TYPE.CpBoardTypeMain));
		assertEquals(1, vcl.IsEnginePowerOn((short)102));
		vcl.ProcessCancel();
	}

	@Test
	public void readsSignalInfo() throws Exception {
		VCL3QuasaTia vcl = connect();
		CpComm.CpSignalInfo info = new CpComm.CpSignalInfo();
		assertTrue(vcl.GetSignalInfo(info));
		// The six bytes in order: inputs 1 to 4, the output count, then pix.
		assertArrayEquals(new byte[] { 1, 2, 0, 3, 1, 4 }, new byte[] { info.ucInput1, info.ucInput2, info.ucInput3,
				info.ucInput4, info.ucOutputNum, info.ucPix });
		vcl.ProcessCancel();
	}

	@Test
	public void placesSignal() throws Exception {
		VCL3QuasaTia vcl = connect();
		assertTrue(vcl.SetSignalPosition((byte)2, (short)0, (short)540, (short)1920, (short)1080, (byte)1, (byte)0));
		// the outputs are 1 and 2
		assertFalse(vcl.SetSignalPosition((byte)3, (short)0, (short)540, (short)1920, (short)1080, (byte)1, (byte)0));
		vcl.ProcessCancel();
	}

	/**
	 * Only the window ID varies, so two calls with the same ID exercise the already-open case.
	 */
	private static boolean open(VCL3QuasaTia vcl, int winId) {
		// startX 256, startY 0, width 1920, height 1080 as high,low byte pairs
		return vcl.OpenSignalWindow((byte)winId, (byte)2, (byte)1, (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x00,
				(byte)0x07, (byte)0x80, (byte)0x04, (byte)0x38);
	}

	@Test
	public void opensSignalWindow() throws Exception {
		VCL3QuasaTia vcl = connect();
		assertTrue(open(vcl, 1));
		assertFalse(open(vcl, 1)); // already open
		assertTrue(vcl.CloseSignalWindow((byte)1, (byte)0));
		vcl.ProcessCancel();
	}

	@Test
	public void closesSignalWindows() throws Exception {
		VCL3QuasaTia vcl = connect();
		assertTrue(open(vcl, 2));
		assertTrue(open(vcl, 3));
		assertTrue(vcl.CloseSignalWindow((byte)2, (byte)0));
		assertFalse(vcl.CloseSignalWindow((byte)2, (byte)0)); // not open
		assertTrue(vcl.CloseSignalWindow((byte)0, (byte)1)); // every open window
		// Closing every window in the previous step also removed window 3.
		assertFalse(vcl.CloseSignalWindow((byte)3, (byte)0));
		vcl.ProcessCancel();
	}
}
