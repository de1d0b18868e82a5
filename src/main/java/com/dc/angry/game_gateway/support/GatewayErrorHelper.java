package com.dc.angry.game_gateway.support;

import com.dc.angry.abstraction.abs.exception.AbsBusinessCodeException;
import com.dc.angry.api.service.external.IGameGatewayService;
import com.dc.angry.base.arch.tuple.Tuple2;
import com.dc.angry.game_gateway.exception.GatewayRouteException;

/**
 * Turns the gateway's internal errors into the GatewayEx its callers get, and into log text.
 */
public class GatewayErrorHelper {

    /**
     * The code of a business error, else -1, with the error's message.
     */
    public static Tuple2<Integer, String> getErrorCodeAndMessage(Throwable e) {
        if (e instanceof AbsBusinessCodeException) {
            return new Tuple2<>(((AbsBusinessCodeException) e).getCode(), e.getMessage());
        }
        return new Tuple2<>(-1, String.valueOf(e.getMessage()));
    }

    public static String getErrorMessage(Throwable e) {
        Tuple2<Integer, String> data = getErrorCodeAndMessage(e);
        return e.getClass().getSimpleName() + "(" + data.getItem1() + "): " + data.getItem2();
    }

    /**
     * The error of an answer whose Gw-Code is not success; the code is the error's plugin code
     * (-1 when the answer has none that is a number).
     */
    public static IGameGatewayService.GatewayEx createGwCodeException(String gwCode) {
        int code;
        try {
            code = Integer.parseInt(gwCode);
        } catch (NumberFormatException e) {
            code = -1;
        }
        return IGameGatewayService.GatewayExFactory.SG_GATEWAY_RESPONSE_ERROR.create(null, code, "Gw-Code " + gwCode);
    }

    public static IGameGatewayService.GatewayEx convertDistributeError(Throwable e) {
        if (e instanceof IGameGatewayService.GatewayEx) return (IGameGatewayService.GatewayEx) e;
        Tuple2<Integer, String> data = getErrorCodeAndMessage(e);
        return IGameGatewayService.GatewayExFactory.SG_GATEWAY_DISCONNECT.create(e, data.getItem1(), data.getItem2());
    }

    public static IGameGatewayService.GatewayEx convertRegionError(Throwable e) {
        if (e instanceof IGameGatewayService.GatewayEx) return (IGameGatewayService.GatewayEx) e;
        Tuple2<Integer, String> data = getErrorCodeAndMessage(e);
        IGameGatewayService.GatewayExFactory factory = e instanceof GatewayRouteException
                ? IGameGatewayService.GatewayExFactory.GATEWAY_PARAM_ERROR
                : IGameGatewayService.GatewayExFactory.GATEWAY_DISCONNECT;
        return factory.create(e, data.getItem1(), data.getItem2());
    }
}
