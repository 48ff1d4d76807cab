// Example: the VCL3QuasaTia jobs against a VCL3 server (or stubs/Vcl3Server.java).
// Run from the build: java -cp target/classes examples/WallExample.java 127.0.0.1 <port>
import java.util.Vector;

import engine.CpComm;
import quasatia.VCL3QuasaTia;

public class WallExample {

	public static void main(String[] args) throws Exception {
		// args[0] is the host and args[1] the port, and both are required. The constructor's link
		// result is only printed through getLinked, and the example carries on even when it is
		// false.
		VCL3QuasaTia vcl = new VCL3QuasaTia(args[0], Integer.parseInt(args[1]));
		System.out.println("linked: " + vcl.getLinked());

		Vector<CpComm.SYS_INFO> vecSys = new Vector<CpComm.SYS_INFO>();
		// The boolean result is printed, and the systems found are appended to vecSys, each with
		// its rows, columns and cube IDs.
		System.out.println("query all systems: " + vcl.QueryAllSystem(vecSys));
		for (CpComm.SYS_INFO sys : vecSys) {
			System.out.println("system " + sys.sysID + ": " + sys.uiRow + " x " + sys.uiCol + ", cubes " + sys.vecCubID);
			// Per-cube calls act on the selected system, so setSysId must come before the inner
			// loop; a cube of system 2 is unknown until setSysId(2).
			vcl.setSysId(sys.sysID);
			for (short deviceId : sys.vecCubID) {
				String model = vcl.GetHardwareTypeInfo(deviceId, CpComm.CP_BOARD_TYPE.CpBoardTypeMain);
				// The model comes back padded with '\0' characters, and trim strips them because
				// it removes every character up to ' '.
				System.out.println("  cube " + deviceId + ": main board " + model.trim() + ", engine on "
						+ vcl.IsEnginePowerOn(deviceId));
			}
		}

		CpComm.CpSignalInfo info = new CpComm.CpSignalInfo();
		System.out.println("signal info: " + vcl.GetSignalInfo(info) + ": inputs " + info.ucInput1 + " " + info.ucInput2
				+ " " + info.ucInput3 + " " + info.ucInput4 + ", output " + info.ucOutputNum + ", pix " + info.ucPix);
		System.out.println("place signal on output 1 at 0,0 1920x1080: "
				+ vcl.SetSignalPosition((byte)1, (short)0, (short)0, (short)1920, (short)1080, (byte)0, (byte)0));
		// startX 0, startY 0, width 1920 (0x0780), height 1080 (0x0438) as high,low byte pairs
		System.out.println("open window 1: " + vcl.OpenSignalWindow((byte)1, (byte)1, (byte)1, (byte)0, (byte)0,
				(byte)0, (byte)0, (byte)0x07, (byte)0x80, (byte)0x04, (byte)0x38));
		// A second argument of 0 closes only window 1; 1 would close every open window.
		System.out.println("close window 1: " + vcl.CloseSignalWindow((byte)1, (byte)0));

		vcl.ProcessCancel();
		// After ProcessCancel, getLinked reports false.
		System.out.println("disconnected, linked: " + vcl.getLinked());
	}
}
