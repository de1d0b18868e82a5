/*
 * Builds one ConnectGateway record per connection attempt: logStart stamps the start time and
 * network info, then logSuccess or logFailure completes the record and sends it through AKLogger
 * as JSON.
 */
package com.dc.angry.game_gateway.newlog;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dc.angry.abstraction.impl.log.AKLogger;
import com.dc.angry.api.service.internal.ILogService;
import com.dc.angry.game_gateway.bean.RouteStage;
import com.dc.angry.game_gateway.bean.UserNetworkInfo;
import com.dc.angry.game_gateway.exception.GatewayRouteException;
import com.dc.angry.game_gateway.requester.GatewayRequester;
import com.dc.angry.game_gateway.support.GatewayErrorHelper;

import java.util.Set;

/**
 * Fills a connection's log record and reports it as the event Game_ConnectGatewaySingleLog.
 */
public class ConnectGatewayLogger {

    public static void logStart(NewDistributeLog.ConnectGateway log) {
        log.startTime = System.currentTimeMillis();
        log.netInfo = UserNetworkInfo.current();
    }

    public static void logSuccess(NewDistributeLog.ConnectGateway log, GatewayRequester requester, Long costTime) {
        // The end time comes from the connect cost rather than the clock: a start of 1000 with a
        // cost of 250 gives an end of 1250.
        log.endTime = log.startTime + costTime;
        log.isSuccess = true;
        log.stage = RouteStage.APP_ROUTE.name();
        log.wiringInfo = requester.getAddress();
        log.regionId = requester.getRegionId();
        report(log);
    }

    /**
     * The error is the failed attempts' messages and the last one's; a failure to get the route
     * data is of the WEB_CONFIG stage.
     */
    public static void logFailure(NewDistributeLog.ConnectGateway log, Throwable e, Set<String> errMsgSet) {
        log.endTime = System.currentTimeMillis();
        log.isSuccess = false;
        log.stage = (e instanceof GatewayRouteException ? RouteStage.WEB_CONFIG : RouteStage.APP_ROUTE).name();
        // The final error is added to the caller's set, which this changes; as it is a set, a
        // repeated message appears once, so a set holding A plus a new B gives "A; B".
        errMsgSet.add(GatewayErrorHelper.getErrorMessage(e));
        log.error = TextUtils.join("; ", errMsgSet);
        report(log);
    }

    private static void report(NewDistributeLog.ConnectGateway log) {
        // The whole record is serialized by fastjson and sent under the gateway tag.
        AKLogger.event("gateway", NewDistributeLog.CONNECTGATEWAYLOG, new ILogService.EventBean(JSON.toJSONString(log)));
    }
}
