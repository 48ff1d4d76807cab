/*
 * Prints the results of a few ByteUtil conversions and builds a 3x3 grid of IDs as a manual check;
 * nothing is asserted.
 */
package test;

import java.util.Vector;

import typeConversion.ByteUtil;

public class MainTest {

	public static void main(String[] args) {
		short posX = -4078;
		byte[] by = ByteUtil.sntohb(posX);		
		byte high_startX = (byte)(by[1]&0xff);
		byte low_startX = by[0];
		
		
		System.out.println("high = "+high_startX+";low = "+low_startX);
		System.out.println(0xFF);
		
		int mRow = 3;
		int mCol =3;
		Vector<Short> cubeID = new Vector<Short>();
		for (int irow = 0; irow < mRow; irow++)
		{
			for (int icol = 0; icol < mCol; icol++)
			{
				// Row 2, column 1 gives 201.
				short deviceID = (short) (irow * 100 + icol);
				cubeID.add(deviceID);
			}
		}
		
		byte b[] = new byte[2];
		b[0] = 8;
		b[1] = (byte)0xA0;
		
		
		short ss = ByteUtil.bntohs(b);
		System.out.println(ss);
	}

}
