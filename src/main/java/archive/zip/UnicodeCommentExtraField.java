package archive.zip;

/**
 * Info-ZIP Unicode comment extra field (0x6375): the UTF-8 comment of an entry
 * together with the CRC32 of the comment bytes it stands for.
 */
public class UnicodeCommentExtraField extends AbstractUnicodeExtraField {

    /** The header id of this extra field. */
    public static final ZipShort HEADER_ID = new ZipShort(0x6375);

    @Override
    public ZipShort getHeaderId() {
        return HEADER_ID;
    }
}
