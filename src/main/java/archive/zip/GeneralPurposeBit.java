package archive.zip;

/**
 * Parser for the "general purpose bit" field of a ZIP entry.
 */
public final class GeneralPurposeBit {

    /**
     * Indicates that the file is encrypted.
     */
    private static final int ENCRYPTION_FLAG = 1 << 0;

    /**
     * Indicates that filenames are written in UTF-8.
     */
    private static final int UTF8_NAMES_FLAG = 1 << 11;

    private boolean languageEncodingFlag = false;
    private boolean encryptionFlag = false;

    /**
     * whether the current entry uses UTF8 for file name and comment.
     * @return whether the current entry uses UTF8 for file name and comment.
     */
    public boolean usesUTF8ForNames() {
        return languageEncodingFlag;
    }

    /**
     * whether the current entry is encrypted.
     * @return whether the current entry is encrypted
     */
    public boolean usesEncryption() {
        return encryptionFlag;
    }

    /**
     * Parses the supported flags from the given archive data.
     * @param data local file header or a central directory entry.
     * @param offset offset at which the general purpose bit starts
     * @return parsed flags
     */
    public static GeneralPurposeBit parse(final byte[] data, final int offset) {
        final int generalPurposeFlag = ZipShort.fromBytesAt(data, offset);
        GeneralPurposeBit b = new GeneralPurposeBit();
        b.languageEncodingFlag = (generalPurposeFlag & UTF8_NAMES_FLAG) != 0;
        b.encryptionFlag = (generalPurposeFlag & ENCRYPTION_FLAG) != 0;
        return b;
    }
}
