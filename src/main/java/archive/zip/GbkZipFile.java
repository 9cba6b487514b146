package archive.zip;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipException;

/**
 * Reads the central directory of a ZIP file whose names are not in UTF-8, GBK
 * by default. Only the entries are listed; the data is not read.
 */
public class GbkZipFile {

    private static final long CFH_SIG = 0x02014b50L;
    private static final long EOCD_SIG = 0x06054b50L;
    /** Length of the end of central directory record without its comment. */
    private static final int EOCD_LENGTH = 22;
    /** Length of a central file header without name, extra field and comment. */
    private static final int CFH_LENGTH = 46;

    private final List<GbkZipEntry> entries = new ArrayList<GbkZipEntry>();
    private final ZipEncodings.ZipEncoding zipEncoding;
    private final RandomAccessFile archive;

    /**
     * Opens the given file and reads its central directory with GBK names.
     * @param f the archive
     * @throws IOException if the file cannot be read or is not a ZIP file
     */
    public GbkZipFile(File f) throws IOException {
        this(f.getAbsolutePath(), "GBK");
    }

    /**
     * Opens the named file and reads its central directory.
     * @param name name of the archive
     * @param encoding the encoding of the names and comments not flagged as UTF-8
     * @throws IOException if the file cannot be read or is not a ZIP file
     */
    public GbkZipFile(String name, String encoding) throws IOException {
        zipEncoding = ZipEncodings.getZipEncoding(encoding);
        archive = new RandomAccessFile(name, "r");
        boolean success = false;
        try {
            populateFromCentralDirectory();
            success = true;
        } finally {
            if (!success) {
                archive.close();
            }
        }
    }

    /**
     * Returns all entries in the order of the central directory.
     * @return all entries
     */
    public Enumeration<GbkZipEntry> getEntries() {
        return Collections.enumeration(entries);
    }

    /**
     * Closes the archive.
     * @throws IOException if an error occurs closing the archive
     */
    public void close() throws IOException {
        archive.close();
    }

    /**
     * Closes a zipfile quietly; null is ignored.
     * @param zipfile file to close
     */
    public static void closeQuietly(GbkZipFile zipfile) {
        if (zipfile != null) {
            try {
                zipfile.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Finds the end of central directory record, which ends the file except for a
     * comment of at most 65535 bytes, then reads every central file header.
     */
    private void populateFromCentralDirectory() throws IOException {
        long length = archive.length();
        int tailLength = (int) Math.min(length, EOCD_LENGTH + 0xFFFF);
        byte[] tail = new byte[tailLength];
        archive.seek(length - tailLength);
        archive.readFully(tail);
        int eocd = tailLength - EOCD_LENGTH;
        while (eocd >= 0 && ZipLong.fromBytesAt(tail, eocd) != EOCD_SIG) {
            eocd--;
        }
        if (eocd < 0) {
            throw new ZipException("archive is not a ZIP archive");
        }
        long cdSize = ZipLong.fromBytesAt(tail, eocd + 12);
        long cdOffset = ZipLong.fromBytesAt(tail, eocd + 16);

        byte[] cd = new byte[(int) cdSize];
        archive.seek(cdOffset);
        archive.readFully(cd);
        int off = 0;
        while (off + CFH_LENGTH <= cd.length && ZipLong.fromBytesAt(cd, off) == CFH_SIG) {
            off = readCentralFileHeader(cd, off);
        }
    }

    /**
     * Reads the central file header at off into a new entry.
     * @return the offset of the next header
     */
    private int readCentralFileHeader(byte[] cd, int off) throws IOException {
        GeneralPurposeBit gpb = GeneralPurposeBit.parse(cd, off + 8);
        ZipEncodings.ZipEncoding encoding =
            gpb.usesUTF8ForNames() ? ZipEncodings.UNICODE_ENCODING : zipEncoding;
        int nameLen = ZipShort.fromBytesAt(cd, off + 28);
        int extraLen = ZipShort.fromBytesAt(cd, off + 30);
        int commentLen = ZipShort.fromBytesAt(cd, off + 32);

        int pos = off + CFH_LENGTH;
        byte[] nameBytes = copyOf(cd, pos, nameLen);
        pos += nameLen;
        GbkZipEntry ze = new GbkZipEntry(encoding.decode(nameBytes));
        ze.setGeneralPurposeBit(gpb);
        ze.setMethod(ZipShort.fromBytesAt(cd, off + 10));
        ze.setTime(ZipUtils.dosToJavaTime(ZipLong.fromBytesAt(cd, off + 12)));
        ze.setCompressedSize(ZipLong.fromBytesAt(cd, off + 20));
        ze.setSize(ZipLong.fromBytesAt(cd, off + 24));

        parseExtraFields(ze, cd, pos, extraLen);
        pos += extraLen;
        byte[] commentBytes = copyOf(cd, pos, commentLen);
        pos += commentLen;
        ze.setComment(encoding.decode(commentBytes));

        ZipUtils.applyUnicodeExtras(ze, nameBytes, commentBytes);
        entries.add(ze);
        return pos;
    }

    /**
     * Parses the extra fields this package knows into the entry and skips the others.
     */
    private static void parseExtraFields(GbkZipEntry ze, byte[] data, int start, int length)
            throws ZipException {
        int pos = start;
        int end = start + length;
        while (pos + 4 <= end) {
            ZipShort headerId = new ZipShort(data, pos);
            int dataLen = ZipShort.fromBytesAt(data, pos + 2);
            if (pos + 4 + dataLen > end) {
                break;
            }
            ZipExtraField field = createExtraField(headerId);
            if (field != null) {
                field.parseFromLocalFileData(data, pos + 4, dataLen);
                ze.addExtraField(field);
            }
            pos += 4 + dataLen;
        }
    }

    /**
     * Creates an empty extra field for a known header id.
     * @return null for an unknown header id
     */
    private static ZipExtraField createExtraField(ZipShort headerId) {
        switch (headerId.getValue()) {
            case 0x756e:
                return new ZipLocalFileHeader();
            case 0x7075:
                return new UnicodePathExtraField();
            case 0x6375:
                return new UnicodeCommentExtraField();
            default:
                return null;
        }
    }

    private static byte[] copyOf(byte[] data, int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(data, offset, result, 0, length);
        return result;
    }
}
