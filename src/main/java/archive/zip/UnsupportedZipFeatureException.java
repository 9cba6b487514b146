package archive.zip;

import java.util.zip.ZipException;

/**
 * Exception thrown when attempting to read an entry that uses a
 * feature not supported by this package.
 */
public class UnsupportedZipFeatureException extends ZipException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception.
     * @param reason the feature that is not supported
     * @param entry the entry using the feature
     */
    public UnsupportedZipFeatureException(UnsupportedFeatureType reason,
                                          GbkZipEntry entry) {
        super("unsupported feature " + reason + " used in entry "
              + entry.getName());
    }
}
