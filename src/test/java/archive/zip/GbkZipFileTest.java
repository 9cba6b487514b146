/*
 * Writes small archives with ZipOutputStream in a chosen charset and reads them back through
 * GbkZipFile, checking names, directory flags, sizes and GameAppUtils.getArchiveSize. It builds an
 * Info-ZIP Unicode Path extra field (id 0x7075) by hand to check that the field replaces an entry
 * name only when its CRC matches. It also round-trips ZipLocalFileHeader data and checks that a
 * bad stored CRC is rejected.
 */
package archive.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenmelin.gamepack.GameAppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GbkZipFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each file entry gets as many zero bytes as its name has characters. For example,
     * "数据/关卡1.dat" has 10 characters and so 10 bytes, which makes the sizes predictable.
     */
    private File zip(Charset cs, ZipEntry... entries) throws IOException {
        File f = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f), cs)) {
            for (ZipEntry e : entries) {
                out.putNextEntry(e);
                if (!e.isDirectory()) {
                    out.write(new byte[e.getName().length()]);
                }
            }
        }
        return f;
    }

    /**
     * Closes the archive in finally, even when listing its entries fails.
     */
    private static List<GbkZipEntry> read(File f) throws IOException {
        GbkZipFile zf = new GbkZipFile(f);
        try {
            return Collections.list(zf.getEntries());
        } finally {
            GbkZipFile.closeQuietly(zf);
        }
    }

    @Test
    public void listsGbkAndUtf8NamesAndSizes() throws IOException {
        String[] names = {"数据/", "数据/关卡1.dat", "数据/关卡22.dat"};
        // The expectations are the same for both charsets, so GbkZipFile must give the same names
        // whichever charset wrote them.
        for (Charset cs : new Charset[] {Charset.forName("GBK"), StandardCharsets.UTF_8}) {
            File f = zip(cs, new ZipEntry(names[0]), new ZipEntry(names[1]), new ZipEntry(names[2]));
            List<GbkZipEntry> entries = read(f);
            assertEquals(3, entries.size());
            for (int i = 0; i < 3; i++) {
                GbkZipEntry e = entries.get(i);
                assertEquals(names[i], e.getName());
                assertEquals(i == 0, e.isDirectory());
                assertEquals(i == 0 ? 0 : names[i].length(), e.getSize());
            }
            // 10 and 11 are the lengths of the two file names; the directory adds nothing.
            assertEquals(10 + 11, GameAppUtils.getArchiveSize(f.getPath()));
        }
        try {
            // An empty file has no ZIP structure, so opening it must throw IOException.
            new GbkZipFile(tmp.newFile());
            fail("not a zip");
        } catch (IOException expected) {
        }
    }

    private static ZipEntry withUnicodePath(String name, String crcOf, String unicode) {
        byte[] utf8 = unicode.getBytes(StandardCharsets.UTF_8);
        // Layout: 2-byte id, 2-byte data size, 1-byte version, 4-byte CRC32, then the UTF-8 name.
        // The data size 5 + length leaves out the first 4 bytes.
        byte[] extra = new byte[9 + utf8.length];
        ZipShort.putValue(0x7075, extra, 0);
        ZipShort.putValue(5 + utf8.length, extra, 2);
        extra[4] = 1;
        CRC32 crc = new CRC32();
        // The CRC is taken from crcOf, not from name, so a test can write a CRC that does not
        // match the entry's name.
        crc.update(crcOf.getBytes(StandardCharsets.US_ASCII));
        ZipLong.putValue(crc.getValue(), extra, 5);
        System.arraycopy(utf8, 0, extra, 9, utf8.length);
        ZipEntry e = new ZipEntry(name);
        e.setExtra(extra);
        return e;
    }

    @Test
    public void unicodePathFieldAppliesOnlyWhenCrcMatches() throws IOException {
        File f = zip(Charset.forName("GBK"),
                withUnicodePath("good.dat", "good.dat", "关卡.dat"),
                withUnicodePath("bad.dat", "other.dat", "坏.dat"));
        List<String> names = new ArrayList<String>();
        for (GbkZipEntry e : read(f)) {
            names.add(e.getName());
        }
        // good.dat becomes 关卡.dat because its CRC matches; bad.dat keeps its name because its CRC
        // was taken from "other.dat".
        assertEquals(java.util.Arrays.asList("关卡.dat", "bad.dat"), names);
    }

    @Test
    public void localFileHeaderRoundTripAndCrcCheck() throws ZipException {
        ZipLocalFileHeader dir = new ZipLocalFileHeader();
        dir.setDirectory(true);
        dir.setMode(0755);
        byte[] data = dir.buildLocalFileData();
        ZipLocalFileHeader parsed = new ZipLocalFileHeader();
        parsed.parseFromLocalFileData(data, 0, data.length);
        // 0755 octal is 0x1ed; the directory type bits 0x4000 are added, giving 0x41ed.
        assertEquals(0x41ed, parsed.getMode());
        assertTrue(parsed.isDirectory());
        assertEquals("", parsed.getName());

        // a named header: mode, name length, flags, method, name, behind the CRC
        byte[] body = new byte[13];
        // 0xa1ff is the Unix symbolic-link type bits 0xa000 with 0777 permissions, so the entry is
        // not a directory.
        ZipShort.putValue(0xa1ff, body, 0);
        ZipLong.putValue(3, body, 2);
        System.arraycopy("lnk".getBytes(StandardCharsets.US_ASCII), 0, body, 10, 3);
        CRC32 crc = new CRC32();
        crc.update(body);
        // 17 bytes: a 4-byte CRC32 taken over the 13-byte body, then the body itself.
        byte[] named = new byte[17];
        ZipLong.putValue(crc.getValue(), named, 0);
        System.arraycopy(body, 0, named, 4, 13);
        parsed = new ZipLocalFileHeader();
        parsed.parseFromLocalFileData(named, 0, named.length);
        assertEquals("lnk", parsed.getName());
        assertEquals(0xa1ff, parsed.getMode());
        assertFalse(parsed.isDirectory());
        // Rebuilding from the parsed fields gives the same 17 bytes.
        assertArrayEquals(named, parsed.buildLocalFileData());

        // Flipping one bit of the stored CRC makes it differ from the body's CRC, so parsing must
        // throw ZipException.
        named[0] ^= 1;
        try {
            new ZipLocalFileHeader().parseFromLocalFileData(named, 0, named.length);
            fail("bad CRC accepted");
        } catch (ZipException expected) {
        }
    }
}
