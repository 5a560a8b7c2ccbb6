/*
 * Two separate license checks. isRegistered turns a hex device ID into an expected 16-hex-digit
 * key through three chained MD5 passes seeded with replaceable state words, then compares it with
 * a key the user entered. isGenuine classifies a scanner's Bluetooth name with ScannerTypeDetector
 * and passes the phone address and name, or a sold-to code, to the matching CheckScannerLicense
 * routine. The seed arrays are static, so calling setMD5 on any instance changes the seeds for
 * every instance. It must run before isRegistered for the new seeds to be used.
 */
package com.garrobex.genuine;

import android.util.Log;

import com.garrobex.genuine.utils.MD5;

import java.util.Arrays;

public class SioGenuine {
    public static final String TAG = "SioGenuine";
    // Initial state words for the MD5 used in registration checks; replaceable through setMD5
    public static int[] MD5_COMMON = {0x00000000, 0x00000000, 0x00000000, 0x00000000};
    /**
     * Seed used only for REGTYPE_POWER checks. Every other type, global included, uses MD5_COMMON.
     */
    public static int[] MD5_POWER = {0x00000000, 0x00000000, 0x00000000, 0x00000000};
    /**
     * Return codes of isRegistered. Zero means no check matched.
     */
    public static final int REGTYPE_NOTREGISTERED = 0;
    public static final int REGTYPE_COMMON = 1;
    public static final int REGTYPE_POWER = 2;
    public static final int REGTYPE_GLOBAL = 3;

    /**
     * keyat chooses which static array is overwritten in place. Any value other than
     * REGTYPE_COMMON or REGTYPE_POWER is ignored without notice. MD5 objects created afterwards
     * see the new words.
     */
    public void setMD5(int keyat, int key11, int key12, int key13, int key14) {
        if (keyat == REGTYPE_COMMON) {
            MD5_COMMON[0] = key11;
            MD5_COMMON[1] = key12;
            MD5_COMMON[2] = key13;
            MD5_COMMON[3] = key14;
        } else if (keyat == REGTYPE_POWER) {
            MD5_POWER[0] = key11;
            MD5_POWER[1] = key12;
            MD5_POWER[2] = key13;
            MD5_POWER[3] = key14;
        }
    }

    /**
     * Checks run in order power, common, global, and the first match is returned, so a key that
     * passes several checks reports power. Each attempt reruns the whole derivation.
     */
    public int isRegistered(String strDeviceID, String strRegKey) {
        // Check Licensed key
        if (CheckRegistrationCode(REGTYPE_POWER, strDeviceID, strRegKey) == true) {
            return REGTYPE_POWER;
        } else if (CheckRegistrationCode(REGTYPE_COMMON, strDeviceID, strRegKey) == true) {
            return REGTYPE_COMMON;
        } else if (CheckRegistrationCode(REGTYPE_GLOBAL, strDeviceID, strRegKey) == true) {
            return REGTYPE_GLOBAL;
        }
        return REGTYPE_NOTREGISTERED;
    }

    private boolean CheckRegistrationCode(int rType, String strDeviceID, String strRegKey) {
        // A 19-character key is taken as four groups of four joined by three dashes. Dashes are
        // removed only in that case, so "1A2B-3C4D-5E6F-7A8B" becomes "1A2B3C4D5E6F7A8B", while a
        // dashed key of any other length fails the 16-character test below.
        if (strRegKey != null && strRegKey.length() == 19) {
            strRegKey = strRegKey.replace("-", "");
        }
        Log.d(TAG, "rType: " + rType);
        Log.d(TAG, "strDeviceID: " + strDeviceID);

        boolean cbRet = false;
        int iLen, iLenM;
        // A null ID or key gives false without an exception.
        if (strDeviceID != null && strRegKey != null) {
            iLenM = strRegKey.length();
            if (iLenM == 16) {
                int i;
                // The ID is split into two-character pairs, and each must parse as hex, or
                // Integer.parseInt throws NumberFormatException out of this method. For example,
                // "0A1B" becomes {10, 27}, and a trailing odd character is dropped.
                String[] szTemp = parseDeviceID(strDeviceID);
                // The key is cut into pairs after non-hex characters are filtered out. With 16 hex
                // characters this gives 8 values, which sets iLenM.
                String[] szKeyTemp = parseKeyString(strRegKey);

                iLen = strDeviceID.length() / 2;
                short[] strDeviceIDint = new short[iLen];
                for (i = 0; i < iLen; i++) {
                    strDeviceIDint[i] = (short) Integer.parseInt(szTemp[i], 16);
                }
                iLenM = szKeyTemp.length;
                short[] strRegKeyInt = new short[iLenM];
                for (i = 0; i < iLenM; i++) {
                    strRegKeyInt[i] = (short) Integer.parseInt(szKeyTemp[i], 16);
                }

                // REGTYPE_COMMON and REGTYPE_GLOBAL both take the common seed.
                int[] MD5KEY;
                if (rType == REGTYPE_POWER) {
                    MD5KEY = MD5_POWER;
                } else {
                    MD5KEY = MD5_COMMON;
                }
                // Pass one digests the device bytes. Pass two digests as many leading values of
                // that digest as the ID has bytes. Pass three digests the first 8 values of the
                // second digest. Init gets the same seed before each later pass.
                MD5 md5Calc = new MD5(MD5KEY);
                md5Calc.Update(strDeviceIDint, strDeviceIDint.length);
                final short[] outPut = md5Calc.Final();
                md5Calc.Init(MD5KEY);
                md5Calc.Update(outPut, strDeviceIDint.length);
                final short[] outPut2 = md5Calc.Final();
                md5Calc.Init(MD5KEY);
                md5Calc.Update(outPut2, 8);
                final short[] outPut3 = md5Calc.Final();
                // The third value is lowered by 5 and wrapped back into 0..255. For example, 200
                // becomes 195, and 3 becomes -2, then 254.
                outPut3[2] -= 5;
                if (outPut3[2] < 0) {
                    outPut3[2] += 256;
                }

                // Only the first iLenM values of the final digest are compared, 8 for a full key.
                // Arrays.equals needs equal lengths and equal values in order.
                short[] outPut3Key = new short[iLenM];
                System.arraycopy(outPut3, 0, outPut3Key, 0, iLenM);
                cbRet = Arrays.equals(strRegKeyInt, outPut3Key);
                Log.d(TAG, "CheckRegistrationCode.Res: " + cbRet);
            }
        }
        return cbRet;
    }

