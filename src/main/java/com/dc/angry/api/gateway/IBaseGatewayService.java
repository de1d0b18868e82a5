/*
 * Holds the value types passed to and from the gateway: a request naming the service path, the
 * HTTP path and a JSON body, a response carrying the raw body, a region parsed by name and id, and
 * an error type built on DcEx.
 */
package com.dc.angry.api.gateway;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.dc.angry.base.ex.DcEx;

/**
 * The types shared by the gateway services: request, response, region and error.
 */
public interface IBaseGatewayService {

    class GatewayRequestInfo {
        public String servicePath;
        public String httpPath;
        /**
         * Unlike the two path fields, the body is private and set through setBody; DynamicBackend
         * sets it to "{}" when a call has no argument.
         */
        private String body;

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }
    }

    class GatewayRespondInfo {
        public String body;
    }

    class RegionInfo {
        public final String regionName;
        public final int regionId;

        @JSONCreator
        public RegionInfo(@JSONField(name = "regionName") String regionName,
                          @JSONField(name = "regionId") int regionId) {
            this.regionName = regionName;
            this.regionId = regionId;
        }
    }

    class GatewayEx extends DcEx {
        public GatewayEx(int code, String describer, Throwable cause, Integer pluginCode, String pluginMessage) {
            super(code, describer, cause, pluginCode, pluginMessage);
        }
    }
}
