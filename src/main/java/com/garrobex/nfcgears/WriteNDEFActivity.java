/*
 * Lets the user pick an NDEF record type from a spinner, fill in the matching form and send the
 * built record to another component by broadcast, then reports the outcome from a reply broadcast.
 * Each record type has a nested fragment that keeps its input widgets and a context in static
 * fields, so the activity's write button can call that fragment's static getNdefMsg without
 * holding an instance. Choosing a spinner entry swaps a new fragment into the ndefFragment
 * container under a tag, and the write button reads that tag back to choose the builder. A
 * non-null record goes out with the SETDATA action, and a progress dialog stays up until a
 * RES_SEND_DATA broadcast carries an integer result that is turned into a toast. Form contents,
 * the chosen type and a "don't show again" flag are kept in the default shared preferences.
 */
package com.garrobex.nfcgears;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.nfc.NdefRecord;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garrobex.loggerlib.Logger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fragments are created only through showFragment, which sets their static context before the
 * transaction commits; the fragments whose onCreateView builds its layout from ctx depend on that
 * order.
 */
public class WriteNDEFActivity  extends AppCompatActivity {

    /**
     * Spinner labels, in the order of the index constants below; spinner position, label and
     * constant must line up for the selection listener to pick the right fragment, and the saved
     * "ndef_type_pref" value is one of these labels.
     */
    public final static String[] NDEF_TYPES = new String[] { "URL", "Plain text", "Phone number", "SMS", "EMail", "Application", "Business card" };

    /**
     * Indexes into NDEF_TYPES, used by the selection listener to compare labels, so each value
     * must equal the position of its label in that array.
     */
    public static final int URL = 0;
    public static final int TEXT = 1;
    public static final int PHONE = 2;
    public static final int SMS = 3;
    public static final int EMAIL = 4;
    public static final int APPLICATION = 5;
    public static final int VCARD = 6;

    private static boolean m_bVisible = false;
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    Spinner spinnerNDEFtype;

    Button btnWriteNDEF;
    /**
     * Single progress dialog reused for every write: putDataToIntent shows it, and the reply
     * receiver dismisses it.
     */
    ProgressDialog progr_d;

    /**
     * Action of the outgoing broadcast that carries the record; the reply comes back under the
     * next action and is caught by br.
     */
    private static final String SM_BCAST_SETDATA = "com.garrobex.nfccontact.action.SETDATA";
    private static final String SM_BCAST_RES_SEND_DATA= "com.garrobex.nfccontact.action.RES_SEND_DATA";
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it only receives
     * replies while the activity exists.
     */
    BroadcastReceiver br;


    /**
     * Tags under which showFragment places each fragment; the write button switches on the current
     * fragment's tag, so a new form needs a case in both switches.
     */
    public static final String FRAGMENT_URL_TAG = "fragment_url";
    public static final String FRAGMENT_TEXT_TAG = "fragment_text";
    public static final String FRAGMENT_PHONE_TAG = "fragment_phone";
    public static final String FRAGMENT_SMS_TAG = "fragment_sms";
    public static final String FRAGMENT_EMAIL_TAG = "fragment_email";
    public static final String FRAGMENT_LAUNCH_APP_TAG = "fragment_launch_app";
    public static final String FRAGMENT_VCARD_TAG = "fragment_vcard";
    public static final String FRAGMENT_GEO_TAG = "fragment_geo";

