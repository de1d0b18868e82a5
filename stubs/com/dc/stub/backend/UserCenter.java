/*
 * Registers each operation with BackendStub under its V4 path and, when it has a V3 name, also
 * under that name. The V3 wrapper passes the parsed body to the shared Op unchanged. The V4
 * wrapper first renames its snake_case keys to the PascalCase names the Op reads, then renames the
 * answer's keys back. Both wrappers run under this object's lock and turn a thrown Refusal into
 * its code and message. An account's uid is the top 40 bits of a name-based UUID of its naming
 * string, so the same device id or third uid reaches the same account on every call. All maps are
 * plain HashMaps, touched only inside the synchronized wrappers and the two synchronized readers.
 */
package com.dc.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dc.stub.backend.BackendStub.Answer;
import com.dc.stub.backend.BackendStub.Request;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the game backend's user center, V3 (service path "usercenter", the call's name as
 * HTTP path, answers {Stat, Info, ...}) and V4 ("usercenter-v4", paths /usercenter/..., answers
 * {code, info, data}). One account store serves both; V4's keys are V3's in snake case, with
 * longe_token for SessionToken (and, answering, user_token after a ThirdLogin, account after a
 * SocialLogin). A uid is derived from what names the account (device id, social or channel uid,
 * email), so a device keeps its uid; every login issues a session and a refresh token, later calls
 * are checked against them, and a refresh token is spent by its use. The channel "100" third login
 * takes the account's own session token. Captchas go to an outbox that {@link #captcha} reads.
 */
public class UserCenter {

    public static final int BAD_REQUEST = 1001, BAD_TOKEN = 1002, BAD_CAPTCHA = 1003, EMAIL_TAKEN = 1004,
            NO_SUCH_EMAIL = 1005, BAD_PASSWORD = 1006, UNREGISTERED = 1007, ALREADY_BOUND = 1008;

