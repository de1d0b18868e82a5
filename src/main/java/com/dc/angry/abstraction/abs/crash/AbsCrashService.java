package com.dc.angry.abstraction.abs.crash;

import com.dc.angry.api.service.external.ICrashService;

/**
 * The base of the crash reporting services.
 */
public abstract class AbsCrashService implements ICrashService {
}
