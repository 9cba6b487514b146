/*
 * Builds and parses an extra-field payload holding a mode, flags, a method and a name, guarded by
 * a CRC32 over everything after the checksum. The layout is a 4-byte checksum, then mode (2
 * bytes), name length (4), flags (2), method (2) and the name bytes, which is 14 bytes plus the
 * name. buildMode sets the high mode bits from name and directory state, so only the low 12 bits
 * of a given mode are kept. Each instance owns one CRC32 and resets it before each use.
 */
package archive.zip;

import java.util.zip.CRC32;
import java.util.zip.ZipException;

public class ZipLocalFileHeader implements ZipExtraField, Cloneable{

	private int mode;
	private int flags;
	private int method;
	private String name;
	private boolean directory;
	private static final ZipShort headerId = new ZipShort(0x756e);
	private CRC32 crc;

	public ZipLocalFileHeader() {
		mode = 0;
		flags = 0;
		method = 0;
		name = "";
		directory = false;
		crc = new CRC32();
	}


	@Override
	public ZipShort getHeaderId() {
		return headerId;
	}

	public void setMode(int mode) {
		this.mode = buildMode(mode);
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
		mode = buildMode(mode);
	}

	@Override
	public void parseFromLocalFileData(byte buffer[], int offset, int length)
			throws ZipException {
		// Fewer than 14 bytes cannot hold the checksum, mode, name length, flags and method.
		if (length < 14) {
			throw new ZipException("extra field length " + length + " is too short");
		}
		long givenChecksum = ZipLong.fromBytesAt(buffer, offset);
		byte tmp[] = new byte[length - 4];
		System.arraycopy(buffer, offset + 4, tmp, 0, length - 4);

		crc.reset();
		crc.update(tmp);
		long realChecksum = crc.getValue();
		if (givenChecksum != realChecksum) {
			throw new ZipException("bad CRC checksum " + Long.toHexString(givenChecksum)
					+ " instead of " + Long.toHexString(realChecksum));
		}
		int newMode = ZipShort.fromBytesAt(tmp, 0);
		long nameLenValue = ZipLong.fromBytesAt(tmp, 2);
		// With length 17 the data after the checksum is 13 bytes, so the name may be at most 3
		// bytes.
		if (nameLenValue < 0L || nameLenValue > tmp.length - 10) {
			throw new ZipException("name length " + nameLenValue + " exceeds extra field data");
		}
		int nameLen = (int)nameLenValue;
		byte name[] = new byte[nameLen];
		flags = ZipShort.fromBytesAt(tmp, 6);
		method = ZipShort.fromBytesAt(tmp, 8);
		if (name.length == 0){
			this.name = "";
		}else{
			System.arraycopy(tmp, 10, name, 0, name.length);
			this.name = new String(name);
		}
		// Order matters: directory is set first, then setMode rebuilds the high bits from it and
		// the parsed name, keeping newMode's low 12 bits.
		setDirectory((newMode & 0x4000) != 0);
		setMode(newMode);
	}

	public int getFlags() {
		return flags;
	}

	/**
	 * For mode 0x1a4 this gives 0xa1a4 when a name is set, 0x41a4 for a directory, else 0x81a4;
	 * any high bits passed in are dropped.
	 */
	protected int buildMode(int mode) {
		int ret = 0;
		if (hasName())
			ret |= 0xa000;
		else if (isDirectory()) {
			ret |= 0x4000;
		} else {
			ret |= 0x8000;
		}
		ret |= mode & 0xfff;
		return ret;
	}

	
	@Override
	public byte[] getLocalFileDataData() {
		return buildLocalFileData();
	}

	@Override
	public Object clone() {
		ZipLocalFileHeader result = null;
		try{
			result = (ZipLocalFileHeader)super.clone();
			// A fresh CRC32 keeps the clone and the original from resetting one shared checksum.
			result.crc = new CRC32();
		}catch(CloneNotSupportedException cnfe){
			throw new RuntimeException(cnfe);
		}
		return result;
	}

	@Override
	public ZipShort getLocalFileDataLength() {
		return getCentralDirectoryLength();
	}
	
	@Override
	public byte[] buildLocalFileData() {
		// tmp is the field size minus the 4 checksum bytes; the checksum is computed over tmp and
		// then placed in front of it.
		int tmpLen = getCentralDirectoryLength().getValue() - 4;
		byte tmp[] = new byte[tmpLen];
		byte modeBytes[] = ZipShort.toBytes(getMode());
		System.arraycopy(modeBytes, 0, tmp, 0, 2);
		byte nameData[] = getName().getBytes();
		byte nameLenData[] = ZipLong.toBytes(nameData.length);
		System.arraycopy(nameLenData, 0, tmp, 2, 4);
		System.arraycopy(ZipShort.toBytes(getFlags()), 0, tmp, 6, 2);
		System.arraycopy(ZipShort.toBytes(getMethod()), 0, tmp, 8, 2);
		System.arraycopy(nameData, 0, tmp, 10, nameData.length);
		crc.reset();
		crc.update(tmp);
		long checksum = crc.getValue();
		byte toReturn[] = new byte[tmp.length + 4];
		System.arraycopy(ZipLong.toBytes(checksum), 0, toReturn, 0, 4);
		System.arraycopy(tmp, 0, toReturn, 4, tmp.length);
		return toReturn;
	}

	@Override
	public ZipShort getCentralDirectoryLength() {
		return new ZipShort(14 + getName().getBytes().length);
	}

	public int getMethod() {
		return method;
	}

	public String getName() {
		return name;
	}

	public boolean hasName() {
		return getName().length() != 0;
	}

	public int getMode() {
		return mode;
	}

	public boolean isDirectory() {
		// A name takes precedence, so a named entry is never a directory even with the flag set.
		return directory && !hasName();
	}
}