    /**
     * Cuts a string into consecutive two-character pieces without checking that they are hex. The
     * length is halved and rounded down, so a final odd character is left out.
     */
    private static String[] parseDeviceID(String DeviceID) {
        String szOneItem = "";
        int len = DeviceID.length();
        String[] szSetRet = new String[len / 2];
        for (int i = 0; i < len / 2; i++) {
            szOneItem = String.format("%c%c", DeviceID.charAt(i * 2), DeviceID.charAt(i * 2 + 1));
            szSetRet[i] = szOneItem;
        }
        return szSetRet;
    }

    /**
     * Letter case is kept because Integer.parseInt with radix 16 accepts both cases. Any character
     * that is not hex, such as a space, is skipped.
     */
    private static String[] parseKeyString(String strKey) {
        int i;
        String strHex = "";
        int len = strKey.length();
        for (i = 0; i < len; i++) {
            if (Character.isDigit(strKey.charAt(i)) != false) {
                strHex += strKey.charAt(i);
            } else if ('A' <= strKey.charAt(i) && strKey.charAt(i) <= 'F') {
                strHex += strKey.charAt(i);
            } else if ('a' <= strKey.charAt(i) && strKey.charAt(i) <= 'f') {
                strHex += strKey.charAt(i);
            }
        }
        len = strHex.length();
        String[] szSetRet = new String[len / 2];

        String szOneItem = "";
        for (int j = 0; j < len / 2; j++) {
            szOneItem = String.format("%c%c", strHex.charAt(j * 2), strHex.charAt(j * 2 + 1));
            szSetRet[j] = szOneItem;
        }
        return szSetRet;
    }

