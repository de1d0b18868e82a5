package com.dc.angry.api.service.external;

import com.dc.angry.api.gateway.IBaseGatewayService;
import com.dc.angry.base.task.ITask;

/**
 * The plain gateway service: sends a request to a service path and answers with the response.
 */
public interface IGatewayService extends IBaseGatewayService {

    ITask<GatewayRespondInfo> distribute(GatewayRequestInfo request);
}
