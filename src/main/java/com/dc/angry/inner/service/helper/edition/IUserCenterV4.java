/*
 * Declares the client side of a user-center HTTP service. Each method is tagged with a path under
 * the "usercenter-v4" service path, takes one request bean and returns an ITask of
 * UserCenterRespBean wrapping a typed payload. Request beans keep their values in constructor-set
 * fields and expose them through getters whose @JSONField names give the snake_case keys fastjson
 * writes. Response beans are built by fastjson through @JSONCreator constructors that map the same
 * style of keys back to fields. The longe_token and refresh_token keys a login answer carries are
 * the same keys the account request beans send, which links the login calls to the calls that
 * follow.
 */
package com.dc.angry.inner.service.helper.edition;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.dc.angry.api.gateway.HttpPath;
import com.dc.angry.api.gateway.ServicePath;
import com.dc.angry.base.task.ITask;

import java.util.List;

@ServicePath("usercenter-v4")
public interface IUserCenterV4 {

    /**
     * Answers with DeviceLoginRespBean, the same payload type that TokenLogin, RefreshToken,
     * RegisterByEmail and EmailLogin return, so all five can be handled as one kind of login
     * result.
     */
    @HttpPath("/usercenter/client/LoginDevice")
    ITask<UserCenterRespBean<DeviceLoginRespBean>> loginDevice(DeviceLoginReqBean reqBean);

    /**
     * Unlike ThirdLogin, the social login answer carries a longe_token and refresh_token pair plus
     * account and attach, not a user_token.
     */
    @HttpPath("/usercenter/client/SocialLogin")
    ITask<UserCenterRespBean<SocialLoginRespBean>> socialLogin(SocialLoginReqBean reqBean);

    /**
     * The third-party login answers with a user_token and uid; that user_token key is the one
     * SendRetailAuthReqBean sends.
     */
    @HttpPath("/usercenter/client/ThirdLogin")
    ITask<UserCenterRespBean<ThirdLoginRespBean>> thirdLogin(ThirdLoginReqBean reqBean);

    @HttpPath("/usercenter/client/SendRetailAuth")
    ITask<UserCenterRespBean<SendRetailAuthRespBean>> sendRetailAuth(SendRetailAuthReqBean reqBean);

    // The account calls: the longe user's token (or refresh token) names the account; the calls
    // that log in answer a longe user, as LoginDevice does.

    @HttpPath("/usercenter/client/TokenLogin")
    ITask<UserCenterRespBean<DeviceLoginRespBean>> tokenLogin(LongeTokenReqBean reqBean);

    /**
     * Takes only the refresh token and answers with the same three-field payload as a device
     * login.
     */
    @HttpPath("/usercenter/client/RefreshToken")
    ITask<UserCenterRespBean<DeviceLoginRespBean>> refreshToken(RefreshTokenReqBean reqBean);

    /**
     * Calls whose payload has no typed bean use JSONObject, so the data key stays as untyped JSON
     * and only code and info are read through getters.
     */
    @HttpPath("/usercenter/client/SendEmailCaptcha")
    ITask<UserCenterRespBean<JSONObject>> sendEmailCaptcha(EmailReqBean reqBean);

    @HttpPath("/usercenter/client/RegisterByEmail")
    ITask<UserCenterRespBean<DeviceLoginRespBean>> registerByEmail(EmailRegisterReqBean reqBean);

    @HttpPath("/usercenter/client/EmailLogin")
    ITask<UserCenterRespBean<DeviceLoginRespBean>> emailLogin(EmailReqBean reqBean);

    @HttpPath("/usercenter/client/BindEmail")
    ITask<UserCenterRespBean<JSONObject>> bindEmail(EmailBindReqBean reqBean);

    @HttpPath("/usercenter/client/ChangeBindEmail")
    ITask<UserCenterRespBean<JSONObject>> changeBindEmail(ChangeBindEmailReqBean reqBean);

    /**
     * Shares EmailReqBean with SendEmailCaptcha, EmailLogin and CheckEmailBind, so a change to
     * that bean's keys affects all four calls.
     */
    @HttpPath("/usercenter/client/ResetPasswordByEmail")
    ITask<UserCenterRespBean<JSONObject>> resetPasswordByEmail(EmailReqBean reqBean);

    /**
     * Keyed by device id alone, with no token, and answers with a list of email strings.
     */
    @HttpPath("/usercenter/client/GetEmailListByDevice")
    ITask<UserCenterRespBean<EmailListRespBean>> getEmailListByDevice(DeviceIdReqBean reqBean);

