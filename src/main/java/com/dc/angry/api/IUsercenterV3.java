/*
 * Declares the V3 user center's device login as a remote interface whose calls go to the
 * "usercenter" service path. With no @HttpPath on the method, DynamicBackend uses the method name
 * as the HTTP path. The request bean is written to JSON through its annotated getters under
 * capitalized keys, and the response bean is built from the JSON answer through its annotated
 * constructor.
 */
package com.dc.angry.api;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.dc.angry.api.gateway.ServicePath;
import com.dc.angry.base.task.ITask;

/**
 * The V3 user center's device login, as the device login plugin calls it. Keys as the inner
 * module's V3 user center sends them (the method name is the HTTP path).
 */
@ServicePath("usercenter")
public interface IUsercenterV3 {

    /**
     * DynamicBackend reads DeviceLoginRespBean from this generic return type and parses the answer
     * body into it.
     */
    ITask<DeviceLoginRespBean> deviceLogin(DeviceLoginReqBean reqBean);

    class DeviceLoginReqBean {
        private final int actionId;
        private final String deviceId;
        private final String deviceType;
        private final String deviceOs;
        private final String dcDeviceId;
        private final String language;

        public DeviceLoginReqBean(int actionId, String deviceId, String deviceType, String deviceOs, String dcDeviceId, String language) {
            this.actionId = actionId;
            this.deviceId = deviceId;
            this.deviceType = deviceType;
            this.deviceOs = deviceOs;
            this.dcDeviceId = dcDeviceId;
            this.language = language;
        }

        @JSONField(name = "ActionId")
        public int getActionId() {
            return actionId;
        }

        @JSONField(name = "DeviceId")
        public String getDeviceId() {
            return deviceId;
        }

        @JSONField(name = "DeviceType")
        public String getDeviceType() {
            return deviceType;
        }

        @JSONField(name = "DeviceOs")
        public String getDeviceOs() {
            return deviceOs;
        }

        @JSONField(name = "DCDeviceId")
        public String getDcDeviceId() {
            return dcDeviceId;
        }

        @JSONField(name = "Language")
        public String getLanguage() {
            return language;
        }
    }

    class DeviceLoginRespBean {
        private final int stat;
        private final String info;
        private final String uid;
        private final String sessionToken;
        private final String refreshToken;

        @JSONCreator
        public DeviceLoginRespBean(@JSONField(name = "Stat") int stat,
                                   @JSONField(name = "Info") String info,
                                   @JSONField(name = "Uid") String uid,
                                   @JSONField(name = "SessionToken") String sessionToken,
                                   @JSONField(name = "RefreshToken") String refreshToken) {
            this.stat = stat;
            this.info = info;
            this.uid = uid;
            this.sessionToken = sessionToken;
            this.refreshToken = refreshToken;
        }

        public int getStat() {
            return stat;
        }

        public String getInfo() {
            return info;
        }

        public String getUid() {
            return uid;
        }

        public String getSessionToken() {
            return sessionToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }
}
