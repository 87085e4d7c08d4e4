/*
 * Static conversions between ints, chars, doubles and byte arrays; each byte is masked with 0xFF
 * so its sign bit does not spread into higher bits.
 */
package cn.com.eldador.Utils;

/**
 * 字节转换：本地结构与应答帧均为小端(低字节在前)；Reverse形式为大端。
 */
public class ByteTransUtils {

	// 小端字节数组(2或4字节)转int，各字节按无符号处理
	public static int bytes2Int(byte[] b) {
		int value = 0;
		// Bytes past the fourth are ignored, and a 2-byte array gives an unsigned result, e.g.
		// {0x34, 0x12} gives 0x1234 = 4660.
		for (int i = 0; i < b.length && i < 4; i++) {
			value |= (b[i] & 0xFF) << (8 * i);
		}
		return value;
	}

	// 无符号字节转char
	public static char byte2Char(byte b) {
		return (char) (b & 0xFF);
	}

	// int转4字节小端数组
	public static byte[] intToBytes(int value) {
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
	}

	// int转4字节大端数组
	public static byte[] intToReverseBytes(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	// 8字节大端数组转double
	public static double bytesToDouble(byte[] b) {
		// Needs at least 8 bytes, read as big-endian IEEE 754 bits, so 3F F0 followed by six zero
		// bytes gives 1.0.
		long bits = 0;
		for (int i = 0; i < 8; i++) {
			bits = (bits << 8) | (b[i] & 0xFF);
		}
		return Double.longBitsToDouble(bits);
	}

	public static int shortToInt(short value) {
		// Sign-extends, so (short) 0xFFFF returns -1.
		return value;
	}
}
