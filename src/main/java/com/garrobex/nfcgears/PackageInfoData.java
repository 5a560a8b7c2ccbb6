/*
 * Lists the installed applications as PackageInfoData entries, each filled with a label, an icon
 * and a package name taken from the PackageManager.
 */
package com.garrobex.nfcgears;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * One installed application: its label, icon and package name.
 */
public class PackageInfoData {
    private String lable;
    private Drawable icon;
    private String pname;

    /**
     * Returns a new list on each call, one entry per application that getInstalledApplications(0)
     * reports, and loads every icon while building it. The instance it is called on is left
     * unchanged.
     */
    public ArrayList<PackageInfoData> getPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<PackageInfoData> list = new ArrayList<PackageInfoData>();
        for (ApplicationInfo ai : pm.getInstalledApplications(0)) {
            PackageInfoData p = new PackageInfoData();
            p.lable = ai.loadLabel(pm).toString();
            p.icon = ai.loadIcon(pm);
            p.pname = ai.packageName;
            list.add(p);
        }
        return list;
    }

    public String getLable() {
        return lable;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPname() {
        return pname;
    }
}
