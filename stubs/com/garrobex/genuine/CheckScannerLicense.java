package com.garrobex.genuine;

/**
 * STAND-IN for the scanner licence rules, which are not part of this source. It is a licence
 * check, so every method refuses: isGenuine never accepts a scanner model that needs one of these.
 */
public class CheckScannerLicense {

    public static boolean isDeviceBLE(int model, String phoneBluetoothAddr, String scannerBluetoothName) {
        return false;
    }

    public static boolean validRS3SPP(String phoneBluetoothAddr, String scannerBluetoothName) {
        return false;
    }

    public static boolean validScanfobUHFName(String phoneBluetoothAddr, String scannerBluetoothName) {
        return false;
    }

    public static boolean validScanfobHFName(String phoneBluetoothAddr, String scannerBluetoothName) {
        return false;
    }

    public static boolean validScanfobQIDName(String phoneBluetoothAddr, String scannerBluetoothName) {
        return false;
    }

    public static boolean validScanfob2DiName(String phoneBluetoothAddr, String scannerBluetoothName) {
        return false;
    }

    public static boolean validCS3070Name(String phoneBluetoothAddr, String scannerBluetoothName) {
        return false;
    }

    public static boolean validScanfobName(String phoneBluetoothAddr, String scannerBluetoothName) {
        return false;
    }

    public static boolean validRestockName(String phoneBluetoothAddr, String scannerBluetoothName) {
        return false;
    }

    public static boolean validKDC200Token(String phoneBluetoothAddr, String scannerSoldToCode) {
        return false;
    }
}
