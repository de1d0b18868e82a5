package com.dc.angry.api.service.external;

/**
 * The game's role events.
 */
public interface IEventService {

    void sendRoleEvent(int event, IPayService.Role role);
}
