/*
 * Declares two V4 user center calls on the "usercenter-v4" service path, each with an explicit
 * @HttpPath, and both answer in a code/info/data envelope. Request beans are serialized through
 * their annotated getters under snake_case keys. Response beans, the generic envelope included,
 * are built through @JSONCreator constructors. DynamicBackend passes the full generic return type
 * to the parser, so the envelope's type argument decides which bean data is parsed into.
 */
package com.dc.angry.api;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.dc.angry.api.gateway.HttpPath;
import com.dc.angry.api.gateway.ServicePath;
import com.dc.angry.base.task.ITask;

/**
 * The V4 user center's device calls, as the device login plugin calls them: each method is named
 * after its HTTP path. Answers come in the code/info/data envelope; keys as the inner module's V4
 * user center sends and reads them.
 */
@ServicePath("usercenter-v4")
public interface IUsercenterV4 {

    /**
     * The explicit path takes the place of the method name that DynamicBackend would otherwise use
     * as the HTTP path.
     */
    @HttpPath("/usercenter/client/LoginDevice")
    ITask<UsercenterRespBean<UsercenterClientLoginDeviceRespBean>> usercenterClientLoginDevice(UsercenterClientLoginDeviceReqBean reqBean);

    @HttpPath("/usercenter/dcsdk/CheckDeviceRegistered")
    ITask<UsercenterRespBean<UsercenterDcsdkCheckDeviceRegisteredRespBean>> usercenterDcsdkCheckDeviceRegistered(UsercenterDcsdkCheckDeviceRegisteredReqBean reqBean);

    /**
     * T comes from the method's declared return type; for example,
     * UsercenterRespBean<UsercenterClientLoginDeviceRespBean> parses the data object into that
     * bean.
     */
    class UsercenterRespBean<T> {
        private final int code;
        private final String info;
        private final T data;

        /**
         * A missing code key gives 0, and a missing info or data key gives null.
         */
        @JSONCreator
        public UsercenterRespBean(@JSONField(name = "code") int code,
                                  @JSONField(name = "info") String info,
                                  @JSONField(name = "data") T data) {
            this.code = code;
            this.info = info;
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public String getInfo() {
            return info;
        }

        public T getData() {
            return data;
        }
    }

    /**
     * Carries the same three device values as the V3 request but sends them as device_id,
     * device_type and device_os, with no action id, dc device id or language.
     */
    class UsercenterClientLoginDeviceReqBean {
        private final String deviceId;
        private final String deviceType;
        private final String deviceOs;

        public UsercenterClientLoginDeviceReqBean(String deviceId, String deviceType, String deviceOs) {
            this.deviceId = deviceId;
            this.deviceType = deviceType;
            this.deviceOs = deviceOs;
        }

        @JSONField(name = "device_id")
        public String getDeviceId() {
            return deviceId;
        }

        @JSONField(name = "device_type")
        public String getDeviceType() {
            return deviceType;
        }

        @JSONField(name = "device_os")
        public String getDeviceOs() {
            return deviceOs;
        }
    }

    class UsercenterClientLoginDeviceRespBean {
        private final String longeToken;
        private final String refreshToken;
        private final String uid;

        @JSONCreator
        public UsercenterClientLoginDeviceRespBean(@JSONField(name = "longe_token") String longeToken,
                                                   @JSONField(name = "refresh_token") String refreshToken,
                                                   @JSONField(name = "uid") String uid) {
            this.longeToken = longeToken;
            this.refreshToken = refreshToken;
            this.uid = uid;
        }

        public String getLongeToken() {
            return longeToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getUid() {
            return uid;
        }
    }

    /**
     * Sends only the device id, under the key device_id.
     */
    class UsercenterDcsdkCheckDeviceRegisteredReqBean {
        private final String deviceId;

        public UsercenterDcsdkCheckDeviceRegisteredReqBean(String deviceId) {
            this.deviceId = deviceId;
        }

        @JSONField(name = "device_id")
        public String getDeviceId() {
            return deviceId;
        }
    }

    /**
     * Because the constructor takes a primitive boolean, registered is false when the key is
     * absent.
     */
    class UsercenterDcsdkCheckDeviceRegisteredRespBean {
        private final boolean registered;

        @JSONCreator
        public UsercenterDcsdkCheckDeviceRegisteredRespBean(@JSONField(name = "registered") boolean registered) {
            this.registered = registered;
        }

        public boolean getRegistered() {
            return registered;
        }
    }
}
