/*
 * Declares the client calls of the user-center service: each method takes a request bean and
 * returns an ITask of a response bean, and the nested classes are those beans. Request beans are
 * immutable and set their JSON key names on their getters through fastjson @JSONField. Response
 * beans are built through a @JSONCreator constructor whose annotated parameters bind the incoming
 * keys. Device, token, refresh-token, email-register and email logins all answer with
 * DeviceLoginRespBean, and the account calls with no payload share StatRespBean. Every response
 * bean exposes Stat and Info, either directly or by extending StatRespBean.
 */
package com.dc.angry.inner.service.helper.edition;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.dc.angry.api.gateway.ServicePath;
import com.dc.angry.base.task.ITask;

import java.util.List;

@ServicePath("usercenter")
public interface IUserCenterV3 {
    /**
     * 设备登陆
     * @param deviceLoginReqBean 设备登陆请求实体
     * @return 设备登陆响应设置
     */
    ITask<DeviceLoginRespBean> deviceLogin(DeviceLoginReqBean deviceLoginReqBean);
    /**
     * 上传认证信息
     * @param uploadAuthReqBean 上传认证请求
     * @return 上传认证响应
     */
    ITask<UploadAuthRespBean> uploadAuth(UploadAuthReqBean uploadAuthReqBean);

    /**
     * 三方登录
     * @param thirdLoginReqBean 三方登录请求体
     * @return 三方登录响应体
     */
    ITask<ThirdLoginRespBean> thirdLogin(ThirdLoginReqBean thirdLoginReqBean);

    /**
     * 社交登录
     * @param socialLoginReqBean 社交登录请求体
     * @return 社交登录响应体
     */
    ITask<SocialLoginRespBean> socialLogin(SocialLoginReqBean socialLoginReqBean);

    // The account calls: the game user's SessionToken (or RefreshToken) names the account.

    ITask<DeviceLoginRespBean> tokenLogin(SessionTokenReqBean reqBean);

    /**
     * Sends only the RefreshToken and gets back the same DeviceLoginRespBean shape as a device
     * login, so SessionToken, RefreshToken and Uid are read from it the same way.
     */
    ITask<DeviceLoginRespBean> refreshToken(RefreshTokenReqBean reqBean);

    /**
     * Shares EmailReqBean with emailLogin, resetPasswordByEmail and checkEmailBind; only Stat and
     * Info come back, so success has to be read from Stat.
     */
    ITask<StatRespBean> sendEmailCaptcha(EmailReqBean reqBean);

    /**
     * Registering answers with the login-shaped DeviceLoginRespBean, so the caller gets tokens
     * from it just as from a login.
     */
    ITask<DeviceLoginRespBean> registerByEmail(EmailRegisterReqBean reqBean);

    /**
     * Same request bean as sendEmailCaptcha, but the answer carries login tokens instead of only
     * Stat and Info.
     */
    ITask<DeviceLoginRespBean> emailLogin(EmailReqBean reqBean);

    /**
     * The SessionToken inside EmailBindReqBean names the account; checkOldEmailCaptcha sends this
     * same bean.
     */
    ITask<StatRespBean> bindEmail(EmailBindReqBean reqBean);

    /**
     * One request carries both the old address with its code and the new address with its code,
     * plus the SessionToken.
     */
    ITask<StatRespBean> changeBindEmail(ChangeBindEmailReqBean reqBean);

    ITask<StatRespBean> resetPasswordByEmail(EmailReqBean reqBean);

    /**
     * Keyed by DeviceId alone, with no session token; the addresses come back through
     * EmailListRespBean.getEmailList.
     */
    ITask<EmailListRespBean> getEmailListByDevice(DeviceIdReqBean reqBean);

    /**
     * The answer adds IsBind to Stat and Info.
     */
    ITask<CheckEmailBindRespBean> checkEmailBind(EmailReqBean reqBean);

    /**
     * Reuses EmailBindReqBean, so it sends SessionToken, Email and EmailCode exactly as bindEmail
     * does.
     */
    ITask<StatRespBean> checkOldEmailCaptcha(EmailBindReqBean reqBean);

