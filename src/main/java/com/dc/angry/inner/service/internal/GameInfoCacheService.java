/*
 * Holds one role; each cacheRoleInfo call replaces the last one, including with null.
 */
package com.dc.angry.inner.service.internal;

import com.dc.angry.api.service.external.IPayService;
import com.dc.angry.api.service.internal.IGameInfoCacheService;
import com.dc.angry.base.apt.ano.ServiceProvider;

/**
 * Keeps the role of the game's last role event.
 */
@ServiceProvider(IGameInfoCacheService.class)
public class GameInfoCacheService implements IGameInfoCacheService {

    /**
     * Volatile, so a role set on one thread is seen by readers on others; null until the first
     * call.
     */
    volatile IPayService.Role mRole;

    @Override
    public void cacheRoleInfo(IPayService.Role role) {
        mRole = role;
    }
}
