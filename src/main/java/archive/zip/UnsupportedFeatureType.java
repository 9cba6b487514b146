package archive.zip;

/**
 * ZIP features an entry may use that this package does not support.
 */
public enum UnsupportedFeatureType {
    /**
     * The entry is encrypted.
     */
    ENCRYPTION,
    /**
     * The entry uses a compression method other than STORED or DEFLATED.
     */
    METHOD
}
