/*
 * Declares a user-center client over snake_case JSON. Each call names its endpoint with @HttpPath,
 * and every reply arrives wrapped in UserCenterRespBean, whose data field holds the payload for
 * that call. Only device, third-party and social login are declared. As in IUserCenterV3, request
 * beans set their keys on getters and response beans bind keys through @JSONCreator constructors,
 * but the fields here are not final.
 */
package com.dc.angry.inner.inner_refactor.usercenter.api;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.dc.angry.api.gateway.HttpPath;
import com.dc.angry.api.gateway.ServicePath;
import com.dc.angry.base.task.ITask;

@ServicePath("usercenter-v4")
public interface IUserCenterV4 {

    /**
     * 设备登陆
     *
     * @param deviceLoginReqBean 设备登陆请求实体
     * @return 设备登陆响应设置
     */
    @HttpPath("/usercenter/client/LoginDevice")
    ITask<UserCenterRespBean<DeviceLoginRespBean>> deviceLogin(DeviceLoginReqBean deviceLoginReqBean);

    /**
     * 三方登录
     *
     * @param thirdLoginReqBean 三方登录请求体
     * @return 三方登录响应体
     */
    @HttpPath("/usercenter/client/ThirdLogin")
    ITask<UserCenterRespBean<ThirdLoginRespBean>> thirdLogin(ThirdLoginReqBean thirdLoginReqBean);

    /**
     * 社交登录
     *
     * @param socialLoginReqBean 社交登录请求体
     * @return 社交登录响应体
     */
    @HttpPath("/usercenter/client/SocialLogin")
    ITask<UserCenterRespBean<SocialLoginRespBean>> socialLogin(SocialLoginReqBean socialLoginReqBean);



    //数据结构
    ////设备登陆
    class DeviceLoginReqBean {

        /**
         * Only three device keys are sent; unlike IUserCenterV3's device login, there is no
         * ActionId, AppKey, DCDeviceId or region id.
         */
        private String deviceId;
        private String deviceType;
        private String deviceOs;

        public DeviceLoginReqBean(String deviceId, String deviceType, String deviceOs) {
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

    /**
     * No Stat or Info here, because the outcome is carried by the UserCenterRespBean envelope
     * around this payload.
     */
    class DeviceLoginRespBean {
        private String longeToken;
        private String refreshToken;
        private String uid;

        @JSONCreator
        public DeviceLoginRespBean(@JSONField(name = "longe_token") String longeToken,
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


    ////三方登录
    class ThirdLoginReqBean {

        private String thirdToken;
        private String thirdUid;
        private String attach;
        private String deviceId;
        private String loginTypeId;
        private String deviceOS;
        private String deviceType;

        /**
         * Token first, then uid, attach, device id, login type, OS and device type, all Strings,
         * so a swap compiles. The field is deviceOS with a capital S, but its key is device_os.
         */
        public ThirdLoginReqBean(String thirdToken, String thirdUid, String attach, String deviceId, String loginTypeId, String deviceOS, String deviceType) {
            this.thirdToken = thirdToken;
            this.thirdUid = thirdUid;
            this.attach = attach;

            this.deviceId = deviceId;
            this.loginTypeId = loginTypeId;
            this.deviceOS = deviceOS;
            this.deviceType = deviceType;
        }

        @JSONField(name = "third_token")
        public String getThirdToken() {
            return thirdToken;
        }

        @JSONField(name = "third_uid")
        public String getThirdUid() {
            return thirdUid;
        }

        @JSONField(name = "attach")
        public String getAttach() {
            return attach;
        }

        @JSONField(name = "device_id")
        public String getDeviceId() {
            return deviceId;
        }

        @JSONField(name = "login_type_id")
        public String getLoginTypeId() {
            return loginTypeId;
        }

        @JSONField(name = "device_os")
        public String getDeviceOS() {
            return deviceOS;
        }

        @JSONField(name = "device_type")
        public String getDeviceType() {
            return deviceType;
        }
    }

    /**
     * Unlike device and social login, the token key is user_token and no refresh token comes back.
     */
    class ThirdLoginRespBean {
        private String userToken;
        private String uid;

        @JSONCreator
        public ThirdLoginRespBean(@JSONField(name = "user_token") String userToken,
                                   @JSONField(name = "uid") String uid) {
            this.userToken = userToken;
            this.uid = uid;
        }

        public String getUserToken() {
            return userToken;
        }
        public String getUid() {
            return uid;
        }
    }

    //社交登录
    class SocialLoginReqBean {
        private String socialToken;
        /**
         * Social login sends social_uid, where ThirdLoginReqBean sends third_uid.
         */
        private String socialUid;
        private String attach;
        private String deviceId;
        private String loginTypeId;
        private String deviceOs;
        private String deviceType;

        /**
         * Same argument order as ThirdLoginReqBean, with social token and uid in the first two
         * places.
         */
        public SocialLoginReqBean(String socialToken, String socialUid, String attach, String deviceId, String loginTypeId, String deviceOs, String deviceType) {
            this.socialToken = socialToken;
            this.socialUid = socialUid;
            this.attach = attach;

            this.deviceId = deviceId;
            this.loginTypeId = loginTypeId;
            this.deviceOs = deviceOs;
            this.deviceType = deviceType;
        }

        @JSONField(name = "social_token")
        public String getSocialToken() {
            return socialToken;
        }

        @JSONField(name = "social_uid")
        public String getSocialUid() {
            return socialUid;
        }

        @JSONField(name = "attach")
        public String getAttach() {
            return attach;
        }

        @JSONField(name = "device_id")
        public String getDeviceId() {
            return deviceId;
        }

        @JSONField(name = "login_type_id")
        public String getLoginTypeId() {
            return loginTypeId;
        }

        @JSONField(name = "device_os")
        public String getDeviceOs() {
            return deviceOs;
        }

        @JSONField(name = "device_type")
        public String getDeviceType() {
            return deviceType;
        }
    }

    /**
     * Returns an account key instead of uid alongside the two tokens.
     */
    class SocialLoginRespBean {
        private String longeToken;
        private String refreshToken;
        private String account;

        @JSONCreator
        public SocialLoginRespBean(@JSONField(name = "longe_token") String longeToken,
                                   @JSONField(name = "refresh_token") String refreshToken,
                                   @JSONField(name = "account") String account) {
            this.longeToken = longeToken;
            this.refreshToken = refreshToken;
            this.account = account;
        }

        public String getLongeToken() {
            return longeToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getAccount() {
            return account;
        }
    }


    /**
     * Wraps every reply in this interface: code and info report the outcome, and data holds the
     * payload whose type is given by the method's return type.
     */
    class UserCenterRespBean<T> {
        private int code;
        private String info;
        private T data;

        /**
         * When the data key is absent, data stays null and getData returns null, so check it
         * before reading the payload.
         */
        @JSONCreator
        public UserCenterRespBean(@JSONField(name = "code") int code,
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
}
