/*
 * Stands in for the Play expansion-file downloader library's IDownloaderService: the running
 * download as the app controls it (see impl.DownloaderService).
 */
package com.google.android.vending.expansion.downloader;

public interface IDownloaderService {

    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    void setDownloadFlags(int flags);
}
