/*
 * Stands in for the Play expansion-file downloader library's DownloaderService, which checks the
 * app's licence with Google Play (the licensing library, LVL) to learn where its expansion files
 * are and then downloads them. In this stand-in the licence check always refuses, so nothing is
 * ever downloaded: when the main expansion file of the installed version is already in place no
 * download is needed, otherwise the client is told STATE_FAILED_UNLICENSED.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.io.File;

public abstract class DownloaderService extends Service {

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;

    /**
     * The app's licensing public key, which the licence check is made with.
     */
    public abstract String getPublicKey();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
                                                     IDownloaderClient client, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        String mainFile = Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, true, versionCode));
        if (new File(mainFile).isFile()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        client.onDownloadStateChanged(IDownloaderClient.STATE_CONNECTING);
        if (!checkLicence(publicKeyOf(serviceClass))) {
            client.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
        return LVL_CHECK_REQUIRED;
    }

    private static String publicKeyOf(Class<?> serviceClass) {
        try {
            return ((DownloaderService) serviceClass.getDeclaredConstructor().newInstance()).getPublicKey();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("not a DownloaderService: " + serviceClass, e);
        }
    }

    /**
     * The licence check stand-in: Google Play cannot be asked here, so the answer is always "not
     * licensed", whatever the key.
     */
    private static boolean checkLicence(String publicKey) {
        return false;
    }
}
