package com.dc.angry.inner.service.external;

import com.dc.angry.api.service.external.IUtilityService;
import com.dc.angry.base.apt.ano.ServiceProvider;

/**
 * The service mapped to the external name "UtilityService"; nothing calls a member of it.
 */
@ServiceProvider(IUtilityService.class)
public class UtilityService implements IUtilityService {
}
