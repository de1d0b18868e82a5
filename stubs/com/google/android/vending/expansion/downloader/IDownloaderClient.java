/*
 * Stands in for the Play expansion-file downloader library's IDownloaderClient: what the download
 * service reports to the app (see impl.DownloaderService).
 */
package com.google.android.vending.expansion.downloader;

public interface IDownloaderClient {

    int STATE_CONNECTING = 3;
    int STATE_COMPLETED = 5;
    int STATE_FAILED_UNLICENSED = 15;
    int STATE_FAILED_FETCHING_URL = 16;
    int STATE_FAILED_SDCARD_FULL = 17;
    int STATE_FAILED_CANCELED = 18;
    int STATE_FAILED = 19;

    void onServiceStubReturn(IDownloaderService downloaderService);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progressInfo);
}
