package archive.zip;

import java.util.zip.ZipException;

/**
 * Common base of the Info-ZIP Unicode path and comment extra fields: a
 * version byte (1), the CRC32 of the original name or comment bytes and
 * the UTF-8 bytes of the name or comment.
 */
public abstract class AbstractUnicodeExtraField implements ZipExtraField {

    private long nameCRC32;
    private byte[] unicodeName;

    /**
     * The CRC32 checksum of the name or comment this field was made for.
     * @return the CRC32 checksum of the original name or comment bytes
     */
    public long getNameCrc32() {
        return nameCRC32;
    }

    /**
     * The UTF-8 encoded name or comment.
     * @return a copy of the UTF-8 bytes
     */
    public byte[] getUnicodeName() {
        return ZipUtils.copyBytes(unicodeName);
    }

    @Override
    public ZipShort getLocalFileDataLength() {
        return getCentralDirectoryLength();
    }

    @Override
    public ZipShort getCentralDirectoryLength() {
        // One version byte and four CRC bytes precede the name.
        return new ZipShort(5 + (unicodeName == null ? 0 : unicodeName.length));
    }

    @Override
    public byte[] getLocalFileDataData() {
        return buildLocalFileData();
    }

    @Override
    public byte[] buildLocalFileData() {
        byte[] data = new byte[getCentralDirectoryLength().getValue()];
        data[0] = 0x01;
        ZipLong.putValue(nameCRC32, data, 1);
        if (unicodeName != null) {
            System.arraycopy(unicodeName, 0, data, 5, unicodeName.length);
        }
        return data;
    }

    @Override
    public void parseFromLocalFileData(byte[] buffer, int offset, int length)
        throws ZipException {
        if (length < 5) {
            throw new ZipException("Unicode extra data must have at least 5 bytes.");
        }
        int version = buffer[offset];
        if (version != 0x01) {
            throw new ZipException("Unsupported version [" + version
                                   + "] for Unicode extra data");
        }
        nameCRC32 = ZipLong.fromBytesAt(buffer, offset + 1);
        unicodeName = new byte[length - 5];
        System.arraycopy(buffer, offset + 5, unicodeName, 0, length - 5);
    }
}
