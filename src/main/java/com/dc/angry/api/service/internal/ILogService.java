package com.dc.angry.api.service.internal;

/**
 * The service mapped to the external name "LogService" in GenManager$api, and its event bean.
 */
public interface ILogService {

    class EventBean {
        public final String msg;

        public EventBean(String msg) {
            this.msg = msg;
        }
    }
}
