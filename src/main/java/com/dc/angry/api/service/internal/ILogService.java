package com.dc.angry.api.service.internal;

/**
 * Where the SDK's events and monitor reports go (through AKLogger).
 */
public interface ILogService {

    void event(String category, String name, EventBean bean);

    void doMonitor(Object info);

    class EventBean {
        public final String msg;

        public EventBean(String msg) {
            this.msg = msg;
        }
    }
}
