/*
 * Stands in for the Play expansion-file downloader library's DownloadProgressInfo: bytes downloaded
 * of the whole (see impl.DownloaderService).
 */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {

    public long mOverallTotal;
    public long mOverallProgress;
}