    /**
     * Needs only the session token; the answer's one extra field is UserEmail.
     */
    ITask<UserInfoRespBean> queryUserInfo(SessionTokenReqBean reqBean);

    /**
     * Sends the session token together with an Account string; only Stat and Info return.
     */
    ITask<StatRespBean> bind(BindReqBean reqBean);

    /**
     * Bound entries come back as a plain list of strings under BindingList.
     */
    ITask<BindingListRespBean> getBindingList(SessionTokenReqBean reqBean);

    /**
     * unregisterAccount and revokeUnregisterAccount take the same SessionTokenReqBean and return
     * StatRespBean, so they differ only in which call is invoked.
     */
    ITask<StatRespBean> unregisterAccount(SessionTokenReqBean reqBean);

    ITask<StatRespBean> revokeUnregisterAccount(SessionTokenReqBean reqBean);




    //上传认证信息
    class UploadAuthReqBean {

        /**
         * All five values are fixed at construction and the bean has no setters, so changing a
         * value means building a new instance.
         */
        private final int actionId;
        private final String uid;
        private final int authStatus;
        private final int age;
        private final int isReal;

        /**
         * Argument order is actionId, uid, authStatus, age, isReal; the four ints are
         * interchangeable to the compiler, so a swap is not caught at build time.
         */
        public UploadAuthReqBean(int actionId, String uid, int authStatus, int age, int isReal) {
            this.actionId = actionId;
            this.uid = uid;
            this.authStatus = authStatus;
            this.age = age;
            this.isReal = isReal;
        }

        /**
         * Key casing is mixed here: ActionId is capitalized while uid, authStatus, age and isReal
         * stay camelCase, so keep each name exactly as written when editing.
         */
        @JSONField(name = "ActionId")
        public int getActionId() {
            return actionId;
        }

        @JSONField(name = "uid")
        public String getUid() {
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

        @JSONField(name = "isReal")
        public int isReal() {
            return isReal;
        }
    }

    class UploadAuthRespBean {
        private final int stat;
        private final String info;

