/*
 * Declares the V3 user-center remote API, marked with the service path "usercenter", together with
 * its JSON request and response beans. Each of the four methods takes one request bean and returns
 * an ITask of the matching response bean. LoginHelperV2 gets an implementation through
 * DynamicBackend. Request beans are serialized through @JSONField on their getters, which sets the
 * wire keys: PascalCase everywhere except UploadAuthRequest. Response beans are created by
 * fastjson through @JSONCreator constructors whose parameter annotations name the incoming keys.
 * Every bean keeps its values in final fields set once by its constructor.
 */
package com.dc.angry.inner.inner_refactor.usercenter.api;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.dc.angry.api.gateway.ServicePath;
import com.dc.angry.base.task.ITask;

@ServicePath("usercenter")
public interface IUserCenterV3 {

    /**
     * The device login request carries only app and device identifiers. The thirdLogin and
     * socialLogin requests add UidType, ThirdUid, ThirdToken and Attach on top of these.
     */
    ITask<DeviceLoginRespBean> deviceLogin(DeviceLoginReqBean reqBean);

    /**
     * thirdLogin and socialLogin send requests with identical fields and keys, but their responses
     * differ: ThirdLoginRespBean also reports ThirdUid, IsAdult and IsExtrabonus.
     */
    ITask<ThirdLoginRespBean> thirdLogin(ThirdLoginReqBean reqBean);

    ITask<SocialLoginRespBean> socialLogin(SocialLoginReqBean reqBean);

    /**
     * uploadAuth is the only call whose request uses lowercase or camelCase keys, and its response
     * carries just Stat and Info.
     */
    ITask<UploadAuthResponse> uploadAuth(UploadAuthRequest request);

    /**
     * Carries both Stat and Status as separate ints read from distinct JSON keys. Nothing in this
     * class relates one to the other, so callers must pick the one they check.
     */
    class DeviceLoginRespBean {

        private final int stat;
        private final String info;
        private final String sessionToken;
        private final String hashUid;
        private final String refreshToken;
        private final String uid;
        private final int status;

        @JSONCreator
        public DeviceLoginRespBean(@JSONField(name = "Stat") int stat,
                                   @JSONField(name = "Status") int status,
                                   @JSONField(name = "Info") String info,
                                   @JSONField(name = "SessionToken") String sessionToken,
                                   @JSONField(name = "HashUid") String hashUid,
                                   @JSONField(name = "RefreshToken") String refreshToken,
                                   @JSONField(name = "Uid") String uid) {
            this.stat = stat;
            this.status = status;
            this.info = info;
            this.sessionToken = sessionToken;
            this.hashUid = hashUid;
            this.refreshToken = refreshToken;
            this.uid = uid;
        }

        public int getStat() {
            return stat;
        }

        public String getInfo() {
            return info;
        }

        public String getSessionToken() {
            return sessionToken;
        }

