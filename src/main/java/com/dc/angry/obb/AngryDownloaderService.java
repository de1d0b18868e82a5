package com.dc.angry.obb;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The app's expansion-file download service; the licence check uses the key from the
 * "plugin_extra_obb" config section, which ObbService sets on load.
 */
public class AngryDownloaderService extends DownloaderService {

    static String mObbPublicKey;

    @Override
    public String getPublicKey() {
        return mObbPublicKey;
    }
}