    @HttpPath("/usercenter/client/CheckEmailBind")
    ITask<UserCenterRespBean<CheckEmailBindRespBean>> checkEmailBind(EmailReqBean reqBean);

    /**
     * Reuses EmailBindReqBean, so it sends longe_token, email and email_code, the same three keys
     * as BindEmail.
     */
    @HttpPath("/usercenter/client/CheckOldEmailCaptcha")
    ITask<UserCenterRespBean<JSONObject>> checkOldEmailCaptcha(EmailBindReqBean reqBean);

    @HttpPath("/usercenter/client/QueryUserInfo")
    ITask<UserCenterRespBean<UserInfoRespBean>> queryUserInfo(LongeTokenReqBean reqBean);

    @HttpPath("/usercenter/client/Bind")
    ITask<UserCenterRespBean<JSONObject>> bind(BindReqBean reqBean);

    @HttpPath("/usercenter/client/GetBindingList")
    ITask<UserCenterRespBean<BindingListRespBean>> getBindingList(LongeTokenReqBean reqBean);

    /**
     * UnregisterAccount and RevokeUnregisterAccount both send only the longe_token and return
     * untyped JSON.
     */
    @HttpPath("/usercenter/client/UnregisterAccount")
    ITask<UserCenterRespBean<JSONObject>> unregisterAccount(LongeTokenReqBean reqBean);

    @HttpPath("/usercenter/client/RevokeUnregisterAccount")
    ITask<UserCenterRespBean<JSONObject>> revokeUnregisterAccount(LongeTokenReqBean reqBean);

    /**
     * Envelope for every call: code and info travel beside the payload, and T is fixed by each
     * method's return type, for example DeviceLoginRespBean for TokenLogin or JSONObject for
     * BindEmail. Fastjson has to build it through the annotated constructor because the class has
     * neither setters nor a no-argument constructor.
     */
    class UserCenterRespBean<T> {
        /**
         * Primitive int, so the envelope never holds a null code.
         */
        private int code;
        private String info;
        /**
         * Typed as T; for the JSONObject calls this holds raw JSON rather than a bean.
         */
        private T data;

