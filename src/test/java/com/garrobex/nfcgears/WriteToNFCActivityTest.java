package com.garrobex.nfcgears;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garrobex.nfccontact.TagWriterStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WriteToNFCActivityTest {

    @Test
    public void sendAndFormatReachTheWriterAndShowItsAnswer() {
        TagWriterStandIn writer = TagWriterStandIn.register(RuntimeEnvironment.getApplication());
        WriteToNFCActivity activity = Robolectric.buildActivity(WriteToNFCActivity.class).setup().get();
        TextView result = activity.findViewById(R.id.tv_res);

        activity.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, writer.lastRequest.getIntExtra("nfcFormat", -1));
        assertEquals("Result write: ok", result.getText().toString());

        activity.findViewById(R.id.btn_format).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, writer.lastRequest.getIntExtra("nfcFormat", -1));
        assertEquals("Result format: ok", result.getText().toString());

        activity.sendBroadcast(new Intent(TagWriterStandIn.ACTION_RES_SEND_DATA).putExtra("result", 16));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Result: error. (Err #16)", result.getText().toString());
    }
}
