/*
 * Stands in for the Play expansion-file downloader library's Helpers: the names and the place of
 * the expansion (OBB) files. The files live in Android/obb/<package> on shared storage, which the
 * app may write only with the storage permission.
 */
package com.google.android.vending.expansion.downloader;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class Helpers {

    private Helpers() {
    }

    /**
     * main.&lt;versionCode&gt;.&lt;package&gt;.obb, or patch.… for the patch file.
     */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    public static String generateSaveFileName(Context c, String fileName) {
        return Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName()
                + File.separator + fileName;
    }

    public static boolean canWriteOBBFile(Context c) {
        return c.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
