package archive.zip;

import java.io.IOException;
import java.util.Calendar;
import java.util.zip.CRC32;

/**
 * General zip utility methods implementation.
 */
public abstract class ZipUtilsAlt {


    /**
     * DOS dates start at 1980, so any earlier time is written as this fixed value instead:
     * 1980-01-01 00:00, the date in the upper half.
     */
    private static final byte[] fallbackDosTime = ZipLong.toBytes(0x210000L);	//Used only by javaToDosTime for dates before 1980



    /**
     * Verifies that the gp bits are supported and the method is STORED or DEFLATED.
     * @param ze the entry to check
     * @throws UnsupportedZipFeatureException if the entry is encrypted
     * @throws UnsupportedZipFeatureException if the method is not supported
     */
    static void checkEntry(GbkZipEntry ze) throws UnsupportedZipFeatureException {
        // The encryption check runs before the method check, so an encrypted entry always reports
        // ENCRYPTION whatever its method.
        if (!isNotEncrypted(ze)) {
            throw new UnsupportedZipFeatureException(UnsupportedFeatureType.ENCRYPTION, ze);
        }
        if (!isSupportedMethod(ze)) {
            throw new UnsupportedZipFeatureException(UnsupportedFeatureType.METHOD, ze);
        }
    }

    /**
     * Checks if the gp bit denotes that the entry is
     * encrypted.
     */
    private static boolean isNotEncrypted(GbkZipEntry ze) {
        return !ze.getGeneralPurposeBit().usesEncryption();
    }

    /**
     * Checks if the entry uses a supported compression method.
     */
    private static boolean isSupportedMethod(GbkZipEntry ze) {
        return ze.getMethod() == GbkZipEntry.STORED || ze.getMethod() == GbkZipEntry.DEFLATED;
    }


    /**
     * If the entry has Unicode*ExtraFields and the CRCs of the
     * names/comments match those of the extra fields, transfer the
     * known Unicode values from the extra field.
     */
    static void applyUnicodeExtras(GbkZipEntry entry, byte[] nameBytes, byte[] commentBytes) {
        final UnicodePathExtraField name = (UnicodePathExtraField) entry.getExtraField(UnicodePathExtraField.HEADER_ID);

        final String originalName = entry.getName();
        final String newName = decodeUnicodeName(name, nameBytes);

        // The name changes only when the extra field's CRC matches the raw name bytes and the
        // decoded text differs from the current name.
        if (newName != null && !originalName.equals(newName)) {
            entry.setName(newName);
        }
        // A missing or empty raw comment skips the comment extra field entirely.
        if (commentBytes != null && commentBytes.length > 0) {
            final UnicodeCommentExtraField cmt = (UnicodeCommentExtraField) entry.getExtraField(UnicodeCommentExtraField.HEADER_ID);

            final String newComment = decodeUnicodeName(cmt, commentBytes);
            if (newComment != null) {
                entry.setComment(newComment);
            }
        }
    }

    /**
     * If the stored CRC matches the one of the given name, return the
     * Unicode name of the given field.
     *
     * <p>If the field is null or the CRCs don't match, return null
     * instead.</p>
     */
    private static String decodeUnicodeName(AbstractUnicodeExtraField field, byte[] text) {
        if (field != null) {
            final CRC32 crc32 = new CRC32();
            // A null text array makes CRC32.update throw NullPointerException once a field is
            // present.
            crc32.update(text);
            if (crc32.getValue() == field.getNameCrc32()) {
                try {
                    return ZipEncodings.UNICODE_ENCODING.decode(field.getUnicodeName());
                } catch (IOException ex) {
                    // ignore it, fallback to default
                }
            }
        }
        // Null means the field is absent, the CRC did not match or decoding failed. Callers then
        // keep the existing value.
        return null;
    }


    /**
     * Convert a Java time to a DOS date/time field.
     *
     * @param cal    the calendar used for the conversion
     * @param time   the time in milliseconds to convert
     * @param result Where to put the converted date
     * @param offset the offset within result of the first byte to be written
     */
    static void javaToDosTime(final Calendar cal, final long time, final byte[] result, final int offset) {
        cal.setTimeInMillis(time);

        final int year = cal.get(Calendar.YEAR);
        if (year < 1980) {
            System.arraycopy(fallbackDosTime,0,result,offset,fallbackDosTime.length);
        } else {
            final int month  = (cal.get(Calendar.MONTH)+1);		//java.util.Calendar (0=January)
            // DAY_OF_MONTH is the same Calendar field as DATE.
            final int day    =  cal.get(Calendar.DAY_OF_MONTH);
            final int hour   =  cal.get(Calendar.HOUR_OF_DAY);
            final int minute =  cal.get(Calendar.MINUTE);
            final int second =  cal.get(Calendar.SECOND);
            // The bit layout from high to low is year-1980 (7 bits), month (4), day (5), hour (5),
            // minute (6), seconds/2 (5). For example, 1999-12-31 23:59:58 packs
            // (19<<25)|(12<<21)|(31<<16)|(23<<11)|(59<<5)|29.
            ZipLong.putValue(((year-1980)<<25) | (month << 21) | (day << 16) | (hour << 11) | (minute << 5) | (second >> 1), result, offset);
        }
    }


    /**
     * Convert DOS date/time to a Java time.
     *
     * @param dosTime  the DOS date/time field
     *
     * @return   the time in milliseconds
     */
    public static long dosToJavaTime(final long dosTime) {
    	// The conversion uses the default zone and lenient Calendar, so out-of-range fields such
    	// as day 0 roll into the adjacent month rather than failing.
    	final Calendar cal = Calendar.getInstance();	
    	cal.set(Calendar.YEAR, (int) ((dosTime >> 25) & 0x7f) +1980);
        cal.set(Calendar.MONTH, (int) ((dosTime >> 21) & 0x0f) -1 );
        cal.set(Calendar.DATE, (int) (dosTime >> 16) & 0x1f);
        cal.set(Calendar.HOUR_OF_DAY, (int) (dosTime >> 11) & 0x1f);
        cal.set(Calendar.MINUTE, (int) (dosTime >> 5) & 0x3f);
        // Seconds are stored halved, so this restores an even value from 0 to 62 and one second of
        // precision is lost.
        cal.set(Calendar.SECOND, (int) (dosTime << 1) & 0x3e);
        cal.set(Calendar.MILLISECOND, 0);
        
        return cal.getTime().getTime();
    }

    /**
     * Retrieve a copy of the given array - or null if the argument is
     * null.
     */
    static byte[] copyBytes(byte[] array) {
        byte[] returnValue = null;
        if (array != null) {
            returnValue = new byte[array.length];
            System.arraycopy(array, 0, returnValue, 0, returnValue.length);
        }
        // Returns null for null input and a fresh copy otherwise.
        return returnValue;
    }
}
