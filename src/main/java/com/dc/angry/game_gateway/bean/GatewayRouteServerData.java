/*
 * Wraps route data in the shared response body, treating code 0 as success.
 */
package com.dc.angry.game_gateway.bean;

import com.dc.angry.api.bean.service.OldCodeLikeDataBody;

public class GatewayRouteServerData extends OldCodeLikeDataBody<GatewayRouteEntireData> {

    public boolean isRespondSuccess() {
        return getCode() == 0;
    }

}
