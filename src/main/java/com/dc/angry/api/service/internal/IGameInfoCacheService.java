package com.dc.angry.api.service.internal;

import com.dc.angry.api.service.external.IPayService;

/**
 * Keeps the game's last reported data.
 */
public interface IGameInfoCacheService {

    void cacheRoleInfo(IPayService.Role role);
}
