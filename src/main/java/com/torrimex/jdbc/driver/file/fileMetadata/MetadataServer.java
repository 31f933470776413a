package com.torrimex.jdbc.driver.file.fileMetadata;

import java.io.UnsupportedEncodingException;

public class MetadataServer {

	public static final String DEFAULT_LINE_SEPARATOR = "\n";
	public static final String DEFAULT_NUMERIC_PADDING_CHAR = " ";

	/**
	 * Each two hex digits are one byte, and the bytes are read as UTF-8: "3B" gives ";", "0D0A"
	 * gives "\r\n" and "C2A0" a no-break space.
	 */
	public static String hexStringToString(String hex) throws UnsupportedEncodingException {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(bytes, "UTF-8");
	}
}
