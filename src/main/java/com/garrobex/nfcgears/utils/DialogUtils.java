/*
 * Shows modal error and information dialogs, logging each title and message before display. The
 * resource-id overloads resolve both strings through the context and pass them to the matching
 * String overload, which logs and then builds the dialog. The two kinds differ only in the icon
 * and the log prefix, and each offers a single okay button.
 */
package com.garrobex.nfcgears.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.garrobex.loggerlib.Logger;
import com.garrobex.nfcgears.R;

public abstract class DialogUtils {

    /**
     * Both ids must name string resources in the context, because they are turned into text before
     * the String overload runs.
     */
    public static void displayErrorDialog(Context context, int titleId, int messageId) {
        displayErrorDialog(context
                , context.getString(titleId)
                , context.getString(messageId));
    }

    public static void displayErrorDialog(Context context, String windowTitle, String message) {
        Logger.gLogger.putt("displayErrorDialog: title=%s\nmessage=%s \n", windowTitle, message);

        new AlertDialog.Builder(context)
                .setTitle(windowTitle)
                .setMessage(message)
                .setIcon(R.drawable.error_icon)
                .setPositiveButton(R.string.okay, (dialog, which) -> {
                })
                .show();
    }

    public static void displayInfoDialog(Context context, int titleId, int messageId) {
        displayInfoDialog(context
                , context.getString(titleId)
                , context.getString(messageId));
    }

    /**
     * Same steps as the error dialog, with the about icon instead of the error icon.
     */
    public static void displayInfoDialog(Context context, String windowTitle, String message) {
        Logger.gLogger.putt("displayInfoDialog: title=%s\nmessage=%s \n", windowTitle, message);

        new AlertDialog.Builder(context)
                .setTitle(windowTitle)
                .setMessage(message)
                .setIcon(R.drawable.about_icon)
                .setPositiveButton(R.string.okay, (dialog, which) -> {
                })
                .show();
    }
}
