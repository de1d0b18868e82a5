/*
 * Builds directory paths under the app's internal or external cache. Each named getter passes its
 * key to getCacheDirPath, which picks internal storage when WRITE_EXTERNAL_STORAGE is not granted.
 * If the external cache path comes back empty, it falls back to internal storage. It deletes any
 * plain file sitting at the chosen path and then creates the directory, so file getters only
 * append a name to a path ending in a separator.
 */
package com.dc.angry.utils.common;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;

import java.io.File;

/**
 * 缓存目录工具：未授予外部存储写权限时使用App内部缓存，否则使用App外部缓存；
 */
public class CachePathUtils {

    //DC统一根目录
    public final static String DC_ROOT = "DCANGRY";

    //公共数据
    private final static String DC_DOWNLOAD_ROOT = "Download";

    //专有数据
    private final static String DC_PICTURE_ROOT = "Picture";
    private final static String DC_XCRASH_ROOT = "XCrash";

    //基础应用数据
    private final static String DC_HOTFIX_ROOT = "Hotfix";
    public final static String DC_LOG_ROOT = "Log";

    /**
     * Nested key: for example, it resolves to ".../cache/Log/Cache/" under whichever cache root
     * getCacheDirPath picks.
     */
    public final static String DC_LOG_CACHE_ROOT = CachePathUtils.DC_LOG_ROOT + File.separator + "Cache";

    private CachePathUtils() {
        // Throwing here also blocks instantiation through reflection, keeping the class purely
        // static.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    private static Context getContext() {
        return Utils.getApp();
    }

    //应用内部数据目录 data/data/packageName/files/
    public static String getInternalFilePath() {
        return getContext().getFilesDir().getAbsolutePath() + File.separator;
    }

    //应用内部缓存目录 data/data/packageName/cache/key/
    public static String getInternalCachePath(String key) {
        return getContext().getCacheDir().getAbsolutePath() + File.separator + key + File.separator;
    }

    //应用外部缓存目录 /storage/emulated/0/Android/data/packageName/cache/
    public static String getExternalCachePath() {
        String sdCardCache = "";
        // Both conditions are required. An unmounted card or a missing permission leaves the
        // result as the empty string.
        boolean isSdCardEnable = SDCardUtils.isSDCardEnableByEnvironment() && PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (isSdCardEnable) {
            File sdCache = getContext().getExternalCacheDir();
            if (sdCache != null) {
                sdCardCache = sdCache.getAbsolutePath() + File.separator;
            }
        }
        return sdCardCache;
    }

    //公共内部存储根目录
    public static String getCompanyRoot() {
        // The mkdirs result is not checked, so the path is returned whether or not the directory
        // could be created.
        String rootPath = SDCardUtils.getSDCardPathByEnvironment() + CachePathUtils.DC_ROOT + File.separator;
        new File(rootPath).mkdirs();
        return rootPath;
    }

    public static String getHotfixDirPath() {
        return getCacheDirPath(CachePathUtils.DC_HOTFIX_ROOT);
    }

    public static String getHotfixFilePath(String name) {
        return getHotfixDirPath() + name;
    }

    public static String getLogDirPath() {
        return getCacheDirPath(CachePathUtils.DC_LOG_ROOT);
    }

    public static String getLogCacheDirPath() {
        return getCacheDirPath(CachePathUtils.DC_LOG_CACHE_ROOT);
    }

    public static String getCrashLogDirPath() {
        return getCacheDirPath(CachePathUtils.DC_XCRASH_ROOT);
    }

    public static String getPicCacheDirPath() {
        return getCacheDirPath(CachePathUtils.DC_PICTURE_ROOT);
    }

    public static String getPicCacheFilePath(String name) {
        return getPicCacheDirPath() + name;
    }

    public static String getDownloadDirPath() {
        return getCacheDirPath(CachePathUtils.DC_DOWNLOAD_ROOT);
    }

    private static String getCacheDirPath(String key) {
        // Lacking the write permission selects internal memory; having it only allows the external
        // cache, which may still fall back.
        return getCacheDirPath(key, !PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    public static String getCacheDirPath(String key, boolean isUseInternalMemory) {
        String path;
        if (isUseInternalMemory) {
            path = CachePathUtils.getInternalCachePath(key);
        } else {
            // If getExternalCachePath returns "", the internal cache is used instead.
            String externalCachePath = CachePathUtils.getExternalCachePath();
            // For example, external "/storage/emulated/0/Android/data/pkg/cache/" with key "Log"
            // gives ".../cache/Log/".
            path = externalCachePath.isEmpty() ? CachePathUtils.getInternalCachePath(key) : externalCachePath + key + File.separator;
        }

        File folderPath = new File(path);
        // A plain file with the directory's name would make mkdirs fail, so it is removed first.
        if (folderPath.exists() && folderPath.isFile()) {
            folderPath.delete();
        }
        if (!folderPath.exists()) {
            folderPath.mkdirs();
        }
        return path;
    }

    public static String getDownloadFilePath(String name) {
        return getDownloadFilePath(name, false);
    }

    public static String getDownloadFilePath(String name, boolean isTemp) {
        if (isTemp) {
            // For example, "a.apk" with isTemp true becomes "a.apk.temp" inside the download
            // directory.
            name += ".temp";
        }
        return getDownloadDirPath() + name;
    }

    public static String getUrlFromRes(int resId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + Utils.getApp().getPackageName() + "/" + resId;
    }
}
