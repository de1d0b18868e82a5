package com.dc.angry.inner.service.internal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.api.service.internal.ILogService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.inner.bean.InnerConfig;

/**
 * The log service behind AKLogger: events ("/event": category, name, msg) and monitor reports
 * ("/monitor": the report as JSON) go to the gateway service path configured as
 * "event_service_path". The gateway's own events (category "gateway": its connections and
 * requests) stay in the device log: sent through the gateway, each would make the next.
 */
@ServiceProvider(ILogService.class)
public class DCEventManagerService implements IServiceLifecycle<InnerConfig>, ILogService {

    private String mServicePath;

    @Override
    public void onServiceLoad(InnerConfig config) {
        mServicePath = config == null ? null : config.eventServicePath;
    }

    @Override
    public void onServiceStart() {
    }

    @Override
    public void onServiceUnload() {
    }

    @Override
    public void event(String category, String name, EventBean bean) {
        if ("gateway".equals(category)) return;
        JSONObject event = new JSONObject();
        event.put("category", category);
        event.put("name", name);
        event.put("msg", bean.msg);
        BackendLogService.send(mServicePath, "/event", event.toJSONString());
    }

    @Override
    public void doMonitor(Object info) {
        BackendLogService.send(mServicePath, "/monitor", JSON.toJSONString(info));
    }
}
