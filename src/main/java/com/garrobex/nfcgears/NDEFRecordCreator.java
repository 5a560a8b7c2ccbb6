/*
 * Turns a record kind and a byte payload into an Android NdefRecord. URI, text and application
 * records get the payload decoded as UTF-8, and MIME records get the raw bytes together with
 * mimeType.
 */
package com.garrobex.nfcgears;

import android.content.Context;
import android.nfc.NdefRecord;

import java.nio.charset.StandardCharsets;

/**
 * Builds the NdefRecord for one of WriteNDEFActivity's pages. Text payloads are UTF-8, as the
 * pages encode them.
 */
public class NDEFRecordCreator {

    public enum NDEFMRecordType { UriRecord, TextRecord, MimeRecord, ApplicationRecord }

    /**
     * context is not read; mimeType is used only for MimeRecord.
     */
    public static NdefRecord createNDEFRecord(Context context, NDEFMRecordType type, byte[] payload, String mimeType) {
        String text = new String(payload, StandardCharsets.UTF_8);
        switch (type) {
            case UriRecord:
                return NdefRecord.createUri(text);
            case TextRecord:
                // With a null language the platform uses the default locale's language code.
                return NdefRecord.createTextRecord(null, text);
            case MimeRecord:
                return NdefRecord.createMime(mimeType, payload);
            case ApplicationRecord:
                return NdefRecord.createApplicationRecord(text);
        }
        return null;
    }
}
