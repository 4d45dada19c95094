/*
 * Checks PhoneCodec's two jobs: encode leaves ordinary names, ID numbers and phone numbers
 * unchanged but percent-escapes % and newlines, and decode reverses it while leaving a stray %
 * alone; encodeToBitmap draws a 300-pixel black-on-white QR image.
 */
package com.renverix.clients.mobilecarticket.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneCodecTest {

	@Test
	public void typedTextStaysAsItIsAndRoundTrips() {
		for (String typed : new String[] { "张三", "Li Si", "11010519491231002X", "13800000001" }) {
			assertEquals(typed, PhoneCodec.encode(typed));
			assertEquals(typed, PhoneCodec.decode(typed));
		}
		String odd = "50%\n王五%25";
		assertEquals("50%25%0A王五%2525", PhoneCodec.encode(odd));
		assertEquals(odd, PhoneCodec.decode(PhoneCodec.encode(odd)));
		// A trailing % with nothing after it to decode stays as it is.
		assertEquals("100%", PhoneCodec.decode("100%"));
	}

	@Test
	public void barcodeBecomesABlackOnWhiteQrCode() {
		Bitmap qr = PhoneCodec.encodeToBitmap("2013091812345678");
		assertEquals(300, qr.getWidth());
		assertEquals(0xffffffff, qr.getPixel(0, 0)); // quiet zone
		assertEquals(0xff000000, qr.getPixel(50, 50)); // corner finder pattern
	}
}