        public String getHashUid() {
            return hashUid;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getUid() {
            return uid;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * Built by the caller and serialized through its annotated getters. appKey is the first field
     * but the last constructor argument.
     */
    class DeviceLoginReqBean {

        private final String appKey;
        private final int actionId;
        private final int retailId;
        private final int logicalRegionId;
        private final int appId;
        private final String deviceId;
        private final String deviceType;
        private final String deviceOs;
        private final String dcDeviceId;

        /**
         * Four int ids come first, then five Strings in a row. Swapping two of the Strings, for
         * example deviceId and dcDeviceId, compiles without error and sends the values under each
         * other's keys.
         */
        public DeviceLoginReqBean(int actionId,
                                  int retailId,
                                  int logicalRegionId,
                                  int appId,
                                  String deviceId,
                                  String deviceType,
                                  String deviceOs,
                                  String dcDeviceId,
                                  String appKey) {
            this.appKey = appKey;
            this.actionId = actionId;
            this.retailId = retailId;
            this.logicalRegionId = logicalRegionId;
            this.appId = appId;
            this.deviceId = deviceId;
            this.deviceType = deviceType;
            this.deviceOs = deviceOs;
            this.dcDeviceId = dcDeviceId;
        }

        /**
         * The key is DCDeviceId with two capitals. From the getter name alone fastjson would
         * derive dcDeviceId, so this annotation fixes the casing on the wire.
         */
        @JSONField(name = "DCDeviceId")
        public String getDcDeviceId() {
            return dcDeviceId;
        }

        @JSONField(name = "AppKey")
        public String getAppKey() {
            return appKey;
        }

        @JSONField(name = "ActionId")
        public int getActionId() {
            return actionId;
        }

        @JSONField(name = "RetailId")
        public int getRetailId() {
            return retailId;
        }

        @JSONField(name = "LogicalRegionId")
        public int getLogicalRegionId() {
            return logicalRegionId;
        }

        @JSONField(name = "AppId")
        public int getAppId() {
            return appId;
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
    }

    /**
     * Holds the same Stat, Info, SessionToken, HashUid, RefreshToken and Uid as the device
     * response, plus ThirdUid, IsAdult and IsExtrabonus. It has no Status key.
     */
    class ThirdLoginRespBean {

        private final int stat;
        /**
         * IsAdult and IsExtrabonus arrive as ints rather than booleans. They are stored unchanged,
         * and no meaning is given to their values here.
         */
        private final int isAdult;
        private final int isExtrabonus;
        private final String info;
        private final String thirdUid;
        private final String hashUid;
        private final String refreshToken;
        private final String uid;
        private final String sessionToken;

        /**
         * The parameter order again differs from the field order. Binding goes by the annotated
         * names, so reordering the parameters changes only direct constructor calls.
         */
        @JSONCreator
        public ThirdLoginRespBean(@JSONField(name = "Stat") int stat,
                                  @JSONField(name = "IsAdult") int isAdult,
                                  @JSONField(name = "IsExtrabonus") int isExtrabonus,
                                  @JSONField(name = "Info") String info,
                                  @JSONField(name = "ThirdUid") String thirdUid,
                                  @JSONField(name = "HashUid") String hashUid,
                                  @JSONField(name = "RefreshToken") String refreshToken,
                                  @JSONField(name = "Uid") String uid,
                                  @JSONField(name = "SessionToken") String sessionToken) {
            this.stat = stat;
            this.isAdult = isAdult;
            this.isExtrabonus = isExtrabonus;
            this.info = info;
            this.thirdUid = thirdUid;
            this.hashUid = hashUid;
            this.refreshToken = refreshToken;
            this.uid = uid;
            this.sessionToken = sessionToken;
        }

        public int getStat() {
            return stat;
        }

        public int getIsAdult() {
            return isAdult;
        }

        public int getIsExtrabonus() {
            return isExtrabonus;
        }

        public String getInfo() {
            return info;
        }

        public String getThirdUid() {
            return thirdUid;
        }

        public String getHashUid() {
            return hashUid;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getUid() {
            return uid;
        }

        public String getSessionToken() {
            return sessionToken;
        }
    }

    /**
     * Extends the device request with UidType, ThirdUid, ThirdToken and Attach. In the constructor
     * these four come after the device strings and before dcDeviceId and appKey.
     */
    class ThirdLoginReqBean {
        private final String appKey;
        private final int actionId;
        private final int retailId;
        private final int logicalRegionId;
        private final int appId;
        private final String deviceId;
        private final String deviceType;
        private final String deviceOs;
        private final String uidType;
        private final String thirdUid;
        private final String thirdToken;
        private final String attach;
        private final String dcDeviceId;

        /**
         * Nine of the thirteen arguments are consecutive Strings, from deviceId through appKey.
         * The compiler cannot catch a swapped pair, so arguments must match the parameter names
         * exactly.
         */
        public ThirdLoginReqBean(int actionId,
                                 int retailId,
                                 int logicalRegionId,
                                 int appId,
                                 String deviceId,
                                 String deviceType,
                                 String deviceOs,
                                 String uidType,
                                 String thirdUid,
                                 String thirdToken,
                                 String attach,
                                 String dcDeviceId,
                                 String appKey) {
            this.appKey = appKey;
            this.actionId = actionId;
            this.retailId = retailId;
            this.logicalRegionId = logicalRegionId;
            this.appId = appId;
            this.deviceId = deviceId;
            this.deviceType = deviceType;
            this.deviceOs = deviceOs;
            this.uidType = uidType;
            this.thirdUid = thirdUid;
            this.thirdToken = thirdToken;
            this.attach = attach;
            this.dcDeviceId = dcDeviceId;
        }

        /**
         * The annotations sit on the getters, not on the fields, so serialization reads each value
         * through its getter. A new field is only sent if it gets its own annotated getter.
         */
        @JSONField(name = "ThirdToken")
        public String getThirdToken() {
            return thirdToken;
        }

        @JSONField(name = "Attach")
        public String getAttach() {
            return attach;
        }

        @JSONField(name = "DCDeviceId")
        public String getDcDeviceId() {
            return dcDeviceId;
        }

        @JSONField(name = "AppKey")
        public String getAppKey() {
            return appKey;
        }

        @JSONField(name = "ActionId")
        public int getActionId() {
            return actionId;
        }

        @JSONField(name = "RetailId")
        public int getRetailId() {
            return retailId;
        }

        @JSONField(name = "LogicalRegionId")
        public int getLogicalRegionId() {
            return logicalRegionId;
        }

        @JSONField(name = "AppId")
        public int getAppId() {
            return appId;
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

        @JSONField(name = "UidType")
        public String getUidType() {
            return uidType;
        }

        @JSONField(name = "ThirdUid")
        public String getThirdUid() {
            return thirdUid;
        }
    }

    /**
     * Has the same keys as DeviceLoginRespBean minus Status, so Stat is the only status int a
     * socialLogin response provides.
     */
    class SocialLoginRespBean {

        private final int stat;
        private final String info;
        private final String sessionToken;
        private final String hashUid;
        private final String refreshToken;
        private final String uid;

        @JSONCreator
        public SocialLoginRespBean(@JSONField(name = "Stat") int stat,
                                   @JSONField(name = "Info") String info,
                                   @JSONField(name = "SessionToken") String sessionToken,
                                   @JSONField(name = "HashUid") String hashUid,
                                   @JSONField(name = "RefreshToken") String refreshToken,
                                   @JSONField(name = "Uid") String uid) {
            // Only the six keys named in these parameters are bound. Other keys in the response
            // JSON have nowhere to go in this bean.
            this.stat = stat;
            this.info = info;
            this.sessionToken = sessionToken;

            this.hashUid = hashUid;
            this.refreshToken = refreshToken;
            this.uid = uid;
        }

        public int getStat() {
            return stat;
        }

        public String getInfo() {
            return info;
        }

        public String getSessionToken() {
            return sessionToken;
        }

        public String getHashUid() {
            return hashUid;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getUid() {
            return uid;
        }

    }

    /**
     * Identical to ThirdLoginReqBean field for field and key for key, including constructor order.
     * The two classes share no code, so a change to one's wire format must be copied to the other
     * by hand.
     */
    class SocialLoginReqBean {

        private final String appKey;
        private final int actionId;
        private final int retailId;
        private final int logicalRegionId;
        private final int appId;
        private final String deviceId;
        private final String deviceType;
        private final String deviceOs;
        private final String uidType;
        private final String thirdUid;
        private final String thirdToken;
        private final String attach;
        private final String dcDeviceId;

        /**
         * Uses the same thirteen-argument order as ThirdLoginReqBean: four ints, then nine Strings
         * ending with dcDeviceId and appKey.
         */
        public SocialLoginReqBean(int actionId,
                                  int retailId,
                                  int logicalRegionId,
                                  int appId,
                                  String deviceId,
                                  String deviceType,
                                  String deviceOs,
                                  String uidType,
                                  String thirdUid,
                                  String thirdToken,
                                  String attach,
                                  String dcDeviceId,
                                  String appKey) {
            this.appKey = appKey;
            this.actionId = actionId;
            this.retailId = retailId;
            this.logicalRegionId = logicalRegionId;
            this.appId = appId;
            this.deviceId = deviceId;
            this.deviceType = deviceType;
            this.deviceOs = deviceOs;
            this.uidType = uidType;
            this.thirdUid = thirdUid;
            this.thirdToken = thirdToken;
            this.attach = attach;
            this.dcDeviceId = dcDeviceId;
        }

        @JSONField(name = "ThirdToken")
        public String getThirdToken() {
            return thirdToken;
        }

        @JSONField(name = "Attach")
        public String getAttach() {
            return attach;
        }

        @JSONField(name = "DCDeviceId")
        public String getDcDeviceId() {
            return dcDeviceId;
        }

        @JSONField(name = "AppKey")
        public String getAppKey() {
            return appKey;
        }

        @JSONField(name = "ActionId")
        public int getActionId() {
            return actionId;
        }

        @JSONField(name = "RetailId")
        public int getRetailId() {
            return retailId;
        }

        @JSONField(name = "LogicalRegionId")
        public int getLogicalRegionId() {
            return logicalRegionId;
        }

        @JSONField(name = "AppId")
        public int getAppId() {
            return appId;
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

        @JSONField(name = "UidType")
        public String getUidType() {
            return uidType;
        }

        @JSONField(name = "ThirdUid")
        public String getThirdUid() {
            return thirdUid;
        }
    }

    /**
     * The smallest response here, with only Stat and Info. Any other key in the JSON has no
     * constructor parameter to bind to.
     */
    class UploadAuthResponse {

        private final int stat;
        private final String info;

        @JSONCreator
        public UploadAuthResponse(@JSONField(name = "Stat") int stat,
                                  @JSONField(name = "Info") String info) {
            this.stat = stat;
            this.info = info;
        }

        public int getStat() {
            return stat;
        }

        public String getInfo() {
            return info;
        }
    }

    /**
     * Unlike the other requests, uid here is an int and the keys are lowercase or camelCase.
     */
    class UploadAuthRequest {

        private final int uid;
        private final int authStatus;
        private final int age;
        private final boolean real;

        /**
         * Arguments follow field order: uid, authStatus, age, real. The first three are adjacent
         * ints, so swapping any two of them compiles without error.
         */
        public UploadAuthRequest(int uid,
                                 int authStatus,
                                 int age,
                                 boolean real) {

            this.uid = uid;
            this.authStatus = authStatus;
            this.age = age;
            this.real = real;
        }

        @JSONField(name = "uid")
        public int getUid() {
            return uid;
        }

        @JSONField(name = "authStatus")
        public int getAuthStatus() {
            return authStatus;
        }

        @JSONField(name = "age")
        public int getAge() {
            return age;
        }

        /**
         * For a boolean isReal getter fastjson would derive the key real. This annotation keeps
         * the is prefix, so the field is sent as isReal.
         */
        @JSONField(name = "isReal")
        public boolean isReal() {
            return real;
        }
    }
}
