/*
 * Escapes and unescapes text with a percent scheme, and renders text as a QR bitmap. decode
 * reverses encode, and both pass null through as null.
 */
package com.renverix.clients.mobilecarticket.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The codec that passenger names, ID numbers and phone numbers go through between the screens,
 * the database and the train service: '%' and control characters travel as %XX (two hex
 * digits of the character), every other character as it is. It also draws barcodes as QR codes.
 */
public final class PhoneCodec {

	public static String encode(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '%' || c < 0x20) {
				// Example: a newline (0x0A) becomes %0A and '%' becomes %25, so a%b is sent as
				// a%25b.
				sb.append(String.format("%%%02X", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String decode(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A '%' is read as an escape only when two hex digits of either case follow it; a
			// trailing %4 or %zz stays as it is, and any %XX in the input is turned back into its
			// character.
			if (c == '%' && i + 2 < text.length() && isHex(text.charAt(i + 1)) && isHex(text.charAt(i + 2))) {
				sb.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	/** The QR code of the text, black on white, or null when it cannot be encoded. */
	public static Bitmap encodeToBitmap(String text) {
		try {
			// 300 by 300 is the requested size; the width and height are read back from the
			// matrix, which fills the ARGB pixel array row by row at index y * width + x.
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			return null;
		}
	}
}
