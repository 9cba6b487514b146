package archive.zip;

/**
 * Utility class that converts four byte integers with the little
 * endian byte order of ZIP files.
 */
public final class ZipLong {

    /**
     * Get value as four bytes in little endian byte order.
     * @param value the value to convert
     * @return value as four bytes in little endian byte order
     */
    public static byte[] toBytes(long value) {
        byte[] result = new byte[4];
        putValue(value, result, 0);
        return result;
    }

    /**
     * Helper method to get the value as a Java long from four bytes
     * starting at given array offset.
     * @param bytes the array of bytes
     * @param offset the offset to start
     * @return the corresponding Java long value, always in 0 to 0xFFFFFFFF
     */
    public static long fromBytesAt(byte[] bytes, int offset) {
        long value = (bytes[offset + 3] << 24) & 0xFF000000L;
        value += (bytes[offset + 2] << 16) & 0xFF0000;
        value += (bytes[offset + 1] << 8) & 0xFF00;
        value += bytes[offset] & 0xFF;
        return value;
    }

    /**
     * Put value as four bytes at offset in little endian byte order.
     * @param value the Java long to convert to bytes; only the low 32 bits are written
     * @param buf the output buffer
     * @param offset The offset within the output buffer of the first byte to be written.
     *               must be non-negative and no larger than <tt>buf.length-4</tt>
     */
    public static void putValue(long value, byte[] buf, int offset) {
        buf[offset] = (byte) (value & 0xFF);
        buf[offset + 1] = (byte) ((value & 0xFF00) >> 8);
        buf[offset + 2] = (byte) ((value & 0xFF0000) >> 16);
        buf[offset + 3] = (byte) ((value & 0xFF000000L) >> 24);
    }
}
