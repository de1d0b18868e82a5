/*
 * Turns engine-side exception and log text into crash records of type `engine`. Each record
 * carries the shared crash extras in front of the message and goes to the backend log service.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.abstraction.abs.exception.CrashLogAdditive;
import com.dc.angry.api.bean.log.CrashLogInfo;
import com.dc.angry.api.service.external.IEngineLogService;
import com.dc.angry.api.service.internal.IBackendLogService;
import com.dc.angry.base.apt.ano.ServiceProvider;

@ServiceProvider(IEngineLogService.class)
public class EngineLogService implements IEngineLogService {
    IBackendLogService mBackendLogService;

    @Override
    public void logException(String exception) {
        CrashLogInfo cli = new CrashLogInfo();
        // The extras text comes first, so custom keys from `addStackCustomKey` appear ahead of the
        // exception text.
        cli.stack_msg = CrashLogAdditive.getInstance().generateExtras() + exception;
        cli.crash_type = CrashLogInfo.CrashType.engine;

        mBackendLogService.dumpCrash(cli);
    }

    @Override
    public void addStackCustomKey(String key, String value) {
        // The key goes into the shared crash extras, which are added to each later record from
        // this class.
        CrashLogAdditive.getInstance().putParam(key, value);
    }

    @Override
    public void logWithLevel(String error, String level) {
        CrashLogInfo cli = new CrashLogInfo();
        cli.stack_msg = CrashLogAdditive.getInstance().generateExtras() + error;
        cli.crash_type = CrashLogInfo.CrashType.engine;
        // Only this path sets `level`; `logException` leaves it at the value `CrashLogInfo` starts
        // with.
        cli.level = level;

        mBackendLogService.dumpCrash(cli);
    }
}