        @JSONCreator
        public UploadAuthRespBean(@JSONField(name = "Stat") int stat,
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

    ////设备登陆
    class DeviceLoginReqBean {

        /**
         * appKey is declared first but is the last constructor argument.
         */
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
         * Positional callers must keep this order, with appKey at the end; the adjacent int and
         * String arguments can be swapped without a compile error.
         */
        public DeviceLoginReqBean(int actionId, int retailId, int logicalRegionId, int appId, String deviceId, String deviceType, String deviceOs, String dcDeviceId, String appKey) {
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
         * DCDeviceId and DeviceId are two separate keys, filled from dcDeviceId and deviceId
         * respectively.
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
     * Returned by five calls: deviceLogin, tokenLogin, refreshToken, registerByEmail and
     * emailLogin.
     */
    class DeviceLoginRespBean {
        private final int stat;
        private final int status;
        private final String info;
        private final String sessionToken;
        private final String hashUid;
        private final String refreshToken;
        private final String uid;

        /**
         * Stat and Status arrive as two separate keys and are kept apart. fastjson matches
         * parameters by their annotated key, not by position, and an absent String key reaches its
         * parameter as null, so tokens should be checked before use.
         */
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



    ////三方登录
    class ThirdLoginReqBean {

        /**
         * Boxed Integer, unlike the int in DeviceLoginReqBean, so this value may be null.
         */
        private final Integer actionId;
        private final String deviceId;
        private final String deviceType;
        private final String deviceOs;

        private final String thirdUid;
        private final String thirdToken;
        private final String attach;
        private final String dcDeviceId;
        private final String loginChannelId;


        /**
         * Device fields come first, then the third-party ones; thirdUid and thirdToken are
         * adjacent Strings, so a swap compiles.
         */
        public ThirdLoginReqBean(Integer actionId, String deviceId, String deviceType, String deviceOs,
                                 String thirdUid, String thirdToken, String attach, String dcDeviceId, String loginChannelId) {
            this.actionId = actionId;
            this.deviceId = deviceId;
            this.deviceType = deviceType;
            this.deviceOs = deviceOs;
            this.thirdUid = thirdUid;
            this.thirdToken = thirdToken;
            this.attach = attach;
            this.dcDeviceId = dcDeviceId;
            this.loginChannelId = loginChannelId;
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

        @JSONField(name = "ActionId")
        public Integer getActionId() {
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

        @JSONField(name = "ThirdUid")
        public String getThirdUid() {
            return thirdUid;
        }

        /**
         * Third-party login sends LoginChannelId, whereas SocialLoginReqBean sends LoginTypeId in
         * the same position.
         */
        @JSONField(name = "LoginChannelId")
        public String getLoginChannelId() {
            return loginChannelId;
        }
    }

    /**
     * Carries IsAdult and IsExtrabonus as ints next to the token fields, plus ThirdUid and Attach
     * keys.
     */
    class ThirdLoginRespBean {
        private final int stat;
        private final int isAdult;
        private final int isExtrabonus;
        private final String info;
        private final String thirdUid;
        private final String hashUid;
        private final String refreshToken;
        private final String uid;
        private final String sessionToken;
        private final String attach;

        /**
         * The ints come first in this parameter list, but binding follows each parameter's
         * annotated key, so the order here need not match the JSON.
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
                                  @JSONField(name = "SessionToken") String sessionToken,
                                  @JSONField(name = "Attach") String attach) {
            this.stat = stat;
            this.isAdult = isAdult;
            this.isExtrabonus = isExtrabonus;
            this.info = info;
            this.thirdUid = thirdUid;
            this.hashUid = hashUid;
            this.refreshToken = refreshToken;
            this.uid = uid;
            this.sessionToken = sessionToken;
            this.attach = attach;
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

        public String getAttach() {
            return attach;
        }
    }



    //社交登录
    class SocialLoginReqBean {

        /**
         * Boxed like ThirdLoginReqBean's actionId, so it may be null.
         */
        private final Integer actionId;
        private final String deviceId;
        private final String deviceType;
        private final String deviceOs;
        private final String thirdUid;
        private final String socialToken;
        private final String attach;
        private final String dcDeviceId;
        private final String loginTypeId;

        /**
         * Mirrors ThirdLoginReqBean's argument order, with socialToken in place of thirdToken and
         * loginTypeId in place of loginChannelId.
         */
        public SocialLoginReqBean(Integer actionId, String deviceId, String deviceType, String deviceOs,
                                  String thirdUid, String socialToken, String attach, String dcDeviceId, String loginTypeId) {
            this.actionId = actionId;
            this.deviceId = deviceId;
            this.deviceType = deviceType;
            this.deviceOs = deviceOs;
            this.thirdUid = thirdUid;
            this.socialToken = socialToken;
            this.attach = attach;
            this.dcDeviceId = dcDeviceId;
            this.loginTypeId = loginTypeId;
        }

        @JSONField(name = "SocialToken")
        public String getSocialToken() {
            return socialToken;
        }

        @JSONField(name = "Attach")
        public String getAttach() {
            return attach;
        }

        @JSONField(name = "DCDeviceId")
        public String getDcDeviceId() {
            return dcDeviceId;
        }

        @JSONField(name = "ActionId")
        public Integer getActionId() {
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

        /**
         * Social login still sends the user's id under the ThirdUid key.
         */
        @JSONField(name = "ThirdUid")
        public String getThirdUid() {
            return thirdUid;
        }

        @JSONField(name = "LoginTypeId")
        public String getLoginTypeId() {
            return loginTypeId;
        }
    }

    /**
     * Has the same fields as DeviceLoginRespBean minus Status and plus Attach.
     */
    class SocialLoginRespBean {
        private final int stat;
        private final String info;
        private final String sessionToken;
        private final String hashUid;
        private final String refreshToken;
        private final String uid;
        private final String attach;

        @JSONCreator
        public SocialLoginRespBean(@JSONField(name = "Stat") int stat,
                                   @JSONField(name = "Info") String info,
                                   @JSONField(name = "SessionToken") String sessionToken,
                                   @JSONField(name = "HashUid") String hashUid,
                                   @JSONField(name = "RefreshToken") String refreshToken,
                                   @JSONField(name = "Uid") String uid,
                                   @JSONField(name = "Attach") String attach) {
            this.stat = stat;
            this.info = info;
            this.sessionToken = sessionToken;
            this.hashUid = hashUid;
            this.refreshToken = refreshToken;
            this.uid = uid;
            this.attach = attach;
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

        public String getAttach() {
            return attach;
        }
    }


    //账号
    class SessionTokenReqBean {
        /**
         * Shared by tokenLogin, queryUserInfo, getBindingList, unregisterAccount and
         * revokeUnregisterAccount; SessionToken is the only key it sends.
         */
        private final String sessionToken;

        public SessionTokenReqBean(String sessionToken) {
            this.sessionToken = sessionToken;
        }

        @JSONField(name = "SessionToken")
        public String getSessionToken() {
            return sessionToken;
        }
    }

    /**
     * Sent only by refreshToken.
     */
    class RefreshTokenReqBean {
        private final String refreshToken;

        public RefreshTokenReqBean(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        @JSONField(name = "RefreshToken")
        public String getRefreshToken() {
            return refreshToken;
        }
    }

    /**
     * The email calls without a logged-in user; each leaves out (null) what it does not send.
     */
    class EmailReqBean {
        /**
         * Used by sendEmailCaptcha, emailLogin, resetPasswordByEmail and checkEmailBind, so a
         * field added here appears in all four request shapes.
         */
        private final String email;
        private final String emailCode;
        private final String password;
        /**
         * Integer rather than int, so it can stay null when a call has no type to send.
         */
        private final Integer type;

        public EmailReqBean(String email, String emailCode, String password, Integer type) {
            this.email = email;
            this.emailCode = emailCode;
            this.password = password;
            this.type = type;
        }

        @JSONField(name = "Email")
        public String getEmail() {
            return email;
        }

        @JSONField(name = "EmailCode")
        public String getEmailCode() {
            return emailCode;
        }

        @JSONField(name = "Password")
        public String getPassword() {
            return password;
        }

        @JSONField(name = "Type")
        public Integer getType() {
            return type;
        }
    }

    class EmailRegisterReqBean {
        private final String email;
        private final String password;
        private final String emailCode;
        private final String oldUid;
        private final String oldToken;

        /**
         * Order is email, password, code, whereas EmailReqBean takes email, code, password; all
         * are Strings, so mixing them up compiles.
         */
        public EmailRegisterReqBean(String email, String password, String emailCode, String oldUid, String oldToken) {
            this.email = email;
            this.password = password;
            this.emailCode = emailCode;
            this.oldUid = oldUid;
            this.oldToken = oldToken;
        }

        @JSONField(name = "Email")
        public String getEmail() {
            return email;
        }

        @JSONField(name = "Password")
        public String getPassword() {
            return password;
        }

        @JSONField(name = "EmailCode")
        public String getEmailCode() {
            return emailCode;
        }

        @JSONField(name = "OldUid")
        public String getOldUid() {
            return oldUid;
        }

        @JSONField(name = "OldToken")
        public String getOldToken() {
            return oldToken;
        }
    }

    class EmailBindReqBean {
        private final String sessionToken;
        private final String email;
        private final String emailCode;

        public EmailBindReqBean(String sessionToken, String email, String emailCode) {
            this.sessionToken = sessionToken;
            this.email = email;
            this.emailCode = emailCode;
        }

        @JSONField(name = "SessionToken")
        public String getSessionToken() {
            return sessionToken;
        }

        @JSONField(name = "Email")
        public String getEmail() {
            return email;
        }

        @JSONField(name = "EmailCode")
        public String getEmailCode() {
            return emailCode;
        }
    }

    class ChangeBindEmailReqBean {
        private final String sessionToken;
        private final String oldEmail;
        private final String oldEmailCode;
        private final String newEmail;
        private final String newEmailCode;

        /**
         * After the token come four adjacent Strings: old address, old code, new address, new
         * code. Nothing here checks them, so positions must be kept.
         */
        public ChangeBindEmailReqBean(String sessionToken, String oldEmail, String oldEmailCode, String newEmail, String newEmailCode) {
            this.sessionToken = sessionToken;
            this.oldEmail = oldEmail;
            this.oldEmailCode = oldEmailCode;
            this.newEmail = newEmail;
            this.newEmailCode = newEmailCode;
        }

        @JSONField(name = "SessionToken")
        public String getSessionToken() {
            return sessionToken;
        }

        @JSONField(name = "OldEmail")
        public String getOldEmail() {
            return oldEmail;
        }

        @JSONField(name = "OldEmailCode")
        public String getOldEmailCode() {
            return oldEmailCode;
        }

        @JSONField(name = "NewEmail")
        public String getNewEmail() {
            return newEmail;
        }

        @JSONField(name = "NewEmailCode")
        public String getNewEmailCode() {
            return newEmailCode;
        }
    }

    /**
     * Sent only by getEmailListByDevice; the device id is its single key.
     */
    class DeviceIdReqBean {
        private final String deviceId;

        public DeviceIdReqBean(String deviceId) {
            this.deviceId = deviceId;
        }

        @JSONField(name = "DeviceId")
        public String getDeviceId() {
            return deviceId;
        }
    }

    /**
     * Account is sent as a plain string beside the session token.
     */
    class BindReqBean {
        private final String sessionToken;
        private final String account;

        public BindReqBean(String sessionToken, String account) {
            this.sessionToken = sessionToken;
            this.account = account;
        }

        @JSONField(name = "SessionToken")
        public String getSessionToken() {
            return sessionToken;
        }

        @JSONField(name = "Account")
        public String getAccount() {
            return account;
        }
    }

    /**
     * The answer of the account calls that return nothing but their Stat and Info.
     */
    class StatRespBean {
        private final int stat;
        private final String info;

        @JSONCreator
        public StatRespBean(@JSONField(name = "Stat") int stat,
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

    class EmailListRespBean extends StatRespBean {
        /**
         * The list received by the constructor is stored and returned as the same reference, and
         * it is null when the EmailList key is absent.
         */
        private final List<String> emailList;

        @JSONCreator
        public EmailListRespBean(@JSONField(name = "Stat") int stat,
                                 @JSONField(name = "Info") String info,
                                 @JSONField(name = "EmailList") List<String> emailList) {
            super(stat, info);
            this.emailList = emailList;
        }

        public List<String> getEmailList() {
            return emailList;
        }
    }

    class CheckEmailBindRespBean extends StatRespBean {
        /**
         * Primitive boolean, so an absent IsBind key reads as false, which cannot be told apart
         * from an explicit false.
         */
        private final boolean isBind;

        @JSONCreator
        public CheckEmailBindRespBean(@JSONField(name = "Stat") int stat,
                                      @JSONField(name = "Info") String info,
                                      @JSONField(name = "IsBind") boolean isBind) {
            super(stat, info);
            this.isBind = isBind;
        }

        public boolean isBind() {
            return isBind;
        }
    }

    class UserInfoRespBean extends StatRespBean {
        /**
         * Null when the UserEmail key is absent from the answer.
         */
        private final String userEmail;

        @JSONCreator
        public UserInfoRespBean(@JSONField(name = "Stat") int stat,
                                @JSONField(name = "Info") String info,
                                @JSONField(name = "UserEmail") String userEmail) {
            super(stat, info);
            this.userEmail = userEmail;
        }

        public String getUserEmail() {
            return userEmail;
        }
    }

    class BindingListRespBean extends StatRespBean {
        /**
         * Stored and returned by reference, like EmailListRespBean's list.
         */
        private final List<String> bindingList;

        @JSONCreator
        public BindingListRespBean(@JSONField(name = "Stat") int stat,
                                   @JSONField(name = "Info") String info,
                                   @JSONField(name = "BindingList") List<String> bindingList) {
            super(stat, info);
            this.bindingList = bindingList;
        }

        public List<String> getBindingList() {
            return bindingList;
        }
    }
}
