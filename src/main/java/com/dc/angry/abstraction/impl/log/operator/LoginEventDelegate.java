/*
 * Records the steps of a login as events under one category through AKLogger, which writes each to
 * the device log and also passes it to the log service when one is registered. Each method fixes
 * the event name and builds a short message, and steps with nothing to report send an empty
 * message.
 */
package com.dc.angry.abstraction.impl.log.operator;

import com.dc.angry.abstraction.impl.log.AKLogger;
import com.dc.angry.api.service.internal.ILogService;

/**
 * The steps of a login, as events of the "android_login" category.
 */
public class LoginEventDelegate {

    private static final String CATEGORY = "android_login";

    private static void log(String name, String msg) {
        AKLogger.event(CATEGORY, name, new ILogService.EventBean(msg));
    }

    public static void logLoginStart(String serviceProvider, boolean isThirdLoginType) {
        // Example: logLoginStart("guest", true) sends login_start with the message "guest,
        // third=true".
        log("login_start", serviceProvider + ", third=" + isThirdLoginType);
    }

    public static void logLoginThirdStart() {
        log("login_third_start", "");
    }

    public static void logLoginThirdSuccess() {
        log("login_third_success", "");
    }

    public static void logLoginThirdError(String error) {
        log("login_third_error", error);
    }

    /**
     * fromListener is written into the message as listener=true or listener=false.
     */
    public static void logLoginHelpStart(boolean fromListener) {
        log("login_help_start", "listener=" + fromListener);
    }

    public static void logLoginHelpSuccess(boolean fromListener) {
        log("login_help_success", "listener=" + fromListener);
    }

    public static void logLoginSuccess() {
        log("login_success", "");
    }

    public static void logLoginError(String error) {
        log("login_error", error);
    }

    public static void logUserStateLoginListener(String result) {
        log("user_state_login", result);
    }

    public static void logUserStateLogoutListener() {
        log("user_state_logout", "");
    }
}
