package com.dc.angry.inner.service.helper;

import com.dc.angry.base.apt.ano.ServiceProvider;

/**
 * Listed by the inner module under its own type; no interface names it and nothing calls it.
 */
@ServiceProvider(EventDaoHelper.class)
public class EventDaoHelper {
}
