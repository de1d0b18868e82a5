package com.dc.angry.api.service.external;

/**
 * Crash reporting: log lines, user id, custom keys and non-fatal exceptions.
 */
public interface ICrashService {

    void log(String msg);

    void setUserId(String userId);

    void setCustomKey(String key, String value);

    void logException(String expMsg);
}