    public boolean isGenuine(String phoneBluetoothAddr, String scannerBluetoothName, int scannerBatchCode, String scannerSoldToCode) {
        boolean result = false;

        // Batch code 4 is accepted before the name is looked at, even when the name is null.
        if (scannerBatchCode == 0x04) {
            result = true;
            return result;
        }

        if (scannerBluetoothName == null || scannerBluetoothName.length() == 0) {
            result = false;
            return result;
        }
        // Branch order decides overlapping names. For example, a BlueSnap name that holds RTS
        // fails isDeviceBlueSnap and reaches the branch that passes 2. An RS3 name is excluded by
        // isDeviceEziWeighScale and reaches isDeviceRS3.
        if (ScannerTypeDetector.isDeviceDISTO(scannerBluetoothName) ||
                ScannerTypeDetector.isDeviceBlueSnap(scannerBluetoothName) ||
                ScannerTypeDetector.isDeviceITAG(scannerBluetoothName)) {
            result = true;
        } else if (ScannerTypeDetector.isDeviceEziWeighScale(scannerBluetoothName) ||
                ScannerTypeDetector.isDevicePosiTector(scannerBluetoothName)) {
            // Names of these two families always give false, before any later branch is tried.
            result = false;
        } else if (ScannerTypeDetector.isDeviceSNF(scannerBluetoothName)) {
            // The first argument to isDeviceBLE depends on the family: 0 for SNF and SUH, 1 for
            // RS3, 2 for the DB9, RTS and RSA group, 3 for EUA and RS4, 4 to 7 for the next four
            // families, then 10 and 11.
            result = CheckScannerLicense.isDeviceBLE(0,
                    phoneBluetoothAddr,
                    scannerBluetoothName);
        } else if (ScannerTypeDetector.isDeviceSUH(scannerBluetoothName)) {
            result = CheckScannerLicense.isDeviceBLE(0,
                    phoneBluetoothAddr,
                    scannerBluetoothName);
        } else if (ScannerTypeDetector.isDeviceRS3(scannerBluetoothName)) {
            result = CheckScannerLicense.isDeviceBLE(1,
                    phoneBluetoothAddr,
                    scannerBluetoothName);
        } else if (ScannerTypeDetector.isDeviceDB9(scannerBluetoothName) ||
                ScannerTypeDetector.isDeviceBlueSnapRTS(scannerBluetoothName) ||
                ScannerTypeDetector.isDeviceCfRu5103(scannerBluetoothName)) {
            result = CheckScannerLicense.isDeviceBLE(2,
                    phoneBluetoothAddr,
                    scannerBluetoothName);
        } else if (ScannerTypeDetector.isDeviceEUA(scannerBluetoothName)) {
            result = CheckScannerLicense.isDeviceBLE(3,
                    phoneBluetoothAddr,
                    scannerBluetoothName);
        } else if (ScannerTypeDetector.isDeviceRS4(scannerBluetoothName)) {
            result = CheckScannerLicense.isDeviceBLE(3,
                    phoneBluetoothAddr,
                    scannerBluetoothName);
        } else if (ScannerTypeDetector.isDeviceU1862(scannerBluetoothName)) {
            result = CheckScannerLicense.isDeviceBLE(4,
                    phoneBluetoothAddr,
                    scannerBluetoothName);
        } else if (ScannerTypeDetector.isDeviceBlueSnapGPS(scannerBluetoothName)) {
            result = CheckScannerLicense.isDeviceBLE(5,
                    phoneBluetoothAddr,
                    scannerBluetoothName);
        } else if (ScannerTypeDetector.isDeviceNF2(scannerBluetoothName)) {
            result = CheckScannerLicense.isDeviceBLE(6,
                    phoneBluetoothAddr,
                    scannerBluetoothName);
        } else if (ScannerTypeDetector.isDeviceDX1(scannerBluetoothName)) {
            result = CheckScannerLicense.isDeviceBLE(7,
                    phoneBluetoothAddr,
                    scannerBluetoothName);
        } else if (ScannerTypeDetector.isDeviceEUB4(scannerBluetoothName)) {
            result = CheckScannerLicense.isDeviceBLE(10,
                    phoneBluetoothAddr,
                    scannerBluetoothName);
        } else if (ScannerTypeDetector.isDeviceNF4(scannerBluetoothName)) {
            result = CheckScannerLicense.isDeviceBLE(11,
                    phoneBluetoothAddr,
                    scannerBluetoothName);
        } else if (ScannerTypeDetector.isDeviceRS3_SPP(scannerBluetoothName)) {
            result = CheckScannerLicense.validRS3SPP(phoneBluetoothAddr,
                    scannerBluetoothName);
        } else if (ScannerTypeDetector.isDeviceUhf1128(scannerBluetoothName)) {
            // This family is accepted by name alone, without calling any check in
            // CheckScannerLicense.
            result = true;
        } else if (ScannerTypeDetector.isDeviceScanfobUHF(scannerBluetoothName)) {
            result = CheckScannerLicense.validScanfobUHFName(phoneBluetoothAddr,
                    scannerBluetoothName);
        } else if (ScannerTypeDetector.isDeviceScanfobHF(scannerBluetoothName)) {
            result = CheckScannerLicense.validScanfobHFName(phoneBluetoothAddr,
                    scannerBluetoothName);
        } else if (ScannerTypeDetector.isDeviceScanfobQID(scannerBluetoothName)) {
            result = CheckScannerLicense.validScanfobQIDName(phoneBluetoothAddr, scannerBluetoothName);
        } else if (ScannerTypeDetector.isDeviceScanfob2Di(scannerBluetoothName)) {
            result = CheckScannerLicense.validScanfob2DiName(phoneBluetoothAddr, scannerBluetoothName);
        } else if (ScannerTypeDetector.isDeviceCS3070(scannerBluetoothName)) {
            result = CheckScannerLicense.validCS3070Name(phoneBluetoothAddr, scannerBluetoothName);
        } else if (ScannerTypeDetector.isDeviceScanfob(scannerBluetoothName) ||
                ScannerTypeDetector.isDeviceScanfob4000i(scannerBluetoothName)) {
            result = CheckScannerLicense.validScanfobName(phoneBluetoothAddr,
                    scannerBluetoothName);
        } else if (ScannerTypeDetector.isDeviceRestock(scannerBluetoothName)) {
            result = CheckScannerLicense.validRestockName(phoneBluetoothAddr,
                    scannerBluetoothName);
        } else if (ScannerTypeDetector.isDeviceKDC200(scannerBluetoothName)) {
            // This family is checked against the sold-to code instead of the Bluetooth name.
            result = CheckScannerLicense.validKDC200Token(phoneBluetoothAddr,
                    scannerSoldToCode);
        } else if (ScannerTypeDetector.isDeviceVWand(scannerBluetoothName)) {
            result = true;
        }
        // When no predicate matches, the initial false is returned.
        return result;
    }
}
