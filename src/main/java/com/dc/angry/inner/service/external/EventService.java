/*
 * Keeps a set of role-event listeners and, for each role event sent, first caches the role through
 * the game-info cache. It then calls every registered listener with the event code and role. A
 * listener that throws does not stop the rest.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.api.service.external.IEventService;
import com.dc.angry.api.service.external.IPayService;
import com.dc.angry.api.service.internal.IEventInnerService;
import com.dc.angry.api.service.internal.IGameInfoCacheService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.apt.ano.ServiceProviders;
import com.dc.angry.base.arch.action.Action2;
import com.dc.angry.utils.log.Agl;

import java.util.HashSet;
import java.util.Set;

@ServiceProviders({
        @ServiceProvider(IEventService.class),
        @ServiceProvider(IEventInnerService.class)
})
public class EventService implements IEventService, IEventInnerService {

    IGameInfoCacheService mGameInfoCacheService;
    // A `HashSet`, so a listener equal to one already added is kept once, and call order is
    // unspecified.
    private final Set<Action2<Integer, IPayService.Role>> roleEventListener = new HashSet<>();

    @Override
    public void addRoleEventListener(Action2<Integer, IPayService.Role> listener) {
        // Null listeners are dropped here, so the loop in `sendRoleEvent` never sees null.
        if(listener != null)
            roleEventListener.add(listener);
    }
    
    @Override
    public void clearListener() {
        roleEventListener.clear();
    }

    @Override
    public void sendRoleEvent(int event, IPayService.Role role) {
        //每次上报角色数据时缓存其中数据
        mGameInfoCacheService.cacheRoleInfo(role);
        Agl.d("sendEvent, listener size = %d", roleEventListener.size());
        for (Action2<Integer, IPayService.Role> listener: roleEventListener) {
            // Each call has its own try, so if one listener throws, the next ones still run and
            // the error is only printed.
            try {
                listener.call(event,role);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    }
}
