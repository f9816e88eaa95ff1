/*
 * Converts an int to a big-endian byte array of a chosen length, and converts such an array back
 * to an int.
 */
package org.norvotor.server.tool;

/**
 * 整数与字节数组的转换，高位在前
 */
public class ByteUtil {

	/** 把整数写成length个字节 */
	public static byte[] integerToBytes(int value, int length) {
		byte[] bytes = new byte[length];
		// Fills from the last byte, so 258 with length 2 gives {1, 2}; lengths over 4 get leading
		// zeros and lengths under 4 lose the high bytes.
		for (int i = length - 1; i >= 0; i--) {
			bytes[i] = (byte) value;
			value >>>= 8;
		}
		return bytes;
	}

	/** 把字节数组读成整数 */
	public static int bytesToInteger(byte[] bytes) {
		int value = 0;
		for (byte b : bytes) {
			value = (value << 8) | (b & 0xff);
		}
		return value;
	}
}
