package com.fenmelin.gamepack;

/**
 * Nothing here ties length to data.length; callers must keep the two consistent.
 */
abstract class ByteBlock {
	/**
	 * A packed array of bytes.
	 */
	public byte[] data;
	/**
	 * The length of the block.
	 */
	public int length;
}
