/*
 * Immutable holder for the config's inner section, built by fastjson through the @JSONCreator
 * constructor. Each parameter is matched to its snake_case JSON key and stored once in a public
 * final field. Nothing is checked or derived here; readers use the fields directly.
 */
package com.dc.angry.inner.bean;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * The "inner" section of the config: the package and device facts, the user-center version and
 * the backend service paths of the log and event reports.
 */
public class InnerConfig {

    public final String appKey;
    public final String gameId;
    public final String engineLanguage;
    public final boolean chineseMainland;
    public final boolean showProtocolOversea;
    public final boolean isV4;
    public final boolean isThirdLoginType;
    public final String logServicePath;
    public final String eventServicePath;

    /**
     * fastjson calls this constructor instead of setting fields, which lets them be final; for a
     * key missing from the JSON it passes the type's default, null for a String and false for a
     * boolean.
     */
    @JSONCreator
    public InnerConfig(@JSONField(name = "app_key") String appKey,
                       @JSONField(name = "game_id") String gameId,
                       @JSONField(name = "engine_language") String engineLanguage,
                       @JSONField(name = "chinese_mainland") boolean chineseMainland,
                       @JSONField(name = "show_protocol_oversea") boolean showProtocolOversea,
                       @JSONField(name = "is_v4") boolean isV4,
                       @JSONField(name = "is_third_login_type") boolean isThirdLoginType,
                       @JSONField(name = "log_service_path") String logServicePath,
                       @JSONField(name = "event_service_path") String eventServicePath) {
        this.appKey = appKey;
        this.gameId = gameId;
        this.engineLanguage = engineLanguage;
        // The flags are primitive booleans, so unlike the String fields they are never null.
        this.chineseMainland = chineseMainland;
        this.showProtocolOversea = showProtocolOversea;
        this.isV4 = isV4;
        this.isThirdLoginType = isThirdLoginType;
        this.logServicePath = logServicePath;
        this.eventServicePath = eventServicePath;
    }
}
