/*
 * Prompts for a log password, and for a name when the launching intent supplied none. It then zips
 * the current log file, optionally together with a fresh logcat dump, and uploads the zip by HTTP
 * POST on a worker thread. The chain runs onCreate, askForLogPassword, optionally askForIslLogin,
 * then doSendLog, which sets m_strZipFile and calls showDialog. onCreateDialog then starts
 * ProgressThread, which runs uploadFile. The server reply is turned into a message, which
 * setResults passes through the handler to the UI thread. When the user taps OK, showUploadResult
 * returns that message and m_bUploadOk through setResult.
 */
package com.garrobex.nfcgears;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.garrobex.loggerlib.Logger;
import com.garrobex.nfcgears.utils.Base64Coder;
import com.garrobex.nfcgears.utils.Zipper;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class iScanListUploadFileActivity extends AppCompatActivity {

	ProgressDialog progressDialog = null;
	ProgressThread progressThread = null;
	
	/**
	 * The `what` code of the only message the handler acts on.
	 */
	final static int MSG_UPLOAD_RESULT = 1;
	/**
	 * Dialog id passed to showDialog. onCreateDialog builds a dialog only for this id.
	 */
	final static int DIALOG_PROGRESS_DIALOG = 7001;
	
	/**
	 * Taken from the "isl_login" extra. When it is empty, the user is asked for a name before
	 * uploading.
	 */
	String isl_user = "";
	/**
	 * Fixed value sent Base64-encoded in the Isl-Login header.
	 */
	String isl_loglogin = "Log";
	String isl_logpassword = "";
	/**
	 * Full path of the zip to upload. doSendLog sets it before the worker thread reads it.
	 */
	String m_strZipFile = "";
	final String isl_devicetype = "Android";
	/**
	 * This literal text is what goes into the Isl-MD5 header.
	 */
	String strMD5 = "MD5";
	/**
	 * Written by the worker thread and read later in the OK handler of the result dialog.
	 */
	boolean m_bUploadOk = false;
	
	/**
	 * One builder serves both prompts. askForIslLogin replaces its view, message and buttons
	 * before showing it again.
	 */
	AlertDialog.Builder dlgAskLogPassword = null;
	// Receives the upload result from the worker thread and shows it
	private Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) 
	        {
	            super.handleMessage(msg);
	            
	            // Any other message code is ignored.
	            if (msg.what==MSG_UPLOAD_RESULT) {
	                String strResult = msg.getData().getString("result_string");
	                showUploadResult(strResult);
	            }
	        }
	 };
	 
	@Override
	protected Dialog onCreateDialog(int id) {
	    // Managed dialogs are created once per id and then reused. The upload thread therefore
	    // starts only on the first showDialog call with this id in this activity instance.
	    switch (id) {
		    case DIALOG_PROGRESS_DIALOG:
		        progressDialog = new ProgressDialog(this);
		        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		        progressDialog.setMessage("Sending Log to cloud-upload.example");
		        // Cancelling the spinner finishes the activity but does nothing to the worker
		        // thread already started.
		        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				public void onCancel(DialogInterface dialog) {
					iScanListUploadFileActivity.this.finish();
				}
			});
	
		        // Starting the thread here means that showing the dialog is what triggers the
		        // upload.
		        progressThread = new ProgressThread(handler);
		        progressThread.start();
	
		        return progressDialog;
		    default:
		            return null;
		    }
		}
	
	   /**
	    * Safe to call from the worker thread. It packs the text under "result_string" and posts
	    * it, so showUploadResult runs on the handler's thread.
	    */
	   public void setResults(String resultString) {
           Bundle resBundle = new Bundle();
           resBundle.putString("result_string", resultString);
           Message msg = Message.obtain(handler, MSG_UPLOAD_RESULT);
           msg.setData(resBundle);
           msg.sendToTarget();
	   }
	
	   
	   //-------------------------- Class ProgressThread---------------------------------------------------------------
	   private class ProgressThread extends Thread {

	        /**
	         * The handler argument is not stored; the thread reaches the handler through
	         * setResults.
	         */
	        ProgressThread(Handler h) {
	        }
	   
	        public void run() {
	        	uploadFile();
	        } // run()
	    }	   
	  //----------------------------end of Class ProgressThread------------------------------------------------------   
	 
	   
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		isl_user = intent.getStringExtra("isl_login");
		if (isl_user==null) {
			isl_user = "";  
		}
		dlgAskLogPassword = new AlertDialog.Builder(this);
		// No content view is set; the whole flow runs in dialogs shown over the activity.
		askForLogPassword();
	 }
	
	//--------------------- uploadFile -------------------------------------
	  @SuppressWarnings("deprecation")
	private void uploadFile() {
		  // Read once at thread start; doSendLog assigned it before showDialog started this
		  // thread.
		  final String strFileForUpload = m_strZipFile;
		  Logger.gLogger.putt("uploadFile\n");
		  // Keeps the part after the last '/', so "/x/y/a.zip" gives "a.zip". With no slash,
		  // lastIndexOf returns -1 and the whole string is kept.
		  String strFilenameForUpload = strFileForUpload.substring(strFileForUpload.lastIndexOf('/')+1);
		  File uploadFile = new File(strFileForUpload);
		  // File.length returns 0 if the file does not exist, so the Isl-Filesize header would
		  // then say 0.
		  long fileSize = uploadFile.length();
		  DefaultHttpClient httpClient = new DefaultHttpClient();
		  // The "upload_server" setting (scheme://host:port) points the upload at another server.
		  Uri server = Uri.parse(PreferenceManager.getDefaultSharedPreferences(this)
				  .getString("upload_server", "https://cloud-upload.example:443"));
		  // Uri.getPort returns -1 when the setting has no port, and HttpHost treats -1 as the
		  // scheme's default port.
		  HttpHost target = new HttpHost(server.getHost(), server.getPort(), server.getScheme());
		  HttpPost httpPost = new HttpPost("https://cloud-upload.example/upload_scanlist.php");
		  HttpResponse response = null;
		  
		  httpPost.addHeader("Accept", "text/xml");
		  httpPost.addHeader("Content-Type", "text/xml");
		  httpPost.addHeader("Isl-Methodname", "iscanlist.uploadLog");
		  // The text headers are sent Base64-encoded; Isl-Filesize is sent as plain decimal.
		  httpPost.addHeader("Isl-Login", Base64Coder.encodeString(isl_loglogin) );
		  httpPost.addHeader("Isl-Password", Base64Coder.encodeString(isl_logpassword) );
		  httpPost.addHeader("Isl-Filename", Base64Coder.encodeString(strFilenameForUpload) );
		  httpPost.addHeader("Isl-Filesize", String.valueOf(fileSize) );
		  httpPost.addHeader("Isl-MD5", Base64Coder.encodeString(strMD5));
		  httpPost.addHeader("Isl-Device", Base64Coder.encodeString(isl_devicetype));
		  httpPost.addHeader("Isl-Username", Base64Coder.encodeString(isl_user));
		  
	 
		  try {		  
		    // The request body is the zip's bytes streamed from disk.
		    FileEntity he = new FileEntity(uploadFile, "application/xml");
		    httpPost.setEntity(he);
		    Logger.gLogger.putt("try to send data to server\n");
		    response = httpClient.execute(target, httpPost);
		    Logger.gLogger.putt("have response\n");
		    HttpEntity resEntity = response.getEntity();
		    
		    if( resEntity != null ) 
		    {
		    	Logger.gLogger.putt("Have result from iScanList\n");
			    InputStream resInputStream = resEntity.getContent();
			    // Only logged. It is -1 when the server gives no length.
			    int contentLength = (int) resEntity.getContentLength();
			    Logger.gLogger.putt( "Content length %d\n", contentLength);
				final int RECIEVE_BUFFER_SIZE = 1024;
				byte[] buffer = new byte[RECIEVE_BUFFER_SIZE];
				int totalLength = 0;
				int byteRead = 0;
				String strFromServer = "";
				// The length is checked before each read, and each read takes at most 1024 bytes,
				// so up to 2047 bytes can be kept. For example, reads of 600 and 600 stop at 1200.
				// Anything after that is not read.
				while ( totalLength < RECIEVE_BUFFER_SIZE && ( byteRead  = resInputStream.read(buffer, 0, RECIEVE_BUFFER_SIZE) ) > 0) {
					byte[] bufferRead = new byte[byteRead];
					for (int i=0; i<byteRead; ++i) {
						bufferRead[i] = buffer[i]; 
					}
					// The bytes are decoded with the platform default charset.
					strFromServer += new String(bufferRead);  
					totalLength += byteRead;
					Logger.gLogger.putt("received length %d\n", byteRead);
				    Logger.gLogger.putt("total length %d\n", totalLength);
				}
			    Logger.gLogger.putt("iScanList response:\n%s\n", strFromServer);
			    // Text starting at "Error:" takes priority over every marker checked below.
			    String strContent = getErrorContent(strFromServer);
			    if (strContent != null) {
			    	setResults(strContent);
			    } else {
			    	// Markers are tested in this order and the first one found wins.
			    	if (strFromServer.contains("<string>Invalid request</string>")) {
			    		setResults("Upload failed: Invalid request");
			    	} else if(strFromServer.contains("Wrong file size.")) {
			    		setResults("Upload failed: Wrong file size.");
			    	} else if(strFromServer.contains("<value>OK</value>")) {
			    		// This is the only path that marks the upload as successful.
			    		m_bUploadOk = true;
			    		setResults("Log uploaded successfully");
			    	} else {
			    		setResults("Wrong response from server");
			    	}
			    }
			    // The zip is deleted whenever a reply body arrived, whatever it said. On an
			    // exception or an empty reply, it stays on disk.
			    if(uploadFile.delete()) {
				    Logger.gLogger.putt("File removed successfully\n");
			    }
		    }
				  
		  }catch (Exception e) {
			  // Every failure during sending or reading is reported to the user as a network
			  // problem.
			  Logger.gLogger.putt("ISL send XML exception: %s\n", e.toString());
			  Logger.gLogger.putt("Please note network connection is not available.");
			  e.printStackTrace();
			  Log.e("SerialMagicGears", e.toString());
			  setResults("Please note network connection is not available.");
		  } finally {
			  // Closes the connection, and with it the reply stream.
			  httpClient.getConnectionManager().shutdown();
		  }
		  
	}

	 /**
	  * Returns the text from "Error:" up to the next "</string>", or to the end if none follows,
	  * and null when there is no "Error:". For example, "<string>Error: bad login</string>" gives
	  * "Error: bad login".
	  */
	 private String getErrorContent(String strFromServer) {
		int startPos = strFromServer.indexOf("Error:");
		if (startPos >= 0) {
			int endPos = strFromServer.indexOf("</string>", startPos);
			if (endPos < 0) {
				return strFromServer.substring(startPos);
			}
			return strFromServer.substring(startPos, endPos);
		}
		return null;
	 }
	//---------------------- end of uploadFile -----------------------------------------------------------
		

	private void askForLogPassword() {
	  	Logger.gLogger.putt("OptionsActiviry.doSendLog\n");
	  	LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
	  	View w = inflater.inflate(R.layout.log_password, findViewById(R.id.llLogPassword));
	  	
	  	final EditText editPassword = w.findViewById(R.id.editLogPassword);
	  	final CheckBox checkSendLogcat = w.findViewById(R.id.checkSendLogcat);
	  	
	  	// The logcat dump is included unless the user clears this box.
	  	checkSendLogcat.setChecked(true);
	  	
 		// Backing out of the password prompt ends the activity.
 		dlgAskLogPassword.setOnCancelListener(new DialogInterface.OnCancelListener(){
 			public void onCancel(DialogInterface dialog){
 				iScanListUploadFileActivity.this.finish();
 			}
 		});

		dlgAskLogPassword.setCancelable(true);
		dlgAskLogPassword.setView(w);
 	
 		dlgAskLogPassword.setMessage("Please enter password for Log");
 		
		dlgAskLogPassword.setPositiveButton("OK", new DialogInterface.OnClickListener(){
 			@Override
 			public void onClick(DialogInterface dialog, int which){
 				// The checkbox is read at click time and passed on, which keeps the choice through
 				// the extra name prompt.
 				boolean isChecked = checkSendLogcat.isChecked();
 				
 				isl_logpassword = editPassword.getText().toString();
 				
 				// With no name from the intent, a second prompt asks for one before anything is
 				// zipped.
 				if (isl_user.length() == 0) {
 					askForIslLogin(isChecked);
 				} else {
 					doSendLog(Logger.gLogger.getFilename(), isChecked);
 				}
 			}
 		});
 		
 		dlgAskLogPassword.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
 			@Override
 			public void onClick(DialogInterface dialog, int which){
 				iScanListUploadFileActivity.this.finish();
 			}
 		});
 		
 		dlgAskLogPassword.show();
	}
	
	/**
	 * Reuses the shared builder, overwriting the password prompt's view, message, listeners and
	 * buttons.
	 */
	private void askForIslLogin(final boolean bSendLog) {
		final EditText editPassword = new EditText(this);
		editPassword.setInputType(InputType.TYPE_CLASS_TEXT);
		
    	dlgAskLogPassword.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog){
				iScanListUploadFileActivity.this.finish();
			}
		});
    	dlgAskLogPassword.setCancelable(true);
    	
    	dlgAskLogPassword.setView(editPassword);
     	
    	dlgAskLogPassword.setMessage("Please enter a name to associate with log files");
    		
    	dlgAskLogPassword.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				isl_user =  editPassword.getText().toString();
				// An empty name only shows a toast. The dialog still closes, so nothing is sent
				// and no prompt reappears.
				if (isl_user.length()>0) {
					doSendLog(Logger.gLogger.getFilename(), bSendLog);
				} 
				else {
					Toast.makeText(getApplicationContext(), "Name is required to send log.", Toast.LENGTH_LONG).show();
				}
			}
		});
     		
    	// Unlike the password prompt, Cancel here only dismisses the dialog and leaves the
    	// activity open.
    	dlgAskLogPassword.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
			}
		});
     		
    	dlgAskLogPassword.show();
	}
	
	private void doSendLog(String uploadLogName, boolean bSendLogcat) {
		Calendar calendar = Calendar.getInstance();
		// Builds a timestamp in the form yyyyMMdd_HHmmss from the current local time.
		String scalendar = String.format(Locale.US, "%tY%tm%td_%tH%tM%tS", calendar, calendar, calendar,
				calendar, calendar, calendar);

		// Base name of the log. It is empty when the path ends in '/' or is empty, and then no
		// upload happens.
		String strZipName = uploadLogName.substring(uploadLogName.lastIndexOf("/")+1);
		if (strZipName.isEmpty()) {
			Logger.gLogger.putt("Log file not found or it is empty\n");
			showAlert("NFCGears", "Log file not found or it is empty");
			return;
		}
		// The zip path is the internal files dir, then deviceID_timestamp_logname.
		m_strZipFile = String.format("%s/%s_%s_%s", 
				NFCGearsApplication.INTERNAL_FILES_PATH,  
				NFCGearsApplication.getDeviceID(),
				scalendar,
				strZipName);
		
		// String.replace changes every ".txt" in the path, so "log.txt" becomes "log.zip".
		m_strZipFile = m_strZipFile.replace(".txt", ".zip");
		Logger.gLogger.putt("Try add to zip log file: %s\n", strZipName);
		// we will zip all log files - close and open log file to have complete log file
		Logger.gLogger.close();

		// With logcat selected, the logcat is dumped to a temporary file, zipped with the log, and
		// the temporary file is then deleted.
		if (bSendLogcat) {
			// Create Logcat File and add to zip
			String[] ziptoSend = { uploadLogName, NFCGearsApplication.INTERNAL_FILES_PATH + "/Logcat.txt" };
			((NFCGearsApplication)getApplication()).doWriteLogcat(NFCGearsApplication.INTERNAL_FILES_PATH + "/Logcat.txt");
			Zipper.addToZip(ziptoSend, m_strZipFile);
			File file = new File(NFCGearsApplication.INTERNAL_FILES_PATH + "/Logcat.txt");
			if (file.exists()) file.delete();
		} else {
			String[] ziptoSend = { uploadLogName };
			Zipper.addToZip(ziptoSend, m_strZipFile);
		}
        // we need to reopen log file
        
		Logger.gLogger.open(Logger.gLogger.getFilename(), true);
    	// Showing the progress dialog is what starts the upload, through onCreateDialog.
    	showDialog(DIALOG_PROGRESS_DIALOG);
	}

	private void showAlert(String title, String message) {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
    	dlgAlert.setTitle(title);
    	dlgAlert.setMessage(message);
    	dlgAlert.setPositiveButton("OK",
    			null);
    	dlgAlert.show();
	}

	private void showUploadResult(String strResult) {
	   // Skipped if the activity is already finishing, for example after the user cancelled the
	   // spinner.
	   if (!this.isFinishing()) {
		   Logger.gLogger.putt("showUploadResult\n");
		   AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
		   dlgAlert.setTitle("NFCGears");
		   dlgAlert.setMessage(strResult);
		   dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// ForceCloseActivity reads what was shown and whether the log was uploaded.
					setResult(RESULT_OK, new Intent().putExtra("msg", strResult).putExtra("upload_ok", m_bUploadOk));
	            	// Closes the activity after its result has been set.
	            	iScanListUploadFileActivity.this.finish();
				}
			});
			
		   dlgAlert.show();
		}
	}
	
}
