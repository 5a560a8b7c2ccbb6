/*
 * Checks the genuine-device rules under Robolectric: the name tests in ScannerTypeDetector,
 * SioGenuine.isGenuine by batch code and device name, and isRegistered refusing bad keys and
 * missing values. Every test uses the same SioGenuine instance.
 */
package com.garrobex.genuine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenuineTest {

    private final SioGenuine sio = new SioGenuine();

    /**
     * Fixed address, batch code 0 and an empty last argument, so in these calls only the name
     * decides the result.
     */
    private boolean genuine(String name) {
        return sio.isGenuine("00:11:22:33:44:55", name, 0, "");
    }

    @Test
    public void detectorsClassifyNames() {
        // The pairs mark boundaries: a UHF name and an over-long name are not plain Scanfob, a
        // short CS3070 suffix fails, RS420 without the dash is not RS4, and a BlueSnap RTS name is
        // not BlueSnap.
        assertTrue(ScannerTypeDetector.isDeviceScanfobUHF("Scanfob-UHF 17"));
        assertTrue(ScannerTypeDetector.isDeviceScanfobHF("SNF1234"));
        assertTrue(ScannerTypeDetector.isDeviceScanfob("Scanfob-2006"));
        assertFalse(ScannerTypeDetector.isDeviceScanfob("Scanfob-UHF 17"));
        assertFalse(ScannerTypeDetector.isDeviceScanfob("Scanfob-2006-with-a-very-long-name"));
        assertTrue(ScannerTypeDetector.isDeviceCS3070("Scanfob-CS3070-0123456789AB"));
        assertFalse(ScannerTypeDetector.isDeviceCS3070("Scanfob-CS3070-01"));
        assertTrue(ScannerTypeDetector.isDeviceRS4("RS4-0042"));
        assertFalse(ScannerTypeDetector.isDeviceRS4("RS420"));
        assertTrue(ScannerTypeDetector.isDeviceRS3("idChamp RS3-9"));
        assertTrue(ScannerTypeDetector.isDeviceEziWeighScale("EziWeigh S3"));
        assertFalse(ScannerTypeDetector.isDeviceEziWeighScale("RS3-0042"));
        assertTrue(ScannerTypeDetector.isDeviceBlueSnap("BlueSnapSP-7"));
        assertFalse(ScannerTypeDetector.isDeviceBlueSnap("BlueSnap RTS"));
        assertTrue(ScannerTypeDetector.isDeviceBlueSnapRTS("BlueSnap RTS"));
        assertTrue(ScannerTypeDetector.isDeviceITAG("itag-9"));
        assertTrue(ScannerTypeDetector.isDeviceKDC200("KDC300"));
        assertTrue(ScannerTypeDetector.isDeviceU1862("idChamp-1862"));
        // A null name gives false rather than an exception.
        assertFalse(ScannerTypeDetector.isDeviceVWand(null));
    }

    @Test
    public void isGenuineByBatchCodeAndName() {
        // Batch code 0x04 alone is enough: the result is true even with a null address, name and
        // last argument.
        assertTrue(sio.isGenuine(null, null, 0x04, null));
        // Without that batch code, a null or an empty name is refused.
        assertFalse(genuine(null));
        assertFalse(genuine(""));
        // Names of several other device types are accepted, while the EziWeigh and PosiTector
        // names are refused.
        assertTrue(genuine("DISTO D510"));
        assertTrue(genuine("BlueSnapSP-7"));
        assertTrue(genuine("ITAG-9"));
        assertTrue(genuine("idChamp-1128"));
        assertTrue(genuine("vWand-123"));
        assertFalse(genuine("EziWeigh S3"));
        assertFalse(genuine("PosiTector 6000"));
        // With the arguments genuine() passes, names from the Scanfob family are refused.
        assertFalse("the licence stand-in refuses", genuine("SNF1234"));
        assertFalse("the licence stand-in refuses", genuine("Scanfob-2006"));
    }

    @Test
    public void isRegisteredRefusesWrongKeysAndMissingValues() {
        String device = "1A2B3C4D5E6F7081";
        // Each of these is refused: a dashed key, keys that do not fit this device, a short key, a
        // null key and a null device ID.
        assertEquals(SioGenuine.REGTYPE_NOTREGISTERED, sio.isRegistered(device, "ABCD-EF01-2345-6789"));
        assertEquals(SioGenuine.REGTYPE_NOTREGISTERED, sio.isRegistered(device, "ABCDEF0123456789"));
        assertEquals(SioGenuine.REGTYPE_NOTREGISTERED, sio.isRegistered(device, "ABCDEF01"));
        assertEquals(SioGenuine.REGTYPE_NOTREGISTERED, sio.isRegistered(device, null));
        assertEquals(SioGenuine.REGTYPE_NOTREGISTERED, sio.isRegistered(null, "ABCDEF0123456789"));
    }
}
