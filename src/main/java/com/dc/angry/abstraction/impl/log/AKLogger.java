package com.dc.angry.abstraction.impl.log;

import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.internal.ILogService;
import com.dc.angry.utils.log.Agl;

/**
 * The SDK's own log: messages go to the device log, events and monitor reports to the log
 * service. Before the log service exists, events are only written to the device log.
 */
public class AKLogger {

    public static void info(String msg) {
        Agl.i(msg);
    }

    public static void warn(String msg) {
        Agl.w(msg);
    }

    public static void event(String category, String name, ILogService.EventBean bean) {
        Agl.d("event %s/%s: %s", category, name, bean.msg);
        ILogService logService = ServiceFinderProxy.findService(ILogService.class);
        if (logService != null) logService.event(category, name, bean);
    }

    public static void doMonitor(Object info) {
        ILogService logService = ServiceFinderProxy.findService(ILogService.class);
        if (logService != null) logService.doMonitor(info);
    }
}
