/*
 * Drives the NDEF writing screen end to end. Each case picks a record type in the spinner and
 * fills that type's fields through static fields on the nested fragment classes, then presses
 * write. It reads the NdefRecord the activity put in the "nfcMessage" extra of its request to the
 * TagWriterStandIn receiver. The receiver answers every request with a result broadcast, which the
 * activity shows as a toast, so a successful write ends with "Result write: ok". Other tests cover
 * refused input, the messages for writer result codes, state restored on reopening, and the
 * installed-package picker.
 */
package com.garrobex.nfcgears;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.nfc.NdefRecord;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.garrobex.nfccontact.TagWriterStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WriteNDEFActivityTest {

    /**
     * A new receiver is registered for each test. Its lastRequest holds the most recent request
     * intent.
     */
    private TagWriterStandIn writer;
    private ActivityController<WriteNDEFActivity> controller;
    private WriteNDEFActivity activity;

    @Before
    public void open() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("write_ndef_prompt_not_show", true).commit();
        writer = TagWriterStandIn.register(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(WriteNDEFActivity.class).setup();
        activity = controller.get();
        // Runs work posted during setup before any test touches the fragment fields.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void choose(int type) {
        ((Spinner) activity.findViewById(R.id.spinnerNDEFtype)).setSelection(type);
        idle();
    }

    private NdefRecord write() {
        // Cleared first, so a refused write reads as null instead of returning the previous step's
        // request.
        writer.lastRequest = null;
        activity.findViewById(R.id.btnWriteNDEF).performClick();
        idle();
        // Idle delivers the request to the receiver and its answer back to the activity. Null
        // means no request was sent.
        return writer.lastRequest == null ? null : (NdefRecord) writer.lastRequest.getParcelableExtra("nfcMessage");
    }

    private NdefRecord writeOk() {
        NdefRecord record = write();
        // This toast proves the writer's answer came back with result 0.
        assertEquals("Result write: ok", ShadowToast.getTextOfLatestToast());
        return record;
    }

    private static String payload(NdefRecord record) {
        // ISO-8859-1 maps each byte to exactly one char, so any payload decodes. This suits ASCII
        // checks; non-Latin-1 checks decode UTF-8 instead.
        return new String(record.getPayload(), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void eachTypeIsBuiltAndSentToTheWriter() {
        choose(WriteNDEFActivity.URL);
        WriteNDEFActivity.UrlFragment.edtURL.setText("http://www.example.com/tag");
        assertEquals("http://www.example.com/tag", writeOk().toUri().toString());

        choose(WriteNDEFActivity.TEXT);
        WriteNDEFActivity.TextFragment.edtText.setText("hello tag");
        NdefRecord text = writeOk();
        assertEquals(NdefRecord.TNF_WELL_KNOWN, text.getTnf());
        assertArrayEquals(NdefRecord.RTD_TEXT, text.getType());
        // A text record's payload begins with a status byte and a language code, so only the end
        // is compared.
        assertTrue(payload(text).endsWith("hello tag"));

        choose(WriteNDEFActivity.PHONE);
        WriteNDEFActivity.PhoneFragment.edtPhone.setText("+15550100");
        assertEquals("tel:+15550100", writeOk().toUri().toString());

        choose(WriteNDEFActivity.SMS);
        WriteNDEFActivity.SMSFragment.number.setText("5550100");
        WriteNDEFActivity.SMSFragment.text.setText("hi");
        assertEquals("sms:5550100?body=hi", writeOk().toUri().toString());

        choose(WriteNDEFActivity.EMAIL);
        WriteNDEFActivity.EMailFragment.to.setText("ann@example.com");
        WriteNDEFActivity.EMailFragment.subject.setText("");
        WriteNDEFActivity.EMailFragment.body.setText("see you");
        // Worked example: '@' in the address is encoded as %40 and the space in the body as %20.
        // The empty subject adds no subject parameter.
        assertEquals("mailto:ann%40example.com?body=see%20you", writeOk().toUri().toString());

        choose(WriteNDEFActivity.APPLICATION);
        WriteNDEFActivity.LaunchApplicationFragment.packege.setText("com.example.reader");
        NdefRecord app = writeOk();
        assertEquals(NdefRecord.TNF_EXTERNAL_TYPE, app.getTnf());
        // The external type is "android.com:pkg", and the payload is the bare package name with no
        // prefix.
        assertEquals("android.com:pkg", new String(app.getType(), StandardCharsets.US_ASCII));
        assertEquals("com.example.reader", payload(app));

        choose(WriteNDEFActivity.VCARD);
        WriteNDEFActivity.VCardFragment.name.setText("Ann");
        WriteNDEFActivity.VCardFragment.mail.setText("ann@example.com");
        WriteNDEFActivity.VCardFragment.address.setText("Main St 1");
        WriteNDEFActivity.VCardFragment.phone.setText("5550100");
        NdefRecord card = writeOk();
        assertEquals(NdefRecord.TNF_MIME_MEDIA, card.getTnf());
        assertEquals("text/vcard", card.toMimeType());
        // The vCard is version 2.1, with lines joined by "\n" in the order N, EMAIL, ADR, TEL.
        assertEquals("BEGIN:VCARD\nVERSION:2.1\nN:Ann\nEMAIL:ann@example.com\nADR:Main St 1\nTEL:5550100\nEND:VCARD", payload(card));
    }

    @Test
    public void textOutsideLatin1ReachesTheTagUnchanged() {
        choose(WriteNDEFActivity.TEXT);
        WriteNDEFActivity.TextFragment.edtText.setText("привет, 世界 ☺");
        // Decoding as UTF-8 shows that characters outside Latin-1 reach the record unchanged.
        assertTrue(new String(writeOk().getPayload(), StandardCharsets.UTF_8).endsWith("привет, 世界 ☺"));

        choose(WriteNDEFActivity.URL);
        WriteNDEFActivity.UrlFragment.edtURL.setText("http://пример.рф/страница");
        // toUri returns the non-ASCII URL exactly as typed, with no host conversion or
        // percent-encoding.
        assertEquals("http://пример.рф/страница", writeOk().toUri().toString());

        choose(WriteNDEFActivity.VCARD);
        WriteNDEFActivity.VCardFragment.name.setText("Анна");
        assertTrue(new String(writeOk().getPayload(), StandardCharsets.UTF_8).contains("\nN:Анна\n"));
    }

    private void assertRefused(String message) {
        // The field-specific message must have appeared, but the latest toast is the generic one,
        // so the specific message is shown first.
        assertNull(write());
        assertTrue(message, ShadowToast.showedToast(message));
        assertEquals("can't create NDEF message", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOrInvalidInputSendsNothing() {
        choose(WriteNDEFActivity.URL);
        WriteNDEFActivity.UrlFragment.edtURL.setText("");
        assertRefused("URL field is empty!");
        WriteNDEFActivity.UrlFragment.edtURL.setText("not a url");
        assertRefused("URL not correct. Please enter correct URL");

        choose(WriteNDEFActivity.PHONE);
        WriteNDEFActivity.PhoneFragment.edtPhone.setText("call me");
        assertRefused("Phone number field not correct");

        choose(WriteNDEFActivity.EMAIL);
        WriteNDEFActivity.EMailFragment.to.setText("nobody");
        assertRefused("Email address field not correct");
    }

    @Test
    public void writerAnswersShowTheirMessages() {
        // Codes and expected toasts are paired by index. 17 and 18 share one text, and 42 has no
        // specific text, so it shows its number.
        int[] codes = { 3, 14, 15, 16, 17, 18, 42 };
        String[] messages = { "Result error: tag not connected", "The tag is read-only",
                "Not enough space on the tag", "The tag was lost", "Tag formatting error",
                "Tag formatting error", "Result: error. (Err #42)" };
        for (int i = 0; i < codes.length; i++) {
            // The answer is broadcast as if from the writer, with no request sent, so only the
            // activity's receiver is exercised.
            activity.sendBroadcast(new Intent(TagWriterStandIn.ACTION_RES_SEND_DATA).putExtra("result", codes[i]));
            idle();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void chosenTypeAndTypedTextSurviveReopening() {
        choose(WriteNDEFActivity.SMS);
        WriteNDEFActivity.SMSFragment.number.setText("5550123");
        WriteNDEFActivity.SMSFragment.text.setText("on my way");
        // A full teardown, and the new instance gets no saved-instance Bundle, so the type and
        // texts must come back from stored state.
        controller.pause().stop().destroy();

        activity = Robolectric.buildActivity(WriteNDEFActivity.class).setup().get();
        idle();
        assertEquals(WriteNDEFActivity.NDEF_TYPES[WriteNDEFActivity.SMS],
                ((Spinner) activity.findViewById(R.id.spinnerNDEFtype)).getSelectedItem());
        assertEquals("5550123", WriteNDEFActivity.SMSFragment.number.getText().toString());
        assertEquals("on my way", WriteNDEFActivity.SMSFragment.text.getText().toString());

        int shown = ShadowToast.shownToastCount();
        assertEquals("sms:5550123?body=on%20my%20way", writeOk().toUri().toString());
        // The count rises by exactly one, so the destroyed instance no longer reacts to the
        // writer's answer.
        assertEquals("the closed screen no longer answers", shown + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void packagePickerListsInstalledApplicationsAndFillsTheField() {
        PackageInfo reader = new PackageInfo();
        reader.packageName = "com.example.reader";
        reader.applicationInfo = new ApplicationInfo();
        reader.applicationInfo.packageName = reader.packageName;
        reader.applicationInfo.name = "Reader";
        reader.applicationInfo.nonLocalizedLabel = "Reader";
        shadowOf(activity.getPackageManager()).installPackage(reader);
        // Runs AsyncTask background work inline, so the package list is filled by the time idle
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        choose(WriteNDEFActivity.APPLICATION);
        // The select button is taken as the second child of the package field's parent, so this
        // depends on that layout order.
        Button select = (Button) ((android.view.ViewGroup) WriteNDEFActivity.LaunchApplicationFragment.packege.getParent()).getChildAt(1);
        assertEquals("Select installed packagename", select.getText().toString());
        select.performClick();
        idle();

        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.list_p);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView inflates a fresh row for each position. If several rows
            // match, position keeps the last one.
            TextView label = list.getAdapter().getView(i, null, list).findViewById(R.id.item_name);
            if (label.getText().toString().equals("Reader")) {
                position = i;
            }
        }
        assertTrue("the installed application is listed", position >= 0);
        shadowOf(list).performItemClick(position);
        idle();
        // Choosing a row fills the field with the package name, not with its "Reader" label.
        assertEquals("com.example.reader", WriteNDEFActivity.LaunchApplicationFragment.packege.getText().toString());
    }
}
