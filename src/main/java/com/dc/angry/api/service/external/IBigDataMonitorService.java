package com.dc.angry.api.service.external;

import java.util.Map;

/**
 * Reports monitor events to the big-data backend.
 */
public interface IBigDataMonitorService {

    void doMonitor(String msgTag, Map<String, ?> extra);
}
