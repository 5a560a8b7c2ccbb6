/*
 * Packs a list of files into a new zip archive at the given path and returns whether it finished
 * without any exception. Each existing file becomes one entry named after the final path segment,
 * and files that don't exist are skipped silently. Any exception is printed and turns the result
 * into false.
 */
package com.garrobex.nfcgears.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Zipper {
    public static boolean addToZip(String[] filenames, String zipFile) {
        boolean result = false;
        try {
            FileOutputStream dest = new FileOutputStream(zipFile);
            dest.getChannel().position(0);

            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            try {
                byte[] data = new byte[1024];

                for (String filename : filenames) {
                    File srcFile = new File(filename);
                    // A missing file adds no entry and does not make the result false.
                    if (srcFile.exists()) {
                        FileInputStream fi = new FileInputStream(filename);
                        BufferedInputStream origin = new BufferedInputStream(fi, 1024);
                        try {
                            // Get the name of the file without path into the zip file
                            String basename = filename.substring(filename.lastIndexOf("/") + 1);
                            // For "/sdcard/logs/a.txt" the entry is "a.txt". A name without "/"
                            // gives -1 + 1 = 0, so the whole name is used. Two inputs with the
                            // same basename make putNextEntry throw, and the method returns false.
                            ZipEntry entry = new ZipEntry(basename);    // filename -> entry
                            out.putNextEntry(entry);

                            int count;
                            // The last read may return fewer than 1024 bytes, so only count bytes
                            // are written.
                            while ((count = origin.read(data, 0, 1024)) != -1) {
                                out.write(data, 0, count);
                            }
                        } finally {
                            origin.close();
                            fi.close();
                        }
                    }
                }
            } finally {
                // Closing the zip stream writes the archive's central directory and closes the
                // file stream beneath it.
                out.close();
            }

            // Reached only when every entry was written and the archive was closed without error.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
