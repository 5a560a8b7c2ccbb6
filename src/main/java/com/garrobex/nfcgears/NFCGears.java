package com.garrobex.nfcgears;

/**
 * Format names that DataFilter compares with; the position of each name is what DataFilter
 * converts by.
 */
public class NFCGears {
    public static final String[] NFC_DATA_FORMAT_LIST = { "Scanfob" };
    public static final String[] POST_DATA_FORMAT_LIST = { "HEX", "ASCII", "HEX to DEC", "DEC bytewise", "HEX to DEC conversion", "RFID Journal 2013" };
    public static final String[] POST_USER_DATA_FORMAT_LIST = { "Raw", "RFID Journal 2013" };
}
