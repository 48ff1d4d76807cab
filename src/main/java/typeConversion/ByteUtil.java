package typeConversion;

// Byte order conversions: "hton" names write and read network (big-endian) order,
// "ntoh" names the engine messages' little-endian order.
public class ByteUtil {

	// short to 2 big-endian bytes
	public static byte[] shtonb(short val) {
		byte b[] = new byte[2];
		// The cast keeps the low 8 bits: 0x0780 gives {0x07, 0x80}.
		b[0] = (byte)(val >> 8);
		b[1] = (byte)val;
		return b;
	}

	// int to 4 big-endian bytes
	public static byte[] ihtonb(int val) {
		byte b[] = new byte[4];
		for (int i = 0; i < 4; i ++)
			b[i] = (byte)(val >> (24 - 8 * i));
		return b;
	}

	// 2 big-endian bytes to short
	public static short bhtons(byte b[]) {
		// & 0xff stops sign extension: {0x07, 0x80} gives 1920, where 0x80 alone would be -128.
		return (short)(((b[0] & 0xff) << 8) | (b[1] & 0xff));
	}

	// 4 big-endian bytes to int
	public static int bhtoni(byte b[]) {
		int val = 0;
		for (int i = 0; i < 4; i ++)
			val = (val << 8) | (b[i] & 0xff);
		return val;
	}

	// short to 2 little-endian bytes
	public static byte[] sntohb(short val) {
		byte b[] = new byte[2];
		// -4078 is 0xF012, so this gives {0x12, 0xF0}.
		b[0] = (byte)val;
		b[1] = (byte)(val >> 8);
		return b;
	}

	// int to 4 little-endian bytes
	public static byte[] intohb(int val) {
		byte b[] = new byte[4];
		for (int i = 0; i < 4; i ++)
			b[i] = (byte)(val >> (8 * i));
		return b;
	}

	// 2 little-endian bytes to short
	public static short bntohs(byte b[]) {
		// {0x08, 0xA0} is 0xA008, which as a short is -24568.
		return (short)(((b[1] & 0xff) << 8) | (b[0] & 0xff));
	}

	// a byte array has no byte order: the same bytes, in the same order
	public static byte[] htonb(byte b[]) {
		// A copy, so later changes to either array leave the other as it was.
		return b.clone();
	}
}
