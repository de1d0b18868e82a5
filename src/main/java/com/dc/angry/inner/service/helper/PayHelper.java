package com.dc.angry.inner.service.helper;

import com.dc.angry.api.service.helper.IPayHelper;
import com.dc.angry.base.apt.ano.ServiceProvider;

/**
 * The inner module's IPayHelper; nothing calls a member of it.
 */
@ServiceProvider(IPayHelper.class)
public class PayHelper implements IPayHelper {
}
