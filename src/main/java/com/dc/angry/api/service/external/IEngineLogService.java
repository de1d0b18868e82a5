package com.dc.angry.api.service.external;

/**
 * The game engine's errors and log lines, sent to the backend log.
 */
public interface IEngineLogService {

    void logException(String exception);

    void logWithLevel(String error, String level);

    void addStackCustomKey(String key, String value);
}
