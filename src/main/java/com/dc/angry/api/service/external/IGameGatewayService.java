/*
 * Declares the game gateway. Its distribute family sends a GameGatewayRequestInfo and answers with
 * a GameGatewayRespondInfo through an ITask. Variants take a request key or a target region, come
 * from a push, or convert the body into a given class. The interface also covers the connection
 * (listeners, readiness and a check), region choice and its cache, and the gateway key and secret.
 * GatewayExFactory builds the GatewayEx errors in the 2001 to 2005 range.
 */
package com.dc.angry.api.service.external;

import com.dc.angry.api.gateway.IBaseGatewayService;
import com.dc.angry.api.interfaces.gateway.IGatewayNetworkChangeListener;
import com.dc.angry.base.arch.AngryVoid;
import com.dc.angry.base.arch.tuple.Tuple2;
import com.dc.angry.base.ex.DcEx;
import com.dc.angry.base.task.ITask;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * The game gateway: requests, the connection and its monitors, regions and credentials.
 */
public interface IGameGatewayService extends IBaseGatewayService {

    ITask<GameGatewayRespondInfo> distribute(GameGatewayRequestInfo request);

    /**
     * Same request as the one-argument distribute, with an extra string requestKey passed along
     * with it.
     */
    ITask<GameGatewayRespondInfo> distribute(GameGatewayRequestInfo request, String requestKey);

    /**
     * The response with its body converted to clazz.
     */
    <T> ITask<Tuple2<GameGatewayRespondInfo, T>> distributeWithConvert(GameGatewayRequestInfo request, Class<T> clazz);

    ITask<GameGatewayRespondInfo> distributeFromPush(GameGatewayRequestInfo request);

    /**
     * Sends to the named region instead of the current one. Compare chooseRegion, which returns
     * AngryVoid and takes the same region string.
     */
    ITask<GameGatewayRespondInfo> distributeTo(GameGatewayRequestInfo request, String region);

    void registerGatewayMonitor(IGatewayNetworkChangeListener listener);

    void unregisterGatewayMonitor(IGatewayNetworkChangeListener listener);

    /**
     * Answers synchronously. checkGatewayConnection is the asynchronous check, and it completes
     * with kotlin's Unit.
     */
    boolean isGatewayPrepared();

    ITask<Unit> checkGatewayConnection();

    int getLogicalRegionId();

    ITask<List<String>> getRegionList();

    ITask<AngryVoid> chooseRegion(String region);

    /**
     * Clears cached region data. This is kept separate from chooseRegion and getCurrentRegion.
     */
    void cleanRegionCache();

    RegionInfo getCurrentRegion();

    String getPushRequestHost();

    String getGwKey();

    String getGwSecret();

    /**
     * Adds the isOneWay flag to the base request. It defaults to false unless set.
     */
    class GameGatewayRequestInfo extends GatewayRequestInfo {
        public boolean isOneWay;
    }

    /**
     * Adds response headers to the base response as a string map. The field stays null until
     * something assigns it.
     */
    class GameGatewayRespondInfo extends GatewayRespondInfo {
        public Map<String, String> header;
    }

    enum GatewayExFactory implements DcEx.IExFactory<GatewayEx> {
        GATEWAY_DISCONNECT(2001, "gateway disconnected"),
        GATEWAY_PARAM_ERROR(2002, "gateway parameter error"),
        SG_GATEWAY_DISCONNECT(2003, "gateway request disconnected"),
        SG_GATEWAY_PARAM_ERROR(2004, "gateway request parameter error"),
        SG_GATEWAY_RESPONSE_ERROR(2005, "gateway answered with an error code");

        private final int code;
        private final String describer;

        GatewayExFactory(int code, String describer) {
            this.code = code;
            this.describer = describer;
        }

        /**
         * Each constant builds a GatewayEx with its fixed code and describer. For example,
         * SG_GATEWAY_RESPONSE_ERROR.create(cause, 17, "msg") gives code 2005 with plugin code 17.
         */
        @Override
        public GatewayEx create(Throwable cause, Integer pluginCode, String pluginMessage) {
            return new GatewayEx(code, describer, cause, pluginCode, pluginMessage);
        }
    }
}
