package com.dc.angry.api.service.internal;

import com.dc.angry.api.bean.log.CrashLogInfo;
import com.dc.angry.api.bean.log.InteractionLogInfo;

/**
 * Sends crashes and reported errors to the backend log.
 */
public interface IBackendLogService {

    void dumpCrash(CrashLogInfo crashLogInfo);

    void dumpInteraction(InteractionLogInfo interactionLogInfo);
}
