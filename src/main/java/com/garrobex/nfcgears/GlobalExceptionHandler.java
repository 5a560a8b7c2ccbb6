/*
 * Crash handler: logs the failing thread's id, message and stack trace through the shared logger,
 * closes the log, starts ForceCloseActivity with the log's file name and a fixed title and
 * message, then ends the process.
 */
package com.garrobex.nfcgears;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garrobex.loggerlib.Logger;

public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private final Context myContext;
	
	public GlobalExceptionHandler(Context context) 
	{ 
		myContext = context; 
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable exception) 
	{ 
		Logger.gLogger.putt("CustomUncaughtExceptionHandler.uncaughtException: \n\tThread %d \n\tMessage %s\r\n", thread.getId(), exception.getMessage());
		Logger.gLogger.putt("Stack trace:\r\n%s\n", Log.getStackTraceString(exception));
		// Closing writes the final "Close log" line before the process is ended below.
		Logger.gLogger.close();
        Intent forceCloseIntent = new Intent(myContext, ForceCloseActivity.class); 
        // The context is the application's, which starts activities only in a new task.
        forceCloseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		forceCloseIntent.putExtra("logname", Logger.gLogger.getFilename());
        forceCloseIntent.putExtra("title", "NFCGears Force Close");
        forceCloseIntent.putExtra("message", "WARNING: NFCGears has crashed!!!");
        
        myContext.startActivity(forceCloseIntent); 

         // The handler never returns: the process is killed right after the activity is requested.
         android.os.Process.killProcess(android.os.Process.myPid());
       System.exit(10);
    }
 }
