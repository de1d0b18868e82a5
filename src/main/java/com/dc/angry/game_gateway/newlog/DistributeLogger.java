/*
 * Builds one DistributeLog record per gateway request: logStart stamps the start time and, when
 * known, the wiring; logSuccess and logFailure both end in finish, which stamps the end time,
 * service, wiring, retry flag and error, then sends the record as JSON through AKLogger.
 */
package com.dc.angry.game_gateway.newlog;

import com.alibaba.fastjson.JSON;
import com.dc.angry.abstraction.impl.log.AKLogger;
import com.dc.angry.api.service.external.IGameGatewayService;
import com.dc.angry.api.service.internal.ILogService;
import com.dc.angry.game_gateway.requester.GatewayRequester;
import com.dc.angry.game_gateway.support.GatewayErrorHelper;

/**
 * Fills a request's log record and reports it as the event Game_DistributeSingleLog.
 */
public class DistributeLogger {

    public static void logStart(NewDistributeLog.DistributeLog log, GatewayRequester requester) {
        log.startTime = System.currentTimeMillis();
        if (requester != null) log.wiringInfo = requester.getAddress();
    }

    public static void logSuccess(NewDistributeLog.DistributeLog log, IGameGatewayService.GameGatewayRequestInfo request,
                                  GatewayRequester requester, boolean isRetried) {
        finish(log, request, requester, isRetried, null);
    }

    public static void logFailure(NewDistributeLog.DistributeLog log, IGameGatewayService.GameGatewayRequestInfo request,
                                  GatewayRequester requester, boolean isRetried, Throwable e) {
        finish(log, request, requester, isRetried, GatewayErrorHelper.getErrorMessage(e));
    }

    private static void finish(NewDistributeLog.DistributeLog log, IGameGatewayService.GameGatewayRequestInfo request,
                               GatewayRequester requester, boolean isRetried, String error) {
        log.endTime = System.currentTimeMillis();
        // The service is the service path and HTTP path joined by a colon, so user and /login give
        // user:/login; a null request leaves it unset.
        if (request != null) log.service = request.servicePath + ":" + request.httpPath;
        // The wiring is taken again at the end, so a requester that reached another host during
        // the request is logged with the later host.
        if (requester != null) log.wiringInfo = requester.getAddress();
        log.isRetried = isRetried;
        // Null on success.
        log.error = error;
        AKLogger.event("gateway", NewDistributeLog.DISTRIBUTELOG, new ILogService.EventBean(JSON.toJSONString(log)));
    }
}
