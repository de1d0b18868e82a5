/*
 * Locates and downloads APK expansion (OBB) files through the Play expansion downloader library.
 * onServiceLoad copies the configured public key into AngryDownloaderService's static field.
 * downloadObb stores the caller's two listeners, makes sure storage can be written, and then
 * starts the library's download service with this object as its client. The library then reports
 * back through onServiceStubReturn, onDownloadStateChanged and onDownloadProgress, which translate
 * its states into the service's STATE_DOWNLOAD_* codes. Both injected services must be set before
 * any public method runs.
 */
package com.dc.angry.obb;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.external.IObbService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.arch.action.Action2;
import com.dc.angry.utils.log.Agl;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ServiceProvider(IObbService.class)
public class ObbService implements IServiceLifecycle<ObbService.Config>, IObbService, IDownloaderClient {

    /**
     * Holds the key read from the plugin config under public_key; onServiceLoad copies it into
     * AngryDownloaderService's static field.
     */
    static class Config {
        private final String mObbPublicKey;

        @JSONCreator
        Config(@JSONField(name = "public_key") String obbPublicKey) {
            this.mObbPublicKey = obbPublicKey;
        }
    }

    private static final String TAG = ObbService.class.getSimpleName();

    /**
     * Package-private so the generated provider in this package can inject this field and
     * mDeviceService directly.
     */
    IAndroidService mAndroidService;

    IDeviceService mDeviceService;

    private Action1<Integer> mDownloadListener;
    private Action2<Long, Long> mProgressListener;
    private IDownloaderService mRemoteService;

    @Override
    public void onServiceLoad(Config config) {
        // A null config leaves the static key as it was.
        if (config != null) {
            AngryDownloaderService.mObbPublicKey = config.mObbPublicKey;
        }
    }

    public ObbService() {
    }

    @Override
    public String getObbFilePath(int fileType) {
        String path = "";
        // The installed versionCode is part of the expansion file name, so the returned path
        // follows the installed app version.
        PackageManager packageManager = mAndroidService.getActivity().getPackageManager();
        String packagename = mAndroidService.getActivity().getPackageName();
        try {
            int versionCode = packageManager.getPackageInfo(packagename, 0).versionCode;

            // 0 = main expansion file, 1 = patch expansion file
            String fileName = "";
            // Any other fileType leaves fileName empty and still builds a path from it.
            switch (fileType) {
                case TYPE_MAIN:
                    fileName = Helpers.getExpansionAPKFileName(mAndroidService.getContext(), true, versionCode);
                    break;
                case TYPE_PATCH:
                    fileName = Helpers.getExpansionAPKFileName(mAndroidService.getContext(), false, versionCode);
                    break;
            }
            File file = new File(Helpers.generateSaveFileName(mAndroidService.getContext(), fileName));
            path = file.getAbsolutePath();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return path;
    }

    @Override
    public void downloadObb(Action1<Integer> downloadListener, Action2<Long, Long> progressListener) {
        this.mDownloadListener = downloadListener;
        this.mProgressListener = progressListener;
        // If the OBB location is writable the download starts at once. Otherwise, from Android 6.0
        // (M) the storage permissions are requested and the result decides, while older versions
        // report an error straight away.
        if (Helpers.canWriteOBBFile(mAndroidService.getContext())) {
            downloadObbInternal();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                mDeviceService.requestPermission(permissions,
                        granted -> {
                            if (granted) {
                                downloadObbInternal();
                            } else {
                                mDownloadListener.call(STATE_DOWNLOAD_ERROR);
                            }
                        });
            } else {
                mDownloadListener.call(STATE_DOWNLOAD_ERROR);
            }
        }
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        // State callbacks that arrive before downloadObb has set a listener are only logged.
        if (mDownloadListener == null) {
            Agl.e("DownloadListener is null.");
            return;
        }
        // Only the completed state and the five failure states reach the listener; every other
        // state is only logged.
        if (newState == IDownloaderClient.STATE_COMPLETED) {
            mDownloadListener.call(STATE_DOWNLOAD_SUCCESS);
        } else if (newState == IDownloaderClient.STATE_FAILED
                || newState == IDownloaderClient.STATE_FAILED_CANCELED
                || newState == IDownloaderClient.STATE_FAILED_FETCHING_URL
                || newState == IDownloaderClient.STATE_FAILED_SDCARD_FULL
                || newState == IDownloaderClient.STATE_FAILED_UNLICENSED) {
            mDownloadListener.call(STATE_DOWNLOAD_ERROR);
        }
        Agl.d("%s onDownloadStateChanged newState = %d", TAG, newState);
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progressInfo) {
        // Progress is forwarded as the overall progress followed by the overall total, and only
        // once a progress listener has been set.
        if (mProgressListener != null) {
            mProgressListener.call(progressInfo.mOverallProgress, progressInfo.mOverallTotal);
        }
        Agl.d("%s onDownloadProgress progressInfo = %s", TAG, JSON.toJSONString(progressInfo));
    }

    @Override
    public void onServiceStart() {
    }

    @Override
    public void onServiceStubReturn(IDownloaderService downloaderService) {
        mRemoteService = downloaderService;
        if (mRemoteService != null) {
            // Lets the library download over mobile data as well as Wi-Fi.
            mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
        }
    }

    @Override
    public void onServiceUnload() {
    }

    private void downloadObbInternal() {
        try {
            Intent launchIntent = mAndroidService.getActivity().getIntent();
            // Builds an intent that reopens the current activity class. It copies the launch
            // intent's categories and action so that the notification's PendingIntent starts the
            // activity the way it was launched.
            Intent intentToLaunchThisActivityFromNotification = new Intent(mAndroidService.getActivity(), mAndroidService.getActivity().getClass());
            intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (launchIntent.getCategories() != null) {
                for (String category : launchIntent.getCategories()) {
                    intentToLaunchThisActivityFromNotification.addCategory(category);
                }
            }

            intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

            int piFlag = PendingIntent.FLAG_UPDATE_CURRENT;
            // From Android 12 (S) every PendingIntent needs a mutability flag, so FLAG_IMMUTABLE
            // is added there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                piFlag |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(mAndroidService.getContext(), 0, intentToLaunchThisActivityFromNotification, piFlag);

            // A result of 0 is reported as STATE_DOWNLOAD_NONEED. Any other result leaves
            // reporting to the state callbacks, since this object is passed in as the client.
            if (DownloaderService.startDownloadServiceIfRequired(mAndroidService.getContext(),
                    pendingIntent,
                    this,
                    AngryDownloaderService.class) == 0) {
                mDownloadListener.call(STATE_DOWNLOAD_NONEED);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A NameNotFoundException from the start call is reported to the listener as a
            // download error.
            e.printStackTrace();
            mDownloadListener.call(STATE_DOWNLOAD_ERROR);
        }
    }
}
