/*
 * Tests DataFilter's converters, picking each format name by its position in the NFCGears lists.
 */
package com.garrobex.nfcgears;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataFilterTest {

    /**
     * format indexes POST_DATA_FORMAT_LIST: 0 HEX, 1 ASCII, 2 HEX to DEC, 3 DEC bytewise, 4 HEX to
     * DEC conversion, 5 RFID Journal 2013.
     */
    private static String post(int format, String data) {
        return DataFilter.convertPostFormat(NFCGears.POST_DATA_FORMAT_LIST[format], data);
    }

    @Test
    public void nfcFormatReversesBytesForScanfobOnly() {
        // Scanfob reverses the order of the byte pairs, not the characters; any other name returns
        // the data unchanged.
        assertEquals("C3B2A1", DataFilter.convertNFCFormat(NFCGears.NFC_DATA_FORMAT_LIST[0], "A1B2C3"));
        assertEquals("A1B2C3", DataFilter.convertNFCFormat("other", "A1B2C3"));
    }

    /**
     * For Scanfob, a hex string of odd length throws.
     */
    @Test(expected = StringIndexOutOfBoundsException.class)
    public void nfcFormatRejectsOddLength() {
        DataFilter.convertNFCFormat(NFCGears.NFC_DATA_FORMAT_LIST[0], "A1B");
    }

    @Test
    public void postFormatsConvertAsNamed() {
        assertEquals("0A1B", post(0, "0A1B"));
        // Trailing 00 and 20 bytes, and a leading character that is not a hex digit, do not reach
        // the ASCII output.
        assertEquals("Hi", post(1, "48690020"));
        assertEquals("Hi", post(1, "\u007f4869"));
        // Seventeen hex digits, 16^16 = 2^64, is more than a long holds yet converts exactly; text
        // that is not hex comes back as given.
        assertEquals("18446744073709551616", post(2, "10000000000000000"));
        assertEquals("XYZ", post(2, "XYZ"));
        // Each byte pair becomes its decimal value and the results are joined: 0A gives 10 and 10
        // gives 16.
        assertEquals("1016", post(3, "0A10"));
        assertEquals("16", post(3, "0AZZ10"));
        // FF is 255, padded to ten digits.
        assertEquals("0000000255", post(4, "FF"));
        assertEquals("10000000255", post(4, "00000001FF"));
        assertEquals("A,B", post(5, "1A4214410200"));
        // An unknown format name returns the data unchanged.
        assertEquals("0A1B", DataFilter.convertPostFormat("unknown", "0A1B"));
    }

    @Test
    public void userDataFormatsReturnTheDataAsGiven() {
        assertEquals("48690020", DataFilter.convertUserDataPostFormat(NFCGears.POST_USER_DATA_FORMAT_LIST[0], "48690020"));
        assertEquals("1A4214410200", DataFilter.convertUserDataPostFormat(NFCGears.POST_USER_DATA_FORMAT_LIST[1], "1A4214410200"));
    }
}
