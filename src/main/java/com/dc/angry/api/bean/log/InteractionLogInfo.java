package com.dc.angry.api.bean.log;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * An error reported to the backend log; its keys are those of ExceptionReporter's error JSON.
 */
public class InteractionLogInfo {

    @JSONField(name = "code")
    public Integer code;

    @JSONField(name = "message")
    public String message;

    @JSONField(name = "stack")
    public String stack;

    @JSONField(name = "trace_id")
    public String traceId;

    @JSONField(name = "sub_code")
    public Integer subCode;

    @JSONField(name = "sub_message")
    public String subMessage;
}