    /**
     * Parses a decimal int and falls back to 1 when the text is not one; for example "42" gives
     * 42, while "abc", "" and null all give 1, because Integer.parseInt throws
     * NumberFormatException for each of them.
     */
    public static Integer tryParse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_ndef_sdm);

        // Sizes the window to the full screen width and only as tall as its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setLayout(params.width, params.height);

        spinnerNDEFtype = findViewById(R.id.spinnerNDEFtype);
        // The adapter is built over NDEF_TYPES itself, so a spinner position is also an index into
        // that array.
        ArrayAdapter<String> adapterNDEF = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, NDEF_TYPES);
        adapterNDEF.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        spinnerNDEFtype.setAdapter(adapterNDEF);
        spinnerNDEFtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Position arg2 indexes the same array the adapter shows, so the label equals
                // NDEF_TYPES[arg2]; for example position 3 gives "SMS", which matches
                // NDEF_TYPES[SMS] and shows the SMS form. Each selection creates a fresh fragment,
                // and the replaced one saves its fields in onStop, so typed values survive
                // switching types.
                String ndef_type = NDEF_TYPES[arg2];

                if(ndef_type.equals(NDEF_TYPES[URL]))
                    showFragment(WriteNDEFActivity.this, FRAGMENT_URL_TAG);
                 else
                if(ndef_type.equals(NDEF_TYPES[TEXT]))
                    showFragment(WriteNDEFActivity.this, FRAGMENT_TEXT_TAG);
                else
                if(ndef_type.equals(NDEF_TYPES[PHONE]))
                    showFragment(WriteNDEFActivity.this, FRAGMENT_PHONE_TAG);
                else
                if(ndef_type.equals(NDEF_TYPES[SMS]))
                    showFragment(WriteNDEFActivity.this, FRAGMENT_SMS_TAG);
                else
                if(ndef_type.equals(NDEF_TYPES[EMAIL]))
                    showFragment(WriteNDEFActivity.this, FRAGMENT_EMAIL_TAG);
                else
                if(ndef_type.equals(NDEF_TYPES[APPLICATION]))
                    showFragment(WriteNDEFActivity.this, FRAGMENT_LAUNCH_APP_TAG);
                else
                if(ndef_type.equals(NDEF_TYPES[VCARD]))
                    showFragment(WriteNDEFActivity.this, FRAGMENT_VCARD_TAG);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Restores the last chosen label into the spinner before the text form is placed, so when
        // the spinner reports its selection the listener swaps in the saved type; the text form is
        // only what shows until then.
        loadSettings();
        showFragment(WriteNDEFActivity.this, FRAGMENT_TEXT_TAG); // put on top initial page, text
        btnWriteNDEF = findViewById(R.id.btnWriteNDEF);
        // Builds a record from whichever form is showing and sends it only if that succeeds; a
        // failed build never reaches the broadcast.
        btnWriteNDEF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NdefRecord ndef_record = null;
                // The fragment in the container is whichever showFragment placed last, and its tag
                // names the form whose static getNdefMsg reads the user's input.
                final Fragment fragCurrent = getFragmentManager().findFragmentById(R.id.ndefFragment);

                // A tag with no case here leaves ndef_record null and falls through to the failure
                // branch below.
                switch (fragCurrent.getTag()) {
                    case FRAGMENT_URL_TAG: {
                        ndef_record = UrlFragment.getNdefMsg();
                        break;
                    }
                    case FRAGMENT_TEXT_TAG: {
                        ndef_record = TextFragment.getNdefMsg();
                        break;
                    }
                    case FRAGMENT_PHONE_TAG: {
                        ndef_record = PhoneFragment.getNdefMsg();
                        break;
                    }
                    case FRAGMENT_SMS_TAG: {
                        ndef_record = SMSFragment.getNdefMsg();
                        break;
                    }
                    case FRAGMENT_EMAIL_TAG: {
                        ndef_record = EMailFragment.getNdefMsg();
                        break;
                    }
                    case FRAGMENT_LAUNCH_APP_TAG: {
                        ndef_record = LaunchApplicationFragment.getNdefMsg();
                        break;
                    }
                    case FRAGMENT_VCARD_TAG: {
                        ndef_record = VCardFragment.getNdefMsg();
                        break;
                    }
                }


                // Each getNdefMsg returns null after showing its own toast or logging an
                // exception, so this branch adds a second, generic message on top of that.
                if(ndef_record!=null)
                {
                    putDataToIntent(ndef_record);
                }
                else
                {
                    Logger.gLogger.putt("WriteNDEFActivity Can't create NDEF message2\n");
                    Toast.makeText(WriteNDEFActivity.this, R.string.can_t_create_ndef_msg_sdm, Toast.LENGTH_SHORT).show();
                }
            }
        });

        progr_d = new ProgressDialog(this);

        progr_d.setMessage("processing...");

        // Pressing an AlertDialog button dismisses the dialog by default, so this empty listener
        // just gives the user a way to close the wait without a reply.
        progr_d.setButton(ProgressDialog.BUTTON_POSITIVE, "Close", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Handles the reply to a SETDATA broadcast: it ends the wait and turns the integer
        // "result" extra into a toast.
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                // Any reply ends the wait, whatever its result, and this runs before the result is
                // even read.
                progr_d.dismiss();

                // A reply without a "result" extra gives -1, which reaches the default branch and
                // shows "Result: error. (Err #-1)".
                int result=intent.getIntExtra("result",-1);

                Logger.gLogger.putt("WriteNDEFActivity: onReceive res=%d\n", result);

                // Each code handled here has a fixed message, and 17 and 18 share the
                // formatting-error string; any other value is shown by number in the default
                // branch, for example 7 gives "(Err #7)".
                switch (result) {
                    case 1:
                        Toast.makeText(WriteNDEFActivity.this, "Result format: ok", Toast.LENGTH_LONG).show();
                        break;

                    case 3:
                        Toast.makeText(WriteNDEFActivity.this, "Result error: tag not connected", Toast.LENGTH_LONG).show();
                        break;

                    case 0:
                        Toast.makeText(WriteNDEFActivity.this, "Result write: ok", Toast.LENGTH_LONG).show();
                        break;

                    case 18:
                        Toast.makeText(WriteNDEFActivity.this, R.string.nfcFormattingError, Toast.LENGTH_LONG).show();
                        break;

                    case 17:
                        Toast.makeText(WriteNDEFActivity.this, R.string.nfcFormattingError, Toast.LENGTH_LONG).show();
                        break;

                    case 14:
                        Toast.makeText(WriteNDEFActivity.this, R.string.nfcReadOnlyError, Toast.LENGTH_LONG).show();
                        break;

                    case 15:
                        Toast.makeText(WriteNDEFActivity.this, R.string.nfcBadSpaceError, Toast.LENGTH_LONG).show();
                        break;

                    case 16:
                        Toast.makeText(WriteNDEFActivity.this, R.string.nfcTagLostError, Toast.LENGTH_LONG).show();
                        break;

                    default:
                        Toast.makeText(WriteNDEFActivity.this, String.format("Result: error. (Err #%d)", result), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
        // The filter matches only the reply action, so this receiver never sees its own outgoing
        // SETDATA broadcast.
        IntentFilter filter = new IntentFilter(SM_BCAST_RES_SEND_DATA);
        // From Android 13 on, a receiver registered in code can be given an explicit export flag;
        // exported lets broadcasts sent by other apps reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(br, filter, RECEIVER_EXPORTED);
        }else registerReceiver(br, filter);

        // The intro prompt opens on every creation until its checkbox has stored true under this
        // key.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean bNotShowThDlg = prefs.getBoolean("write_ndef_prompt_not_show", false);

        if(!bNotShowThDlg) {

            showAboutDialog();
        }
    }

    /**
     * Builds a prompt that can't be cancelled by back or outside touches, with a checkbox as its
     * custom view and OK as its only button. Checking the box writes true at once with apply();
     * unchecking it afterwards doesn't clear the key, so once it has been checked the prompt stays
     * off.
     */
    private void showAboutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        CheckBox cb = new CheckBox(this);
        cb.setText("Don't show this message again");
        cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(WriteNDEFActivity.this);
                    Editor edit = pref.edit();
                    edit.putBoolean("write_ndef_prompt_not_show", true);
                    edit.apply();
                }
            }
        });
        builder.setView(cb);

        builder.setMessage("Is the tag blank?\n\nUsing the built-in reader, can write all NDEF types to EMPTY tag.\n\nThis app only writes overwrites NDEF data type TEXT.\n\nTo overwrite all NDEF types use idChamp brand NF2 or RS4 Writer/Reader\"");

        // A null listener means OK only closes the dialog; the stored flag depends on the checkbox
        // alone.
        builder.setPositiveButton(android.R.string.ok, null);
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Sends the record as the Parcelable extra "nfcMessage" in a broadcast with the SETDATA
     * action, then shows the progress dialog; the dialog closes only when a reply reaches br or
     * the user presses Close. Title and message are set again each time, so every write shows the
     * same text.
     */
    private void putDataToIntent(NdefRecord ndef_record) {

        Logger.gLogger.putt("WriteNDEFActivity putDataToIntent %s\n", ndef_record.toString());

        Intent intent = new Intent(SM_BCAST_SETDATA);

        intent.putExtra("nfcMessage", ndef_record);
        sendBroadcast(intent);
        progr_d.setTitle("Write NDEF");
        progr_d.setMessage("processing...");
        progr_d.show();

    }

    /**
     * Saves the spinner choice whenever the activity leaves the foreground, so the next onCreate
     * restores it through loadSettings.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveSettings();
    }

    /**
     * Pairs with the registerReceiver call in onCreate; without this the receiver would stay
     * registered to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(br);
        super.onDestroy();
    }

    /**
     * Looks up the saved label in NDEF_TYPES; the empty default, or a label that is no longer in
     * the array, leaves the spinner at its first entry. For example, a saved "EMail" selects
     * position 4.
     */
    private void loadSettings() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String type = sharedPrefs.getString("ndef_type_pref", "");
        if (Arrays.asList(NDEF_TYPES).contains(type)) {
            spinnerNDEFtype.setSelection(Arrays.asList(NDEF_TYPES).indexOf(type));
        }
    }

    /**
     * Stores the label rather than the position, so loadSettings matches it by text; commit()
     * writes synchronously before onPause returns.
     */
    private void saveSettings() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Editor ed = sharedPrefs.edit();

        ed.putString("ndef_type_pref", spinnerNDEFtype.getSelectedItem().toString());
        ed.commit();
    }

    //Fragment handling
    private void showFragment(Context c, final String fragmentTag) {

        // Builds a fresh fragment for the tag and sets its static context before the transaction
        // runs, because several forms create their layout from ctx in onCreateView.
        Fragment fragment = null;

        switch (fragmentTag) {
            case FRAGMENT_URL_TAG: {
                fragment = new UrlFragment();
                ((UrlFragment) fragment).setContext(c);
                break;
            }
            case FRAGMENT_TEXT_TAG: {
                fragment = new TextFragment();
                ((TextFragment) fragment).setContext(c);
                break;
            }
            case FRAGMENT_PHONE_TAG: {
                fragment = new PhoneFragment();
                ((PhoneFragment) fragment).setContext(c);
                break;
            }
            case FRAGMENT_SMS_TAG: {
                fragment = new SMSFragment();
                ((SMSFragment) fragment).setContext(c);
                break;
            }
            case FRAGMENT_EMAIL_TAG: {
                fragment = new EMailFragment();
                ((EMailFragment) fragment).setContext(c);
                break;
            }
            case FRAGMENT_LAUNCH_APP_TAG: {
                fragment = new LaunchApplicationFragment();
                ((LaunchApplicationFragment) fragment).setContext(c);
                break;
            }
            case FRAGMENT_VCARD_TAG: {
                fragment = new VCardFragment();
                ((VCardFragment) fragment).setContext(c);
                break;
            }
        }

        // replace removes the fragment that is showing, which runs its onStop and so its savePref,
        // and the tag passed here is what the write button reads back from the container.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.ndefFragment, fragment, fragmentTag);
        ft.commit();
    }

    public static boolean isVisible() {
        return m_bVisible;
    }

    /**
     * Single URL field. Its widget and context are static so getNdefMsg can run without an
     * instance; each onCreateView overwrites edtURL with the newest view.
     */
    public static class UrlFragment extends Fragment {
        public final static String PREF_URL = "ndef_url";
        static EditText edtURL;
        static Context ctx;

        /**
         * The field is built in code and returned as the whole view, then filled with the saved
         * value.
         */
        public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
            edtURL = new EditText(getActivity());
            edtURL.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_URI);
            edtURL.setHint("Type Url here");
            edtURL.requestFocus();
            loadPrefToEditText();
            return edtURL;
        }

        /**
         * Saving in onStop keeps the typed text when this form is replaced by another type or the
         * activity stops.
         */
        @Override
        public void onStop() {
            savePref();
            super.onStop();
        }

        /**
         * An unset key gives an empty field, so the hint shows instead.
         */
        void loadPrefToEditText() {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            String text = sharedPrefs.getString(PREF_URL, "");
            edtURL.setText(text);
        }

        void savePref() {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            Editor ed = sharedPrefs.edit();
            ed.putString(PREF_URL, edtURL.getText().toString());
            ed.commit();
        }

        /**
         * Returns null after a toast when the field is empty or fails the WEB_URL full match. The
         * record payload is the text as typed, encoded as UTF-8.
         */
        public static NdefRecord getNdefMsg() {
            if(edtURL!=null && edtURL.getText().toString().length()>0)
            {
                // matches() needs the whole text to be a web URL, not just to contain one.
                if (android.util.Patterns.WEB_URL.matcher(edtURL.getText().toString()).matches()) {
                    // URL is ok
                    try {
                        return NDEFRecordCreator.createNDEFRecord(ctx,
                                                    NDEFRecordCreator.NDEFMRecordType.UriRecord,
                                                    edtURL.getText().toString().getBytes("UTF-8"),
                                                    null);
                    } catch (java.io.UnsupportedEncodingException e) {
                        Logger.gLogger.putt("prepareNdefByteArray Unsupported character set %s\n",e.toString());
                    }
                    catch (Exception e) {
                        Logger.gLogger.putt("prepareNdefByteArray Exception %s\n",e.toString());
                    }
                } else {
                    Logger.gLogger.putt("WriteNDEFActivity URL not correct Please enter correct URL\n");
                    Toast.makeText(ctx, R.string.url_not_correct_please_enter_correct_url_sdm, Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                // ctx is the context that showFragment set, so the toast can be shown from this
                // static method.
                Toast.makeText(ctx, "URL field is empty!", Toast.LENGTH_LONG).show();
            }
            return null;
        }
        public void setContext(Context c){ctx=c;}
    }

    /**
     * Same structure as the URL form, with one phone field stored under PREF_PHONE_NUMBER.
     */
    public static class PhoneFragment extends Fragment {
        public final static String PREF_PHONE_NUMBER = "ndef_phone_number";
        static EditText edtPhone;
        static Context ctx;
        public View onCreateView(LayoutInflater inflater,
                ViewGroup container, Bundle savedInstanceState) {
            edtPhone = new EditText(getActivity());
            edtPhone.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
            edtPhone.setHint("Type phone number here");
            edtPhone.requestFocus();
            loadPrefToEditText();
            return edtPhone;
        }

        @Override
        public void onStop() {
            savePref();
            super.onStop();
        }

        void loadPrefToEditText() {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            String text = sharedPrefs.getString(PREF_PHONE_NUMBER, "");
            edtPhone.setText(text);
        }

        void savePref() {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            Editor ed = sharedPrefs.edit();
            ed.putString(PREF_PHONE_NUMBER, edtPhone.getText().toString());
            ed.commit();
        }

        /**
         * Returns a URI record of "tel:" followed by the number as typed, once Patterns.PHONE
         * matches the whole text; for example "555-0100" becomes "tel:555-0100". Empty or
         * non-matching input shows a toast and returns null, and so does a builder exception,
         * after it has been logged.
         */
        public static NdefRecord getNdefMsg() {
            if(edtPhone!=null && edtPhone.getText().toString().length()>0)
            {
                if (android.util.Patterns.PHONE.matcher(edtPhone.getText().toString()).matches()) {
                    try {
                        return NDEFRecordCreator.createNDEFRecord(ctx,
                                                    NDEFRecordCreator.NDEFMRecordType.UriRecord,
                                                    ("tel:" + edtPhone.getText().toString()).getBytes("UTF-8"),
                                                    null);
                    } catch (java.io.UnsupportedEncodingException e) {
                        Logger.gLogger.putt("prepareNdefByteArray Unsupported character set %s\n",e.toString());
                    }
                    catch (Exception e) {
                        Logger.gLogger.putt("prepareNdefByteArray Exception %s\n",e.toString());
                    }
                } else {
                    Logger.gLogger.putt("WriteNDEFActivity URL not correct Please enter correct URL\n");
                    Toast.makeText(ctx, "Phone number field not correct", Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(ctx, "Phone number field is empty!", Toast.LENGTH_LONG).show();
            }
            return null;
        }

        public void setContext(Context c){ctx=c;}
    }

    /**
     * One free-text field turned into a text record; unlike the URL and phone forms it has no
     * format check, only a test that the field isn't empty.
     */
    public static class TextFragment extends Fragment {
        public final static String PREF_TEXT = "ndef_text";
        static EditText edtText;
        static Context ctx;
        public View onCreateView(LayoutInflater inflater,
                ViewGroup container, Bundle savedInstanceState) {
            edtText = new EditText(getActivity());
            edtText.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
            edtText.setHint("Type text here");
            edtText.requestFocus();
            loadPrefToEditText();
            return edtText;
        }

        @Override
        public void onStop() {
            savePref();
            super.onStop();
        }

        void loadPrefToEditText() {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            String text = sharedPrefs.getString(PREF_TEXT, "");
            edtText.setText(text);
        }

        void savePref() {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            Editor ed = sharedPrefs.edit();
            ed.putString(PREF_TEXT, edtText.getText().toString());
            ed.commit();
        }

        /**
         * Passes the typed text as UTF-8 bytes to the TextRecord builder; a missing view or an
         * empty field shows a toast and returns null.
         */
        public static NdefRecord getNdefMsg() {
            if(edtText!=null && edtText.getText().toString().length()>0)
            {
                try {
                    return NDEFRecordCreator.createNDEFRecord(ctx,
                                                NDEFRecordCreator.NDEFMRecordType.TextRecord,
                                                edtText.getText().toString().getBytes("UTF-8"),
                                                null);
                } catch (java.io.UnsupportedEncodingException e) {
                    Logger.gLogger.putt("prepareNdefByteArray Unsupported character set %s\n",e.toString());
                }
                catch (Exception e) {
                    Logger.gLogger.putt("prepareNdefByteArray Exception %s\n",e.toString());
                }
            }
            else
            {
                Toast.makeText(ctx, "Please fill text field", Toast.LENGTH_LONG).show();
            }
            return null;
        }
        public void setContext(Context c){ctx=c;}
    }


    /**
     * Two fields, number and SMS body, stacked vertically and saved under separate keys.
     */
    public static class SMSFragment extends Fragment {
        public final static String PREF_SMS_PHONE = "ndef_sms_phone";
        public final static String PREF_SMS_TEXT = "ndef_sms_text";
        static EditText number;
        static EditText text;
        static Context ctx;

        public View onCreateView(LayoutInflater inflater,
                ViewGroup container, Bundle savedInstanceState) {

            // The container is built from the static ctx, so setContext must run before this view
            // is created; the two EditTexts use the host activity instead.
            LinearLayout layout = new LinearLayout(ctx);
            layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);

            number = new EditText(getActivity());
            number.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
            number.setHint("Type phone number here");

            text = new EditText(getActivity());
            text.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
            text.setHint("Type SMS body");

            number.requestFocus();
            layout.addView(number);
            layout.addView(text);
            // Saved values are loaded only after both fields exist, since loadPrefToEditText
            // writes into both.
            loadPrefToEditText();
            return layout;
        }

        @Override
        public void onStop() {
            savePref();
            super.onStop();
        }

        void loadPrefToEditText() {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            String textnum = sharedPrefs.getString(PREF_SMS_PHONE, "");
            String textsms = sharedPrefs.getString(PREF_SMS_TEXT, "");
            number.setText(textnum);
            text.setText(textsms);
        }

        void savePref() {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            Editor ed = sharedPrefs.edit();
            ed.putString(PREF_SMS_PHONE, number.getText().toString());
            ed.putString(PREF_SMS_TEXT, text.getText().toString());
            ed.commit();
        }

        /**
         * Both fields must be non-empty, and the number must match Patterns.PHONE. Number and body
         * are inserted as typed, the body URI-encoded. For example, 5550100 and "hi there" give
         * "sms:5550100?body=hi%20there".
         */
        public static NdefRecord getNdefMsg() {
            // Both fields are required here, unlike the e-mail form, where only the address is
            // required.
            if (number!=null
                    && number.getText().toString().length()>0
                    && text!=null
                    && text.getText().toString().length()>0 )
            {
                if (android.util.Patterns.PHONE.matcher(number.getText().toString()).matches()) {
                    try {
                                    return NDEFRecordCreator.createNDEFRecord(ctx,
                                            NDEFRecordCreator.NDEFMRecordType.UriRecord,
                                            ("sms:" + number.getText().toString() + "?body=" + Uri.encode(text.getText().toString())).getBytes("UTF-8"),
                                            null);
                    } catch (java.io.UnsupportedEncodingException e) {
                        Logger.gLogger.putt("NDEF SMS prepareNdefByteArray Unsupported character set %s\n",e.toString());
                    }
                    catch (Exception e) {
                        Logger.gLogger.putt("NDEF SMS prepareNdefByteArray Exception %s\n",e.toString());
                    }
                } else {
                    Logger.gLogger.putt("WriteNDEFActivity NDEF SMS phone number not correct\n");
                    Toast.makeText(ctx, "Phone number field not correct", Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(ctx, "Please fill in all fields", Toast.LENGTH_LONG).show();
            }
            return null;
        }
        public void setContext(Context c){ctx=c;}
    }


    /**
     * Recipient, subject and body fields; only the recipient is required and validated.
     */
    public static class EMailFragment extends Fragment {
        public final static String TO = "ndef_email_to";
        public final static String SUBJECT = "ndef_email_subject";
        public final static String BODY = "ndef_email_body";
        static EditText to;
        static EditText subject;
        static EditText body;
        static Context ctx;

        public View onCreateView(LayoutInflater inflater,
                ViewGroup container, Bundle savedInstanceState) {

            LinearLayout layout = new LinearLayout(ctx);
            layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);

            to = new EditText(getActivity());
            to.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            to.setHint("Type email address here");
            to.requestFocus();

            subject = new EditText(getActivity());
            subject.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT);
            subject.setHint("Type subject here");

            body = new EditText(getActivity());
            body.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
            body.setHint("Type your message here");

            layout.addView(to);
            layout.addView(subject);
            layout.addView(body);
            loadPrefToEditText();
            return layout;
        }

        @Override
        public void onStop() {
            savePref();
            super.onStop();
        }

        void loadPrefToEditText() {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            String auth = sharedPrefs.getString(TO, "");
            String subj = sharedPrefs.getString(SUBJECT, "");
            String bod = sharedPrefs.getString(BODY, "");

            to.setText(auth);
            subject.setText(subj);
            body.setText(bod);
        }

        void savePref() {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            Editor ed = sharedPrefs.edit();
            ed.putString(TO, to.getText().toString());
            ed.putString(SUBJECT, subject.getText().toString());
            ed.putString(BODY, body.getText().toString());
            ed.commit();
        }
        public static NdefRecord getNdefMsg() {
            if(to!=null && to.getText().toString().length()>0)
            {
                if (android.util.Patterns.EMAIL_ADDRESS.matcher(to.getText().toString()).matches()) {
                    String mail_body="mailto:"+ Uri.encode(to.getText().toString());
                    // When present, the subject is always the first query parameter, so it takes
                    // the '?'.
                    if(!subject.getText().toString().isEmpty()) {
                        mail_body+="?subject="+Uri.encode(subject.getText().toString());
                    }
                    if(!body.getText().toString().isEmpty()) {
                        // body is the first query parameter when there is no subject
                        mail_body+=(subject.getText().toString().isEmpty() ? "?body=" : "&body=")+Uri.encode(body.getText().toString());
                    }
                    try {
                                    return NDEFRecordCreator.createNDEFRecord(ctx,
                                            NDEFRecordCreator.NDEFMRecordType.UriRecord,
                                            mail_body.getBytes("UTF-8"),
                                            null);
                    } catch (java.io.UnsupportedEncodingException e) {
                        Logger.gLogger.putt("prepareNdefByteArray Unsupported character set %s\n",e.toString());
                    }
                    catch (Exception e) {
                        Logger.gLogger.putt("prepareNdefByteArray Exception %s\n",e.toString());
                    }
                } else {
                    Logger.gLogger.putt("WriteNDEFActivity URL not correct Please enter correct URL\n");
                    Toast.makeText(ctx, "Email address field not correct", Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(ctx, "Email address field is empty!", Toast.LENGTH_LONG).show();
            }
            return null;
        }

        public void setContext(Context c){ctx=c;}
    }


    /**
     * Four contact fields combined into a vCard; none of them is validated.
     */
    public static class VCardFragment extends Fragment {
        public final static String PREF_VCARD_NAME = "ndef_vcard_name";
        public final static String PREF_VCARD_MAIL = "ndef_vcard_mail";
        public final static String PREF_VCARD_ADDRESS = "ndef_vcard_address";
        public final static String PREF_VCARD_PHONE = "ndef_vcard_phone";
        static EditText name;
        static EditText mail;
        static EditText address;
        static EditText phone;
        static Context ctx;

        public View onCreateView(LayoutInflater inflater,
                ViewGroup container, Bundle savedInstanceState) {

            LinearLayout layout = new LinearLayout(ctx);
            layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);

            // Unlike the other forms, these EditTexts are created from the static ctx, so they
            // also depend on setContext running first.
            name = new EditText(ctx);
            name.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
            name.setHint("Type name");
            name.requestFocus();

            mail = new EditText(ctx);
            mail.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mail.setHint("Type email");

            address = new EditText(ctx);
            address.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
            address.setHint("Type address");


            phone = new EditText(ctx);
            phone.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
            phone.setHint("Type phone");



            layout.addView(name);
            layout.addView(mail);
            layout.addView(address);
            layout.addView(phone);
            loadPrefToEditText();
            return layout;
        }

        @Override
        public void onStop() {
            savePref();
            super.onStop();
        }

        void loadPrefToEditText() {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            String name1 = sharedPrefs.getString(PREF_VCARD_NAME, "");
            String mail1 = sharedPrefs.getString(PREF_VCARD_MAIL, "");
            String addr1 = sharedPrefs.getString(PREF_VCARD_ADDRESS, "");
            String phon1 = sharedPrefs.getString(PREF_VCARD_PHONE, "");

            name.setText(name1);
            mail.setText(mail1);
            address.setText(addr1);
            phone.setText(phon1);
        }

        void savePref() {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            Editor ed = sharedPrefs.edit();
            ed.putString(PREF_VCARD_NAME, name.getText().toString());
            ed.putString(PREF_VCARD_MAIL, mail.getText().toString());
            ed.putString(PREF_VCARD_ADDRESS, address.getText().toString());
            ed.putString(PREF_VCARD_PHONE, phone.getText().toString());
            ed.commit();
        }
        /**
         * Builds vCard 2.1 text with N, EMAIL, ADR and TEL lines holding the field text as typed,
         * separated by "\n"; an empty field still gives its property with an empty value. For
         * example, with only the name "Ann" filled in, the card holds "N:Ann" and then "EMAIL:",
         * "ADR:" and "TEL:". This builder reads all four views directly, so onCreateView must have
         * run before it is called.
         */
        public static NdefRecord getNdefMsg() {
            String vcard_body="BEGIN:VCARD\nVERSION:2.1\n";

            vcard_body+="N:"+name.getText().toString()+"\n";

            vcard_body+="EMAIL:"+mail.getText().toString()+"\n";

            vcard_body+="ADR:"+address.getText().toString()+"\n";

            vcard_body+="TEL:"+phone.getText().toString()+"\n";

            vcard_body+="END:VCARD";

            try {
                // Sent as a MIME record whose type, text/vcard, is passed as the last argument;
                // the other forms pass null there.
                return NDEFRecordCreator.createNDEFRecord(ctx,
                        NDEFRecordCreator.NDEFMRecordType.MimeRecord,
                        vcard_body.getBytes("UTF-8"),
                        "text/vcard");
            } catch (java.io.UnsupportedEncodingException e) {
                Logger.gLogger.putt("prepareNdefByteArray Unsupported character set %s\n",e.toString());
            }
            catch (Exception e) {
                Logger.gLogger.putt("prepareNdefByteArray Exception %s\n",e.toString());
            }

            return null;
        }

        public void setContext(Context c){ctx=c;}
    }


    /**
     * A package-name field plus a button that lists installed packages and fills the field from
     * the user's choice.
     */
    public static class LaunchApplicationFragment extends Fragment {
        public final static String PREF_APP_PACKAGE = "ndef_app_package";
        static EditText packege;

        static Context ctx;

        public View onCreateView(LayoutInflater inflater,
                ViewGroup container, Bundle savedInstanceState) {

            LinearLayout layout = new LinearLayout(ctx);
            layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);

            packege = new EditText(ctx);
            packege.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
            packege.setHint("Type packagename");
            packege.requestFocus();

            // Each press starts a new task; its result comes back through onPostExecute into
            // showDialogWithListView on the UI thread.
            Button select_package = new Button(ctx);
            select_package.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new RetrievePackagesTask().execute();
                }
            });
            select_package.setText("Select installed packagename");

            layout.addView(packege);
            layout.addView(select_package);
            loadPrefToEditText();
            return layout;
        }


        /**
         * Shows the packages in a list dialog inflated from list_layout_sdm with a
         * CustomPackagesList adapter. A null list shows nothing.
         */
        private void showDialogWithListView(ArrayList<PackageInfoData> data) {
            AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
            View view;
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_layout_sdm, null, false);




            ListView listP = view.findViewById(R.id.list_p);
            if (data != null) {
                CustomPackagesList l1 = new CustomPackagesList(ctx,data);
                listP.setAdapter(l1);

                alert.setView(view);
                alert.create();
                // show() returns the dialog that the item listener below cancels after a pick.
                AlertDialog dialog = alert.show();

                listP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position i indexes the same list that was given to the adapter, and the
                        // chosen name replaces whatever was typed.
                        packege.setText(data.get(i).getPname());
                        dialog.cancel();
                    }
                });
            }
        }

        /**
         * Inner, not static, so it can call getActivity and showDialogWithListView on the fragment
         * that started it. The progress dialog is created together with the task object, so the
         * fragment must be attached to an activity at that point.
         */
        public class RetrievePackagesTask extends AsyncTask<Void, Void, ArrayList<PackageInfoData> > {
            ProgressDialog dialog = new ProgressDialog(getActivity());

            @Override
            protected void onPreExecute() {
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage("Get packages info...");
                dialog.setIndeterminate(true);
                // Can't be cancelled, so it stays up while packages are collected; only
                // onPostExecute closes it.
                dialog.setCancelable(false);

                dialog.show();
            }

            @Override
            protected ArrayList<PackageInfoData> doInBackground(Void... params) {
                PackageInfoData app = new PackageInfoData();
                ArrayList<PackageInfoData> list = app.getPackages(getActivity());
                return list;
            }

            @Override
            protected void onPostExecute(final ArrayList<PackageInfoData> result) {

                super.onPostExecute(result);

                // Dismisses the spinner only if it is still showing, then always passes the result
                // on, even when it is null.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                showDialogWithListView(result);
            }
        }

        /**
         * Keeps the typed or picked package name under PREF_APP_PACKAGE when this form is replaced
         * or the activity stops.
         */
        @Override
        public void onStop() {
            savePref();
            super.onStop();
        }

        /**
         * Runs from onCreateView after packege has been created, so the field exists when its
         * saved value is written.
         */
        void loadPrefToEditText() {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            String pack = sharedPrefs.getString(PREF_APP_PACKAGE, "");

            packege.setText(pack);
        }

        void savePref() {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            Editor ed = sharedPrefs.edit();
            ed.putString(PREF_APP_PACKAGE, packege.getText().toString());
            ed.commit();
        }
        /**
         * The payload is the package name text as typed, encoded as UTF-8 and built as an
         * ApplicationRecord. An empty field gives a toast and null.
         */
        public static NdefRecord getNdefMsg() {
            if(packege!=null && packege.getText().toString().length()>0)
            {
                try {
                    return NDEFRecordCreator.createNDEFRecord(ctx,
                            NDEFRecordCreator.NDEFMRecordType.ApplicationRecord,
                            packege.getText().toString().getBytes("UTF-8"),
                            null);
                } catch (java.io.UnsupportedEncodingException e) {
                    Logger.gLogger.putt("LaunchApplicationFragment prepareNdefByteArray Unsupported character set %s\n",e.toString());
                }
                catch (Exception e) {
                    Logger.gLogger.putt("LaunchApplicationFragment prepareNdefByteArray Exception %s\n",e.toString());
                }
                return null;
            }
            else
            {
                Toast.makeText(ctx, "Field is empty!", Toast.LENGTH_LONG).show();
            }
            return null;
        }
        public void setContext(Context c){ctx=c;}
    }
}
