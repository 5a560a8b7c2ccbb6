/*
 * Checks the plain-text write screen against the TagWriterStandIn receiver. Send must carry a text
 * record with nfcFormat 0, and format must carry nfcFormat 1. Each answer from the writer must
 * appear in the tv_res view, including an error code broadcast directly.
 */
package com.garrobex.nfcgears;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NdefRecord;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garrobex.nfccontact.TagWriterStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WriteToNFCActivityTest {

    @Test
    public void sendAndFormatReachTheWriterAndShowItsAnswer() {
        TagWriterStandIn writer = TagWriterStandIn.register(RuntimeEnvironment.getApplication());
        WriteToNFCActivity activity = Robolectric.buildActivity(WriteToNFCActivity.class).setup().get();
        TextView result = activity.findViewById(R.id.tv_res);

        // Three sends in a row, the last outside Latin-1, show that each send replaces the request
        // and that the text is encoded as UTF-8.
        for (String typed : new String[] { "hello tag", "second text", "ещё текст ☺" }) {
            ((EditText) activity.findViewById(R.id.et_send)).setText(typed);
            activity.findViewById(R.id.btn_send).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The default of -1 keeps a missing extra apart from an explicit 0.
            assertEquals(0, writer.lastRequest.getIntExtra("nfcFormat", -1));
            NdefRecord record = writer.lastRequest.getParcelableExtra("nfcMessage");
            assertEquals(NdefRecord.TNF_WELL_KNOWN, record.getTnf());
            assertArrayEquals(NdefRecord.RTD_TEXT, record.getType());
            byte[] payload = record.getPayload();
            // Worked example: bits 0 to 5 of the status byte give the language code length. For a
            // two-letter code that is 2, so the text starts at byte 3.
            int textStart = 1 + (payload[0] & 0x3f);
            assertEquals(typed, new String(payload, textStart, payload.length - textStart, StandardCharsets.UTF_8));
            // The writer echoes nfcFormat as its result, so 0 is shown as a successful write.
            assertEquals("Result write: ok", result.getText().toString());
        }

        activity.findViewById(R.id.btn_format).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, writer.lastRequest.getIntExtra("nfcFormat", -1));
        assertEquals("Result format: ok", result.getText().toString());

        activity.sendBroadcast(new Intent(TagWriterStandIn.ACTION_RES_SEND_DATA).putExtra("result", 16));
        shadowOf(Looper.getMainLooper()).idle();
        // On this screen code 16 is shown as a numbered generic error, while the NDEF screen gives
        // the same code its own message.
        assertEquals("Result: error. (Err #16)", result.getText().toString());
    }
}
