package archive.zip;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Encodings used for the names and comments of ZIP entries.
 */
public abstract class ZipEncodings {

    /**
     * UTF-8, used for names flagged by general purpose bit 11 and for the
     * Unicode extra fields.
     */
    static final ZipEncoding UNICODE_ENCODING = new ZipEncoding(Charset.forName("UTF-8"));

    /**
     * Returns the encoding for the named charset.
     * @param name the name of the charset, for example "GBK"
     * @return the encoding
     */
    static ZipEncoding getZipEncoding(String name) {
        return new ZipEncoding(Charset.forName(name));
    }

    /**
     * Decodes the raw bytes of names and comments with one charset.
     */
    static final class ZipEncoding {

        private final Charset charset;

        ZipEncoding(Charset charset) {
            this.charset = charset;
        }

        /**
         * Decodes the given bytes; malformed input becomes replacement characters.
         * @param data the raw bytes
         * @return the decoded string
         * @throws IOException on error
         */
        String decode(byte[] data) throws IOException {
            return new String(data, charset);
        }
    }
}
