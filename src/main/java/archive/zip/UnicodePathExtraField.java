package archive.zip;

/**
 * Info-ZIP Unicode path extra field (0x7075): the UTF-8 path of an entry
 * together with the CRC32 of the path bytes it stands for.
 */
public class UnicodePathExtraField extends AbstractUnicodeExtraField {

    /** The header id of this extra field. */
    public static final ZipShort HEADER_ID = new ZipShort(0x7075);

    @Override
    public ZipShort getHeaderId() {
        return HEADER_ID;
    }
}
