/*
 * Packs lengths 0 to 65535 into two big-endian bytes and reads them back.
 */
package lorbeto.util;

public class VarLengthUtil {
	/**
	 * @param buf buf.length >= 2
	 */
	public static int parseLength(byte[] buf) {
		// For example, bytes 0x01 0x2C give 256 + 44 = 300, and the masks undo the sign extension
		// of negative bytes.
		return (buf[0] * 256 & 0xff00) + (buf[1] & 0xff);
	}

	public static void packLength(int len, byte[] buf, int offset) {
		buf[offset] = (byte) (len / 256 & 0xff);
		buf[offset + 1] = (byte) (len % 256 & 0xff);
	}	
	public static byte[] packLength(int len) {
		byte[] buf = new byte[2];
		VarLengthUtil.packLength(len, buf, 0);
		return buf;
	}
}
