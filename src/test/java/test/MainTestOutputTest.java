package test;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MainTestOutputTest {

	// MainTest prints the engine's little-endian conversions: -4078 as {0x12, 0xF0}, {0x08, 0xA0} as 0xA008
	@Test
	public void printsByteConversions() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			MainTest.main(new String[0]);
		} finally {
			// Restore in finally, so a throwing main does not leave later tests printing into buf.
			System.setOut(out);
		}
		// println ends lines with the platform separator, so the expected text uses it as well.
		String nl = System.lineSeparator();
		assertEquals("high = -16;low = 18" + nl + "255" + nl + "-24568" + nl, buf.toString());
	}
}
