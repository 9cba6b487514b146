package archive.zip;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;

/**
 * An entry of the central directory read by {@link GbkZipFile}. Sizes, time and
 * comment are kept by {@link ZipEntry}; the name, method, general purpose bits and
 * known extra fields are kept here.
 */
public class GbkZipEntry extends ZipEntry {

    private String name;
    private int method = -1;
    private GeneralPurposeBit gpb = new GeneralPurposeBit();
    private final Map<ZipShort, ZipExtraField> extraFields =
        new LinkedHashMap<ZipShort, ZipExtraField>();

    /**
     * Creates a new zip entry with the specified name.
     * @param name the name of the entry
     */
    public GbkZipEntry(String name) {
        super(name);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Set the name of the entry.
     * @param name the name to use
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Is this entry a directory?
     * @return true if the entry's name ends with a slash
     */
    @Override
    public boolean isDirectory() {
        return getName().endsWith("/");
    }

    /**
     * Returns the compression method of this entry, or -1 if not specified.
     * @return compression method
     */
    @Override
    public int getMethod() {
        return method;
    }

    /**
     * Sets the compression method of this entry; any value is kept, so that
     * unsupported methods can be reported later.
     * @param method compression method
     */
    @Override
    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * The "general purpose bit" field.
     * @return the general purpose bit
     */
    public GeneralPurposeBit getGeneralPurposeBit() {
        return gpb;
    }

    /**
     * The "general purpose bit" field.
     * @param b the general purpose bit
     */
    public void setGeneralPurposeBit(GeneralPurposeBit b) {
        gpb = b;
    }

    /**
     * Adds an extra field, replacing one with the same header id.
     * @param ze the extra field to add
     */
    public void addExtraField(ZipExtraField ze) {
        extraFields.put(ze.getHeaderId(), ze);
    }

    /**
     * Looks up an extra field by its header id.
     * @param type the header id
     * @return null if no such field exists
     */
    public ZipExtraField getExtraField(ZipShort type) {
        return extraFields.get(type);
    }
}
