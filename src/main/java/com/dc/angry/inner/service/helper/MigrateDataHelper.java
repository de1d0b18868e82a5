package com.dc.angry.inner.service.helper;

import com.dc.angry.api.service.helper.IMigrateDataHelper;
import com.dc.angry.base.apt.ano.ServiceProvider;

/**
 * The inner module's IMigrateDataHelper; nothing calls a member of it.
 */
@ServiceProvider(IMigrateDataHelper.class)
public class MigrateDataHelper implements IMigrateDataHelper {
}