    private interface Op {
        JSONObject call(JSONObject request);
    }

    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String info) {
            super(info);
            this.code = code;
        }
    }

    private static class Account {
        final String uid;
        final Set<String> devices = new HashSet<>();
        final List<String> bindings = new ArrayList<>();
        String email, password;
        boolean unregistered;

        Account(String uid) {
            this.uid = uid;
        }
    }

    private final BackendStub backend;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(), refreshes = new HashMap<>(), captchas = new HashMap<>();
    private final Map<String, String> boundTo = new HashMap<>();
    private final Random random = new SecureRandom();

    UserCenter(BackendStub backend) {
        this.backend = backend;
        op(null, "dcsdk/CheckDeviceRegistered", r -> answer("Registered", accounts.containsKey(id("device:" + need(r, "DeviceId")))));
        op("deviceLogin", "client/LoginDevice", r -> login(account("device:" + need(r, "DeviceId")), r));
        op("socialLogin", "client/SocialLogin", r -> {
            need(r, "SocialToken");
            return login(account("social:" + need(r, "LoginTypeId") + ":" + need(r, "ThirdUid")), r);
        });
        op("thirdLogin", "client/ThirdLogin", r -> {
            String channel = r.containsKey("LoginChannelId") ? need(r, "LoginChannelId") : need(r, "LoginTypeId");
            String uid = need(r, "ThirdUid"), token = need(r, "ThirdToken");
            if (channel.equals("100") && !uid.equals(sessions.get(token))) throw new Refusal(BAD_TOKEN, "unknown or revoked token");
            return login(account("third:" + channel + ":" + uid), r);
        });
        op("tokenLogin", "client/TokenLogin", r -> login(byToken(r), r));
        op("refreshToken", "client/RefreshToken", r -> {
            String uid = refreshes.remove(need(r, "RefreshToken"));
            if (uid == null) throw new Refusal(BAD_TOKEN, "unknown or spent refresh token");
            return login(accounts.get(uid), r);
        });
        op("sendEmailCaptcha", "client/SendEmailCaptcha", r -> {
            captchas.put(need(r, "Email"), String.format("%06d", random.nextInt(1_000_000)));
            return new JSONObject();
        });
        op("registerByEmail", "client/RegisterByEmail", r -> {
            String email = freeEmail(r, "Email", "EmailCode"), oldUid = r.getString("OldUid");
            if (oldUid != null && !oldUid.isEmpty() && !oldUid.equals(sessions.get(r.getString("OldToken")))) {
                throw new Refusal(BAD_TOKEN, "unknown or revoked token");
            }
            Account account = oldUid != null && !oldUid.isEmpty() ? accounts.get(oldUid) : account("email:" + email);
            account.email = email;
            account.password = need(r, "Password");
            return login(account, r);
        });
        op("emailLogin", "client/EmailLogin", r -> {
            Account account = owner(need(r, "Email"));
            if (!need(r, "Password").equals(account.password)) throw new Refusal(BAD_PASSWORD, "wrong password");
            return login(account, r);
        });
        op("bindEmail", "client/BindEmail", r -> {
            byToken(r).email = freeEmail(r, "Email", "EmailCode");
            return new JSONObject();
        });
        op("changeBindEmail", "client/ChangeBindEmail", r -> {
            Account account = boundEmail(r, "OldEmail", "OldEmailCode");
            account.email = freeEmail(r, "NewEmail", "NewEmailCode");
            return new JSONObject();
        });
        op("resetPasswordByEmail", "client/ResetPasswordByEmail", r -> {
            Account account = owner(need(r, "Email"));
            checkCaptcha(r, "Email", "EmailCode");
            account.password = need(r, "Password");
            return new JSONObject();
        });
        op("getEmailListByDevice", "client/GetEmailListByDevice", r -> {
            List<String> emails = new ArrayList<>();
            for (Account account : accounts.values()) {
                if (account.email != null && account.devices.contains(need(r, "DeviceId"))) emails.add(account.email);
            }
            return answer("EmailList", emails);
        });
        op("checkEmailBind", "client/CheckEmailBind", r -> answer("IsBind", taken(need(r, "Email"))));
        op("checkOldEmailCaptcha", "client/CheckOldEmailCaptcha", r -> {
            boundEmail(r, "Email", "EmailCode");
            return new JSONObject();
        });
        op("queryUserInfo", "client/QueryUserInfo", r -> answer("UserEmail", byToken(r).email));
        op("bind", "client/Bind", r -> {
            Account account = byToken(r);
            String other = boundTo.putIfAbsent(need(r, "Account"), account.uid);
            if (other != null && !other.equals(account.uid)) throw new Refusal(ALREADY_BOUND, "bound to another account");
            if (other == null) account.bindings.add(r.getString("Account"));
            return new JSONObject();
        });
        op("getBindingList", "client/GetBindingList", r -> answer("BindingList", byToken(r).bindings));
        op("unregisterAccount", "client/UnregisterAccount", r -> {
            byToken(r).unregistered = true;
            return new JSONObject();
        });
        op("revokeUnregisterAccount", "client/RevokeUnregisterAccount", r -> {
            byToken(r).unregistered = false;
            return new JSONObject();
        });
    }

    /**
     * The outbox: the last captcha mailed to that address.
     */
    public synchronized String captcha(String email) {
        return captchas.get(email);
    }

    /**
     * The uid a session token was issued to, null for a token never issued.
     */
    public synchronized String uidOf(String sessionToken) {
        return sessions.get(sessionToken);
    }

    private void op(String v3Name, String v4Path, Op op) {
        if (v3Name != null) backend.handle("usercenter", v3Name, request -> v3(op, request));
        backend.handle("usercenter-v4", "/usercenter/" + v4Path, request -> v4(op, v4Path, request));
    }

    private synchronized Answer v3(Op op, Request request) {
        JSONObject answer;
        try {
            answer = op.call(JSON.parseObject(request.body));
            answer.put("Stat", 0);
            answer.put("Info", "ok");
        } catch (Refusal e) {
            answer = new JSONObject();
            answer.put("Stat", e.code);
            answer.put("Info", e.getMessage());
        }
        return Answer.ok(answer.toJSONString());
    }

    private synchronized Answer v4(Op op, String path, Request request) {
        JSONObject in = new JSONObject(), data = new JSONObject(), answer = new JSONObject();
        JSON.parseObject(request.body).forEach((key, value) -> in.put(key.equals("longe_token") ? "SessionToken"
                : key.equals("social_uid") ? "ThirdUid" : pascalCase(key), value));
        try {
            op.call(in).forEach((key, value) -> data.put(key.equals("SessionToken") ? (path.endsWith("ThirdLogin") ? "user_token" : "longe_token")
                    : key.equals("Uid") && path.endsWith("SocialLogin") ? "account" : key.replaceAll("(?<=.)([A-Z])", "_$1").toLowerCase(), value));
            answer.put("code", 0);
            answer.put("info", "ok");
            answer.put("data", data);
        } catch (Refusal e) {
            answer.put("code", e.code);
            answer.put("info", e.getMessage());
        }
        return Answer.ok(answer.toJSONString());
    }

    private static String pascalCase(String snake) {
        StringBuilder out = new StringBuilder();
        for (String part : snake.split("_")) out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        return out.toString();
    }

    private static String id(String name) {
        return String.valueOf(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() >>> 24);
    }

    private static JSONObject answer(String key, Object value) {
        JSONObject answer = new JSONObject();
        answer.put(key, value);
        return answer;
    }

    private static String need(JSONObject request, String key) {
        String value = request.getString(key);
        if (value == null || value.isEmpty()) throw new Refusal(BAD_REQUEST, "missing " + key);
        return value;
    }

    private Account account(String name) {
        return accounts.computeIfAbsent(id(name), Account::new);
    }

    private JSONObject login(Account account, JSONObject request) {
        if (account.unregistered) throw new Refusal(UNREGISTERED, "account " + account.uid + " is unregistered");
        if (request.getString("DeviceId") != null) account.devices.add(request.getString("DeviceId"));
        JSONObject answer = answer("Uid", account.uid);
        answer.put("SessionToken", issue(sessions, account.uid));
        answer.put("RefreshToken", issue(refreshes, account.uid));
        return answer;
    }

    private String issue(Map<String, String> tokens, String uid) {
        String token = uid + "." + Long.toHexString(random.nextLong());
        tokens.put(token, uid);
        return token;
    }

    private Account byToken(JSONObject request) {
        String uid = sessions.get(request.getString("SessionToken"));
        if (uid == null) throw new Refusal(BAD_TOKEN, "unknown or revoked token");
        return accounts.get(uid);
    }

    private boolean taken(String email) {
        return accounts.values().stream().anyMatch(account -> email.equals(account.email));
    }

    private Account owner(String email) {
        for (Account account : accounts.values()) {
            if (email.equals(account.email)) return account;
        }
        throw new Refusal(NO_SUCH_EMAIL, "no account has " + email);
    }

    private void checkCaptcha(JSONObject request, String emailKey, String codeKey) {
        if (!need(request, codeKey).equals(captchas.get(need(request, emailKey)))) throw new Refusal(BAD_CAPTCHA, "wrong captcha");
    }

    /**
     * The token's account, when the email is the one bound to it and its captcha is right.
     */
    private Account boundEmail(JSONObject request, String emailKey, String codeKey) {
        Account account = byToken(request);
        if (!need(request, emailKey).equals(account.email)) throw new Refusal(NO_SUCH_EMAIL, "not the account's email");
        checkCaptcha(request, emailKey, codeKey);
        return account;
    }

    /**
     * The email, when no account has it yet and its captcha is right.
     */
    private String freeEmail(JSONObject request, String emailKey, String codeKey) {
        checkCaptcha(request, emailKey, codeKey);
        String email = need(request, emailKey);
        if (taken(email)) throw new Refusal(EMAIL_TAKEN, email + " is bound already");
        return email;
    }
}
