package com.fenmelin.gamepack;

/**
 * A stand-in for the Base64 decoder that Base64 creates. It decodes nothing: the only text it would
 * decode is the one hidden in GameAppUtils.getEncodedPayload, and that stays hidden. process
 * answers false, so Base64.decode says "bad base-64" and GameAppUtils.decodeCompressedString gives
 * null.
 */
class Base64Decoder extends ByteBlock {
	/**
	 * Where decoded bytes would go; length counts none.
	 */
	public byte[] output;

	Base64Decoder(int flags, byte[] output) {
		this.output = output;
		this.data = output;
	}

	/**
	 * Always false: nothing is decoded.
	 */
	boolean process(byte[] input, int offset, int len, boolean finish) {
		return false;
	}
}
