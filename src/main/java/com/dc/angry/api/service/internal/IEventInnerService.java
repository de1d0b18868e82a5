package com.dc.angry.api.service.internal;

import com.dc.angry.api.service.external.IPayService;
import com.dc.angry.base.arch.action.Action2;

/**
 * The listeners of the game's role events.
 */
public interface IEventInnerService {

    void addRoleEventListener(Action2<Integer, IPayService.Role> listener);

    void clearListener();
}