        @JSONCreator
        public UserCenterRespBean(@JSONField(name = "code") int code,
                           @JSONField(name ="info")String info,
                           @JSONField(name ="data") T data) {
            super();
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
     * Request body for LoginDevice. The three strings are written as device_id, device_type and
     * device_os through the getter annotations, so the Java field names never reach the JSON.
     */
    class DeviceLoginReqBean {
        private String deviceId;
        private String deviceType;
        private String deviceOs;

        /**
         * The order here is id, type, OS, while the social and third-party login beans take OS
         * before type. All are strings, so a swapped argument still compiles.
         */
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
     * Login payload shared by five calls: LoginDevice, TokenLogin, RefreshToken, RegisterByEmail
     * and EmailLogin.
     */
    class DeviceLoginRespBean {
        private String longeToken;
        private String refreshToken;
        private String uid;

        @JSONCreator
        public DeviceLoginRespBean(@JSONField(name = "longe_token") String longeToken,
                            @JSONField(name = "refresh_token") String refreshToken,
                            @JSONField(name = "uid") String uid) {
            super();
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
     * Request body for ThirdLogin. It carries the same seven values as SocialLoginReqBean, except
     * that the token and uid keys are third_token and third_uid instead of social_token and
     * social_uid.
     */
    class ThirdLoginReqBean {
        private String thirdToken;
        private String thirdUid;
        private String attach;
        private String deviceId;
        private String loginTypeId;
        /**
         * Field and getter are spelled deviceOS here, unlike deviceOs elsewhere; the JSON key is
         * still device_os because the annotation sets it.
         */
        private String deviceOS;
        private String deviceType;

        public ThirdLoginReqBean(String thirdToken, String thirdUid,
                                 String attach, String deviceId,
                                 String loginTypeId, String deviceOS, String deviceType) {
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
     * ThirdLogin answer: a user_token rather than the longe_token and refresh_token pair, plus uid
     * and attach.
     */
    class ThirdLoginRespBean {
        private String userToken;
        private String uid;
        private String attach;

        @JSONCreator
        public ThirdLoginRespBean(@JSONField(name = "user_token") String userToken,
                           @JSONField(name = "uid") String uid,
                           @JSONField(name = "attach") String attach) {
            this.userToken = userToken;
            this.uid = uid;
            this.attach = attach;
        }

        public String getUserToken() {
            return userToken;
        }

        public String getUid() {
            return uid;
        }

        public String getAttach() {
            return attach;
        }
    }

    /**
     * The constructor argument order matches ThirdLoginReqBean's: token, uid, attach, device id,
     * login type id, OS, then type.
     */
    class SocialLoginReqBean {
        private String socialToken;
        private String socialUid;
        private String attach;
        private String deviceId;
        private String loginTypeId;
        private String deviceOs;
        private String deviceType;

        public SocialLoginReqBean(String socialToken,
                                  String socialUid,
                                  String attach,
                                  String deviceId,
                                  String loginTypeId,
                                  String deviceOs,
                                  String deviceType) {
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
     * SocialLogin answer. It uses the same longe_token and refresh_token keys as
     * DeviceLoginRespBean, but has account and attach in place of uid.
     */
    class SocialLoginRespBean {
        private String longeToken;
        private String refreshToken;
        private String account;
        private String attach;

        @JSONCreator
        public SocialLoginRespBean( @JSONField(name = "longe_token")String longeToken,
                             @JSONField(name = "refresh_token") String refreshToken,
                             @JSONField(name = "account") String account,
                             @JSONField(name = "attach") String attach) {
            this.longeToken = longeToken;
            this.refreshToken = refreshToken;
            this.account = account;
            this.attach = attach;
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

        public String getAttach() {
            return attach;
        }
    }

    /**
     * Request body for SendRetailAuth. The three int fields go out as JSON numbers under
     * auth_status, age and is_verify.
     */
    class SendRetailAuthReqBean {
        private final int authStatus;
        private final int age;
        /**
         * Being primitives, these three ints are always written, whereas a null string in any bean
         * is left out by fastjson's default settings.
         */
        private final int isVerify;
        private final String userToken;

        public SendRetailAuthReqBean(int authStatus, int age, int isVerify, String userToken) {
            this.authStatus = authStatus;
            this.age = age;
            this.isVerify = isVerify;
            this.userToken = userToken;
        }

        @JSONField(name = "auth_status")
        public int getAuthStatus() {
            return authStatus;
        }

        @JSONField(name = "age")
        public int getAge() {
            return age;
        }

        @JSONField(name = "is_verify")
        public int getIsVerify() {
            return isVerify;
        }

        @JSONField(name = "user_token")
        public String getUserToken() {
            return userToken;
        }
    }

    /**
     * Has no fields and a plain constructor, so whatever the answer's data key holds is not kept
     * when the envelope is built.
     */
    class SendRetailAuthRespBean {

        public SendRetailAuthRespBean() {
        }
    }

    //账号
    class LongeTokenReqBean {
        /**
         * This bean serves five calls: TokenLogin, QueryUserInfo, GetBindingList,
         * UnregisterAccount and RevokeUnregisterAccount.
         */
        private final String longeToken;

        public LongeTokenReqBean(String longeToken) {
            this.longeToken = longeToken;
        }

        @JSONField(name = "longe_token")
        public String getLongeToken() {
            return longeToken;
        }
    }

    /**
     * Used only by RefreshToken, and sent under refresh_token, the key a login answer's refresh
     * token arrives under.
     */
    class RefreshTokenReqBean {
        private final String refreshToken;

        public RefreshTokenReqBean(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        @JSONField(name = "refresh_token")
        public String getRefreshToken() {
            return refreshToken;
        }
    }

    /**
     * The email calls without a logged-in user; each leaves out (null) what it does not send.
     */
    class EmailReqBean {
        private final String email;
        private final String emailCode;
        private final String password;
        /**
         * Boxed Integer, unlike the ints of SendRetailAuthReqBean, so it can be null and left out
         * just like the string fields.
         */
        private final Integer type;

        public EmailReqBean(String email, String emailCode, String password, Integer type) {
            this.email = email;
            this.emailCode = emailCode;
            this.password = password;
            this.type = type;
        }

        @JSONField(name = "email")
        public String getEmail() {
            return email;
        }

        @JSONField(name = "email_code")
        public String getEmailCode() {
            return emailCode;
        }

        @JSONField(name = "password")
        public String getPassword() {
            return password;
        }

        @JSONField(name = "type")
        public Integer getType() {
            return type;
        }
    }

    /**
     * Request body for RegisterByEmail. Besides email, password and code it sends old_uid and
     * old_token, which fastjson leaves out by default when the caller passes null.
     */
    class EmailRegisterReqBean {
        private final String email;
        private final String password;
        private final String emailCode;
        private final String oldUid;
        private final String oldToken;

        public EmailRegisterReqBean(String email, String password, String emailCode, String oldUid, String oldToken) {
            this.email = email;
            this.password = password;
            this.emailCode = emailCode;
            this.oldUid = oldUid;
            this.oldToken = oldToken;
        }

        @JSONField(name = "email")
        public String getEmail() {
            return email;
        }

        @JSONField(name = "password")
        public String getPassword() {
            return password;
        }

        @JSONField(name = "email_code")
        public String getEmailCode() {
            return emailCode;
        }

        @JSONField(name = "old_uid")
        public String getOldUid() {
            return oldUid;
        }

        @JSONField(name = "old_token")
        public String getOldToken() {
            return oldToken;
        }
    }

    /**
     * Used by BindEmail and CheckOldEmailCaptcha. The longe_token names the account, and
     * email_code is the code for the given email.
     */
    class EmailBindReqBean {
        private final String longeToken;
        private final String email;
        private final String emailCode;

        public EmailBindReqBean(String longeToken, String email, String emailCode) {
            this.longeToken = longeToken;
            this.email = email;
            this.emailCode = emailCode;
        }

        @JSONField(name = "longe_token")
        public String getLongeToken() {
            return longeToken;
        }

        @JSONField(name = "email")
        public String getEmail() {
            return email;
        }

        @JSONField(name = "email_code")
        public String getEmailCode() {
            return emailCode;
        }
    }

    /**
     * ChangeBindEmail sends a separate code for the old address and for the new one, five keys in
     * all.
     */
    class ChangeBindEmailReqBean {
        private final String longeToken;
        private final String oldEmail;
        private final String oldEmailCode;
        private final String newEmail;
        private final String newEmailCode;

        public ChangeBindEmailReqBean(String longeToken, String oldEmail, String oldEmailCode, String newEmail, String newEmailCode) {
            this.longeToken = longeToken;
            this.oldEmail = oldEmail;
            this.oldEmailCode = oldEmailCode;
            this.newEmail = newEmail;
            this.newEmailCode = newEmailCode;
        }

        @JSONField(name = "longe_token")
        public String getLongeToken() {
            return longeToken;
        }

        @JSONField(name = "old_email")
        public String getOldEmail() {
            return oldEmail;
        }

        @JSONField(name = "old_email_code")
        public String getOldEmailCode() {
            return oldEmailCode;
        }

        @JSONField(name = "new_email")
        public String getNewEmail() {
            return newEmail;
        }

        @JSONField(name = "new_email_code")
        public String getNewEmailCode() {
            return newEmailCode;
        }
    }

    /**
     * Only GetEmailListByDevice uses this bean.
     */
    class DeviceIdReqBean {
        private final String deviceId;

        public DeviceIdReqBean(String deviceId) {
            this.deviceId = deviceId;
        }

        @JSONField(name = "device_id")
        public String getDeviceId() {
            return deviceId;
        }
    }

    /**
     * Pairs the longe_token with an account string for the Bind call.
     */
    class BindReqBean {
        private final String longeToken;
        private final String account;

        public BindReqBean(String longeToken, String account) {
            this.longeToken = longeToken;
            this.account = account;
        }

        @JSONField(name = "longe_token")
        public String getLongeToken() {
            return longeToken;
        }

        @JSONField(name = "account")
        public String getAccount() {
            return account;
        }
    }

    /**
     * Payload of GetEmailListByDevice. The getter returns the list fastjson built, not a copy, so
     * callers share that one list.
     */
    class EmailListRespBean {
        private final List<String> emailList;

        @JSONCreator
        public EmailListRespBean(@JSONField(name = "email_list") List<String> emailList) {
            this.emailList = emailList;
        }

        public List<String> getEmailList() {
            return emailList;
        }
    }

    /**
     * Payload of CheckEmailBind. The is_bind key is read into a primitive boolean exposed through
     * isBind().
     */
    class CheckEmailBindRespBean {
        private final boolean isBind;

        @JSONCreator
        public CheckEmailBindRespBean(@JSONField(name = "is_bind") boolean isBind) {
            this.isBind = isBind;
        }

        public boolean isBind() {
            return isBind;
        }
    }

    /**
     * Payload of QueryUserInfo; user_email is the only key it keeps.
     */
    class UserInfoRespBean {
        private final String userEmail;

        @JSONCreator
        public UserInfoRespBean(@JSONField(name = "user_email") String userEmail) {
            this.userEmail = userEmail;
        }

        public String getUserEmail() {
            return userEmail;
        }
    }

    /**
     * Payload of GetBindingList, built the same way as EmailListRespBean but from the binding_list
     * key.
     */
    class BindingListRespBean {
        private final List<String> bindingList;

        @JSONCreator
        public BindingListRespBean(@JSONField(name = "binding_list") List<String> bindingList) {
            this.bindingList = bindingList;
        }

        public List<String> getBindingList() {
            return bindingList;
        }
    }
}
