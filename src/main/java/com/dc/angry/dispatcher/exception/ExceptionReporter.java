/*
 * Turns any Throwable into a DcEx and serializes its code, message, plugin code and message, stack
 * and a fresh trace id as JSON. getDcExString only builds the JSON, while dump also forwards the
 * same six fields to the backend log service. That service is looked up on first report and reused
 * afterwards.
 */
package com.dc.angry.dispatcher.exception;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.dc.angry.api.aop.interfaces.IInvokeHandler;
import com.dc.angry.api.bean.log.InteractionLogInfo;
import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.internal.IBackendLogService;
import com.dc.angry.base.ex.DcEx;
import com.dc.angry.base.ex.IExRule;
import com.dc.angry.utils.common.DeviceUtil;
import com.dc.angry.utils.common.EncryptUtils;
import com.dc.angry.utils.common.ExHandleUtils;

public class ExceptionReporter implements IExRule {

    /**
     * Null until the first dump; getLogService fills it.
     */
    private IBackendLogService logService;

    @Override
    public String getStack(Throwable e) {
        return ExHandleUtils.exMsg(e);
    }

    @Override
    public String getDcExString(Throwable e) {
        return buildErrorJson(e, false);
    }

    @Override
    public String dump(Throwable e) {
        return buildErrorJson(e, true);
    }

    /**
     * JSONField names give the snake_case JSON keys, for example traceId is written as "trace_id".
     */
    static class ErrorPayload {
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


    /**
     * When reportThrowable is true, the report is sent before the JSON is built, so a failing
     * report stops the JSON from being returned.
     */
    public String buildErrorJson(Throwable throwable, boolean reportThrowable) {
        ErrorPayload payload = new ErrorPayload();

        if (!(throwable instanceof DcEx)) {
            // A SyncMethodException keeps its code and user message under
            // COMMON_METHOD_SYNC_ERROR. Any other non-DcEx is wrapped as COMMON_UNKNOWN, so the
            // cast below always holds.
            if (throwable instanceof IInvokeHandler.SyncMethodException) {
                IInvokeHandler.SyncMethodException syncMethodException = (IInvokeHandler.SyncMethodException) throwable;
                throwable = DcEx.DcCommonExFactory.COMMON_METHOD_SYNC_ERROR
                        .create(throwable, syncMethodException.getCode(), syncMethodException.getUserMessage());
            } else {
                throwable = DcEx.DcCommonExFactory.COMMON_UNKNOWN.create(throwable);
            }
        }
        DcEx ex = (DcEx) throwable;
        payload.code = ex.getCode();
        payload.message = ex.getDescriber();

        payload.subCode = ex.getPluginCode();
        payload.subMessage = ex.getPluginMessage();

        // The stack comes from the wrapping DcEx, not from the original throwable.
        payload.stack = getStack(ex);

        payload.traceId = generateTraceId(ex);

        if (reportThrowable) {
            reportInteraction(payload);
        }
        return JSON.toJSONString(payload);
    }

    /**
     * Hashes the current millis, the device id and the exception hash code joined together, then
     * keeps characters 8 to 23, which is 16 characters. If anything throws, the id falls back to
     * the decimal hash code, for example 12345 gives "12345".
     */
    private String generateTraceId(Throwable ex) {
        try {
            return EncryptUtils.encryptMD5ToString(System.currentTimeMillis() + DeviceUtil.getDeviceId() + ex.hashCode()).substring(8, 24);
        } catch (Throwable e) {
            return ex.hashCode() + "";
        }
    }

    /**
     * Copies all six payload fields one for one into the log record.
     */
    private void reportInteraction(ErrorPayload payload) {
        InteractionLogInfo interactionLogInfo = new InteractionLogInfo();

        interactionLogInfo.code = payload.code;
        interactionLogInfo.subCode = payload.subCode;
        interactionLogInfo.message = payload.message;
        interactionLogInfo.subMessage = payload.subMessage;
        interactionLogInfo.stack = payload.stack;
        interactionLogInfo.traceId = payload.traceId;

        getLogService().dumpInteraction(interactionLogInfo);
    }

    private IBackendLogService getLogService() {
        if (logService == null) {
            logService = ServiceFinderProxy.findService(IBackendLogService.class);
        }
        return logService;
    }

}
