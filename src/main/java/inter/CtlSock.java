package inter;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

import typeConversion.ByteUtil;

// TCP connection to the VCL3 server
public class CtlSock {

	private Socket m_socket;

	// Connects to the server; false when it cannot be reached
	public boolean connect(String strIp, int port) {
		try {
			// Any failure, an unknown host or a refused connection alike, leaves m_socket null and
			// gives false.
			m_socket = new Socket(strIp, port);
			return true;
		} catch (Exception e) {
			m_socket = null;
			return false;
		}
	}

	public void disconnect() throws IOException {
		if (m_socket != null)
			m_socket.close();
		m_socket = null;
	}

	// Writes all the bytes, in order
	public boolean write_n(Vector<Byte> vec) {
		try {
			byte b[] = new byte[vec.size()];
			for (int i = 0; i < b.length; i ++)
				b[i] = vec.get(i);
			// When not connected, m_socket is null; the exception is caught and gives false.
			m_socket.getOutputStream().write(b);
			m_socket.getOutputStream().flush();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// Reads one whole response, its 4-byte length field included; timeout in ms, 0 for none
	public boolean read_n(Vector<Byte> vec, int timeout) {
		try {
			m_socket.setSoTimeout(timeout);
			DataInputStream in = new DataInputStream(m_socket.getInputStream());
			byte len[] = new byte[4];
			in.readFully(len);
			// The big-endian length counts the body only: 00 00 00 08 reads 8 more bytes, and 12
			// are appended to vec.
			byte b[] = new byte[ByteUtil.bhtoni(len)];
			in.readFully(b);
			// Appended after what vec already holds, length field first.
			for (int i = 0; i < len.length; i ++)
				vec.addElement(len[i]);
			for (int i = 0; i < b.length; i ++)
				vec.addElement(b[i]);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
