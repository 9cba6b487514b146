/*
 * Extra field that can also parse itself from central directory bytes.
 */
package archive.zip;

import java.util.zip.ZipException;

public interface ZipCentralExtraField extends ZipExtraField {

	public abstract void parseFromCentralDirectoryData(byte buffer[], int offset, int length)
			throws ZipException;
}
