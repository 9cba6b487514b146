package archive.zip;

import java.io.IOException;
import java.util.Calendar;
import java.util.zip.CRC32;

/**
 * General zip utility methods implementation.
 */
public abstract class ZipUtils {

    /**
     * The DOS year field counts from 1980 and cannot hold earlier years, so this fixed value is
     * copied in place of any pre-1980 time: 1980-01-01 00:00, the date in the upper half.
     */
    private static final byte[] fallbackDosTime = ZipLong.toBytes(0x210000L);	//Used only by javaToDosTime for dates before 1980


    /**
     * Verifies that the gp bits are supported and the method is STORED or DEFLATED.
     * @param ze the entry to check
     * @throws UnsupportedZipFeatureException if the entry is encrypted
     * @throws UnsupportedZipFeatureException if the method is not supported
     */
    static void checkEntry(GbkZipEntry ze)
            throws UnsupportedZipFeatureException {
        // Encryption is tested first, so an entry that is both encrypted and using an unknown
        // method is reported as ENCRYPTION.
        if (!isNotEncrypted(ze)) {
            throw new
                    UnsupportedZipFeatureException(UnsupportedFeatureType.ENCRYPTION, ze);
        }
        if (!isSupportedMethod(ze)) {
            throw new
                    UnsupportedZipFeatureException(UnsupportedFeatureType.METHOD, ze);
        }
    }

    /**
     * Checks, if the gp bit denotes that the entry is
     * encrypted.
     */
    private static boolean isNotEncrypted(GbkZipEntry ze) {
        return !ze.getGeneralPurposeBit().usesEncryption();
    }

    /**
     * Checks, if the entry uses a supported compression method.
     */
    private static boolean isSupportedMethod(GbkZipEntry ze) {
        return ze.getMethod() == GbkZipEntry.STORED
            || ze.getMethod() == GbkZipEntry.DEFLATED;
    }


    /**
     * If the entry has Unicode*ExtraFields and the CRCs of the
     * names/comments match those of the extra fields, transfer the
     * known Unicode values from the extra field.
     */
    static void applyUnicodeExtras(GbkZipEntry entry, byte[] nameBytes,
                                   byte[] commentBytes) {
        UnicodePathExtraField name = (UnicodePathExtraField)
            entry.getExtraField(UnicodePathExtraField.HEADER_ID);

        String originalName = entry.getName();
        String newName = decodeUnicodeName(name, nameBytes);

        // The name is replaced only when the CRC32 of the raw name bytes matches the one stored in
        // the extra field. This way an extra field left over from an earlier name is not applied.
        if (newName != null && !originalName.equals(newName)) {
            entry.setName(newName);
        }
        // Comments are only looked at when raw comment bytes exist and are non-empty.
        if (commentBytes != null && commentBytes.length > 0) {
            UnicodeCommentExtraField cmt = (UnicodeCommentExtraField)
                entry.getExtraField(UnicodeCommentExtraField.HEADER_ID);

            String newComment = decodeUnicodeName(cmt, commentBytes);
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
    private static String decodeUnicodeName(AbstractUnicodeExtraField field,
                                            byte[] text) {
        if (field != null) {
            CRC32 crc32 = new CRC32();
            // The text must be non-null here; CRC32.update throws NullPointerException on a null
            // array.
            crc32.update(text);
            if (crc32.getValue() == field.getNameCrc32()) {
                try {
                    return ZipEncodings.UNICODE_ENCODING.decode(field.getUnicodeName());
                } catch (IOException ex) {
                    // ignore it, fallback to default
                }
            }
        }
        // Returning null makes the caller keep the name or comment it already has.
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

        final int year   =  cal.get(Calendar.YEAR);
        if (year < 1980) {
        	System.arraycopy(fallbackDosTime,0,result,offset,fallbackDosTime.length);
        } else {
            final int month  = (cal.get(Calendar.MONTH)+1);		//java.util.Calendar (0=January)
            final int day    =  cal.get(Calendar.DATE);
            final int hour   =  cal.get(Calendar.HOUR_OF_DAY);
            final int minute =  cal.get(Calendar.MINUTE);
            final int second =  cal.get(Calendar.SECOND);
            // Packs the year offset into bits 25-31, month into 21-24, day into 16-20, hour into
            // 11-15, minute into 5-10 and seconds/2 into 0-4. For example, 2020-03-15 10:30:45
            // becomes (40<<25)|(3<<21)|(15<<16)|(10<<11)|(30<<5)|22. Odd seconds lose one, so 45
            // reads back as 44.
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
    public static long dosToJavaTime(long dosTime) {
    	// Uses the default time zone, so a round trip matches javaToDosTime only when that used
    	// the same zone. Calendar is lenient by default, so a zero month or day rolls back into
    	// the previous month or year.
    	final Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, (int) ((dosTime >> 25) & 0x7f) +1980);
        cal.set(Calendar.MONTH, (int) ((dosTime >> 21) & 0x0f) -1 );
        cal.set(Calendar.DATE, (int) (dosTime >> 16) & 0x1f);
        cal.set(Calendar.HOUR_OF_DAY, (int) (dosTime >> 11) & 0x1f);
        cal.set(Calendar.MINUTE, (int) (dosTime >> 5) & 0x3f);
        // Shifting left by one restores the halved seconds as an even number from 0 to 62.
        cal.set(Calendar.SECOND, (int) (dosTime << 1) & 0x3e);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime().getTime();
    }

    /**
     * Retrieve a copy of the given array - or null if the argument is
     * null.
     */
    static byte[] copyBytes(byte[] array) {
        // Null in gives null out; an empty array gives a new empty array.
        byte[] returnValue = null;
        if (array != null) {
            returnValue = new byte[array.length];
            System.arraycopy(array, 0, returnValue, 0, returnValue.length);
        }
        return returnValue;
    }
    
    
}
