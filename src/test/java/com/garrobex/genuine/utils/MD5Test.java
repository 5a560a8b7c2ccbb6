/*
 * Tests MD5 against the RFC 1321 test suite. Also checks that split Update calls give the same
 * digest as a single call, and that entries beyond the given length are ignored.
 */
package com.garrobex.genuine.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5Test {
    /**
     * With these four starting words the digests match the RFC 1321 values listed in the suite.
     */
    private static final int[] STANDARD = { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476 };

    private static short[] bytes(String text) {
        // One short per char; every input is ASCII, so each char equals its byte value.
        short[] data = new short[text.length()];
        for (int i = 0; i < data.length; i++) {
            data[i] = (short) text.charAt(i);
        }
        return data;
    }

    private static String hex(short[] digest) {
        StringBuilder out = new StringBuilder();
        for (short b : digest) {
            // %02x gives two digits here because Final masks each digest entry to 0..255.
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    @Test
    public void rfc1321TestSuite() {
        String[][] suite = {
                { "", "d41d8cd98f00b204e9800998ecf8427e" },
                { "a", "0cc175b9c0f1b6a831c399e269772661" },
                { "abc", "900150983cd24fb0d6963f7d28e17f72" },
                { "message digest", "f96b697d7cb7938d525a2f31aaf161d0" },
                { "abcdefghijklmnopqrstuvwxyz", "c3fcd3d76192e4007dfb496cca67e13b" },
                { "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", "d174ab98d277d9f5a5611c2c9f419d9f" },
                { "12345678901234567890123456789012345678901234567890123456789012345678901234567890", "57edf4a22be3c955ac49da2e2107b67a" },
        };
        MD5 md5 = new MD5(STANDARD);
        for (String[] entry : suite) {
            // One object is reused, with Init starting each entry afresh.
            md5.Init(STANDARD);
            md5.Update(bytes(entry[0]), entry[0].length());
            assertEquals(entry[0], entry[1], hex(md5.Final()));
        }
    }

    @Test
    public void updatesAddUpAndOnlyTheGivenLengthCounts() {
        MD5 md5 = new MD5(STANDARD);
        String text = "12345678901234567890123456789012345678901234567890123456789012345678901234567890";
        md5.Update(bytes(text.substring(0, 50)), 50);
        // The array has 37 entries but only 30 are hashed, so the 80-digit message is complete. A
        // matching digest shows the extra 7 were not read and the 50 bytes buffered across the two
        // calls were kept.
        md5.Update(bytes(text.substring(50) + "ignored"), 30);
        assertEquals("57edf4a22be3c955ac49da2e2107b67a", hex(md5.Final()));
    }
}
