/*
 * Response body carrying GatewayRouteEntireData; a code of zero counts as success.
 */
package com.dc.angry.gateway.bean;

import com.dc.angry.api.bean.service.OldCodeLikeDataBody;

public class GatewayRouteServerData extends OldCodeLikeDataBody<GatewayRouteEntireData> {

    public boolean isRespondSuccess() {
        return getCode() == 0;
    }
}
