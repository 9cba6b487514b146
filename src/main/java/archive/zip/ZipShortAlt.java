package archive.zip;

/**
 * Utility class that represents a two byte integer with conversion
 * rules for the little endian byte order of ZIP files.
 */
public final class ZipShortAlt implements Cloneable {

    /**
     * Any int passed to the int constructor is stored unchecked. Values outside 0 to 65535 compare
     * by the full int but serialize as only their low 16 bits.
     */
    private final int value;


    /**
     * Create instance from a number.
     * @param value the int to store as a ZipShort
     */
    public ZipShortAlt(int value) {
        this.value = value;
    }

    /**
     * Create instance from bytes.
     * @param bytes the bytes to store as a ZipShort
     * @param offset the offset to start
     */
    public ZipShortAlt(byte[] bytes, int offset) {
        value = fromBytesAtAlt(bytes, offset);
    }

    /**
     * Get value as two bytes in little endian byte order.
     * @return the value as a a two byte array in little endian byte order
     */
    public byte[] getBytes() {
        byte[] result = new byte[2];
        putValue(value, result, 0);
        return result;
    }

    /**
     * Get value as Java int.
     * @return value as a Java int
     */
    public int getValue() {
        return value;
    }


    /**
     * Get value as two bytes in little endian byte order.
     * @param value the Java int to convert to bytes
     * @return the converted int as a byte array in little endian byte order
     */
	public static byte[] toBytes(int value) {
		byte result[] = new byte[2];
		result[0] = (byte) (value&0xFF);
		// Keeps only bits 8 to 15 for the second byte, so 0x1FFFF becomes {0xFF, 0xFF}.
		result[1] = (byte) ((value&0xFF00)>>8);
		return result;
	}

    
    /**
     * Get value from first two bytes.
     * @param bytes the array of bytes from which to create the ZipShort
     * @return the ZipShort value represented by bytes
     */
    public static int fromBytes(byte[] bytes) {
        return fromBytesAtAlt(bytes, 0);
    }


    /**
     * Creates a ZipShort initialized from the specified
     * elements of the byte array.
     *
     * @param buf the array of bytes from which to create the ZipShort
     * @param offset the offset of the first element of buf to be used
     * @return the ZipShort value represented by bytes in the buffer
     */
    public static int fromBytesAtAlt(byte[] buf, int offset) {
    	// Masking with 0xFF and 0xFF00 stops the signed byte values from sign-extending. For
    	// example, {0xFF, 0x80} reads as 0x80FF = 33023, never a negative number. Both buf[offset]
    	// and buf[offset+1] must exist.
    	return (buf[offset+1] << 8) & 0xFF00 | buf[offset]  & 0xFF;
    }

    /**
     * Put value as two bytes at offset in little endian byte order.
     * @param value the Java int to convert to bytes
     * @param buf the output buffer
     * @param offset The offset within the output buffer of the first byte to be written.
     *               must be non-negative and no larger than <tt>buf.length-2</tt>
     */
    public static void putValue(int value, byte[] buf, int offset) {
        buf[offset] = (byte) (value & 0xFF);
        // Writes little endian order: low byte at offset, high byte at offset + 1.
        buf[offset + 1] = (byte) ((value & 0xFF00) >> 8);
    }

    /**
     * Override clone.
     * @return cloned instance.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // impossible
            throw new RuntimeException(e);
        }
    }

    /**
     * Override equals.
     * @param o The object to compare to.
     * @return true if the objects are equal.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof ZipShortAlt && value == ((ZipShortAlt) o).getValue();
    }

    /**
     * Override hashcode.
     * @return The hashcode for this object.
     */
    @Override
    public int hashCode() {
        // Returns the stored value so that equal instances hash alike.
        return value;
    }
    @Override
    public String toString() {
    	return "ZipShort value: "+value;
    }


}
