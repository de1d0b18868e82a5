package com.dc.angry.api.bean.log;

/**
 * A crash or engine error for the backend log.
 */
public class CrashLogInfo {

    public String stack_msg;
    public CrashType crash_type;
    public String level;

    public enum CrashType {
        engine
    }
}
