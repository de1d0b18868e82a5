/*
 * Mutable holder for one File; it starts out null when built with the no-arg constructor and can
 * be set later.
 */
package com.dc.angry.utils.common;

import java.io.File;

public class OutputFileTaker {
    private File f;
    public OutputFileTaker() {
    }
    public OutputFileTaker(File f) {
        this.f = f;
    }
    public File getFile() {
        return f;
    }
    public void setFile(File f) {
        this.f = f;
    }
}
