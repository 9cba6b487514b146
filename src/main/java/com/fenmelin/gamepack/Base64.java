/*
 * Decodes base-64 bytes through Base64Decoder into a buffer sized for the largest possible result,
 * then trims that buffer to the length actually decoded.
 */
package com.fenmelin.gamepack;

public class Base64 {
	private Base64() {

	}

	public static byte[] decode(byte[] input, int flags) {
		return decode(input, 0, input.length, flags);
	}

	public static byte[] decode(byte[] input, int offset, int len, int flags) {
		// len * 3 / 4 is the most output len characters can give: 8 characters give 6 bytes, while
		// padding makes the real length shorter, so 4 characters ending in == fill 1 of 3 bytes.
		Base64Decoder d = new Base64Decoder(flags, new byte[len * 3 / 4]);
		if (!d.process(input, offset, len, true)) {
			throw new IllegalArgumentException("bad base-64");
		}

		byte[] out = d.output;
		if (d.length != out.length) {
			byte[] temp = new byte[d.length];
			System.arraycopy(out, 0, temp, 0, d.length);
			out = temp;
		}
		return out;
	}

}
