/*
 * Turns crash and interaction reports into JSON with fastjson and hands them to the static send,
 * which DCEventManagerService also uses for its events. The service path comes from the
 * InnerConfig given to onServiceLoad; the start and unload hooks do nothing. send looks the
 * gateway up on every call, builds one GatewayRequestInfo from the path, the sub-path and the
 * body, and only logs a failure.
 */
package com.dc.angry.inner.service.internal;

import com.alibaba.fastjson.JSON;
import com.dc.angry.api.bean.log.CrashLogInfo;
import com.dc.angry.api.bean.log.InteractionLogInfo;
import com.dc.angry.api.gateway.IBaseGatewayService;
import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.external.IGatewayService;
import com.dc.angry.api.service.internal.IBackendLogService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.inner.bean.InnerConfig;
import com.dc.angry.utils.log.Agl;

/**
 * Sends crashes ("/crash") and reported errors ("/interaction") as JSON to the backend log, the
 * gateway service path configured as "log_service_path".
 */
@ServiceProvider(IBackendLogService.class)
public class BackendLogService implements IServiceLifecycle<InnerConfig>, IBackendLogService {

    private String mServicePath;

    @Override
    public void onServiceLoad(InnerConfig config) {
        // A null config leaves the path null instead of failing the load; reports are then still
        // sent, with a null service path.
        mServicePath = config == null ? null : config.logServicePath;
    }

    @Override
    public void onServiceStart() {
    }

    @Override
    public void onServiceUnload() {
    }

    @Override
    public void dumpCrash(CrashLogInfo crashLogInfo) {
        send(mServicePath, "/crash", JSON.toJSONString(crashLogInfo));
    }

    @Override
    public void dumpInteraction(InteractionLogInfo interactionLogInfo) {
        send(mServicePath, "/interaction", JSON.toJSONString(interactionLogInfo));
    }

    /**
     * Sends through the gateway service found now; without one, or when the request fails, the
     * report is only written to the device log.
     */
    static void send(String servicePath, String httpPath, String body) {
        // Looked up on each call, so a gateway that appears after this service has loaded is still
        // used.
        IGatewayService gateway = ServiceFinderProxy.findService(IGatewayService.class);
        if (gateway == null) {
            Agl.w("no gateway service, %s%s not sent: %s", servicePath, httpPath, body);
            return;
        }
        IBaseGatewayService.GatewayRequestInfo request = new IBaseGatewayService.GatewayRequestInfo();
        request.servicePath = servicePath;
        request.httpPath = httpPath;
        request.setBody(body);
        // The response is ignored and an error is only logged, so callers of dumpCrash or
        // dumpInteraction never learn whether the report arrived.
        Tasker.from(gateway.distribute(request)).await(
                response -> { },
                e -> Agl.w("%s%s not sent: %s", servicePath, httpPath, e));
    }
}
