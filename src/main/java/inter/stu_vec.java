/*
 * Serializes values into a byte Vector and reads them back from an iterator, converting through
 * ByteUtil, and exchanges a built command over a CtlSock. Callers build a command with the append
 * overloads, pass it to process, then walk the response with successive truncate calls, each
 * consuming bytes from the same iterator.
 */
package inter;

import java.util.Iterator;
import java.util.Vector;

import typeConversion.ByteUtil;

public class stu_vec {

	public static void append(Vector<Byte> vec, short val) {
		byte b[] = ByteUtil.shtonb(val);
		for (int i = 0; i < b.length; i ++)
			vec.addElement(b[i]);
	}
	
	public static void append(Vector<Byte> vec, int val) {
		byte b[] = ByteUtil.ihtonb(val);
		for (int i = 0; i < b.length; i ++)
			vec.addElement(b[i]);
	}
	
	public static void append(Vector<Byte> vec, byte val) {
		vec.addElement(val);
	}
	
	public static void append(Vector<Byte> vec, byte val[]) {
		byte b[] = ByteUtil.htonb(val);
		for (int i = 0; i < b.length; i ++)
			vec.addElement(b[i]);
	}
	
	// Prefixes the command with its 4-byte length, sends it and strips the length prefix from the response.
	public static synchronized boolean process(CtlSock ctlsock, 
			Vector<Byte> vecCom, Vector<Byte> vecRsp){ 
		try{
			// The length counts only the command bytes, not the prefix. Inserting at indexes 0, 1,
			// ... keeps the prefix bytes in order ahead of the command, and vecCom stays modified
			// after the call.
			int isize = vecCom.size();
			byte b[] = ByteUtil.ihtonb(isize);
			for (int i = 0; i < b.length; i ++) {
				vecCom.add(i, b[i]);
			}
			if(ctlsock.write_n(vecCom)) {
				if (ctlsock.read_n(vecRsp, 0)) {
					for (int i = 0; i < b.length; i ++) {
						// Drops as many leading bytes as the request prefix had; a shorter
						// response throws, and the catch turns that into false.
						vecRsp.remove(0);
					}
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * The passed value only selects this overload; bytes missing from the iterator stay 0.
	 */
	public static short truncate(Iterator<Byte> iterator, short val) {
		byte b[] = new byte[2];
		for (int i = 0; i < 2; i ++) {
			if(iterator.hasNext())
				b[i] = iterator.next();
		}
		return ByteUtil.bhtons(b);
	}
	
	public static int truncate(Iterator<Byte> iterator, int val) {
		byte b[] = new byte[4];
		for (int i = 0; i < 4; i ++) {
			if(iterator.hasNext())
				b[i] = iterator.next();
		}
		return ByteUtil.bhtoni(b);
	}
	
	/**
	 * val is the fallback returned when the iterator is exhausted.
	 */
	public static byte truncate(Iterator<Byte> iterator, byte val) {
		if(iterator.hasNext())
			val = iterator.next();
		return val;
	}
	
	/**
	 * The length of val sets how many bytes are read.
	 */
	public static byte[] truncate(Iterator<Byte> iterator, byte val[]) {
		byte b[] = new byte[val.length];
		for (int i = 0; i < val.length; i ++) {
			if(iterator.hasNext())
				b[i] = iterator.next();
		}
		return ByteUtil.htonb(b);
	}
}
