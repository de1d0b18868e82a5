package com.dc.angry.utils.common;

import java.io.File;
import java.io.IOException;

public class FileIOUtils {

    private FileIOUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Creates the file, and its parent directories, when nothing exists at filePath. True when a
     * file is there afterwards; false when a directory is there or creation fails.
     */
    public static boolean createOrExistsFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
