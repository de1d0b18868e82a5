/*
 * Supplies provider objects for the inner implementations: services, helpers, compress handlers
 * and crypto handlers. It supplies no type-to-path definitions, since getServiceDefines returns an
 * empty map. The path entries for interfaces such as ICompressHandler, ILoginHelper and IPayHelper
 * are in GenManager$api, not here. Unlike GenManager$api, this class has no static block, so
 * loading it registers no names with ExternalApiMapper.
 */
package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.inner.data.compress.Provider$com$dc$angry$inner$data$compress$GzipCompressHandler;
import com.dc.angry.inner.data.compress.Provider$com$dc$angry$inner$data$compress$NoneCompressHandler;
import com.dc.angry.inner.data.compress.Provider$com$dc$angry$inner$data$compress$ZstdCompressHandler;
import com.dc.angry.inner.data.crypto.Provider$com$dc$angry$inner$data$crypto$CurrentCryptoHandler;
import com.dc.angry.inner.data.crypto.Provider$com$dc$angry$inner$data$crypto$DefaultCryptoHandler;
import com.dc.angry.inner.service.external.Provider$com$dc$angry$inner$service$external$AccountService;
import com.dc.angry.inner.service.external.Provider$com$dc$angry$inner$service$external$DeviceService;
import com.dc.angry.inner.service.external.Provider$com$dc$angry$inner$service$external$EngineLogService;
import com.dc.angry.inner.service.external.Provider$com$dc$angry$inner$service$external$EventService;
import com.dc.angry.inner.service.external.Provider$com$dc$angry$inner$service$external$NotifyService;
import com.dc.angry.inner.service.external.Provider$com$dc$angry$inner$service$external$PackageService;
import com.dc.angry.inner.service.external.Provider$com$dc$angry$inner$service$external$UtilityService;
import com.dc.angry.inner.service.helper.Provider$com$dc$angry$inner$service$helper$EventDaoHelper;
import com.dc.angry.inner.service.helper.Provider$com$dc$angry$inner$service$helper$LoginHelper;
import com.dc.angry.inner.service.helper.Provider$com$dc$angry$inner$service$helper$MigrateDataHelper;
import com.dc.angry.inner.service.helper.Provider$com$dc$angry$inner$service$helper$PayHelper;
import com.dc.angry.inner.service.internal.Provider$com$dc$angry$inner$service$internal$AndroidService;
import com.dc.angry.inner.service.internal.Provider$com$dc$angry$inner$service$internal$BackendLogService;
import com.dc.angry.inner.service.internal.Provider$com$dc$angry$inner$service$internal$DCEventManagerService;
import com.dc.angry.inner.service.internal.Provider$com$dc$angry$inner$service$internal$DataProcessorServiceImpl;
import com.dc.angry.inner.service.internal.Provider$com$dc$angry$inner$service$internal$GameInfoCacheService;
import com.dc.angry.inner.service.internal.Provider$com$dc$angry$inner$service$internal$UserService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Stateless: neither method reads or writes any field, so separate instances behave the same.
 */
public class GenManager$inner implements IGenManager {

    /**
     * The constructor does no work; everything this manager offers is produced on each method
     * call.
     */
    public GenManager$inner() {

    }

    @Override
    public Map<Type, String> getServiceDefines() {
        // A fresh empty HashMap on each call, so this manager adds no entries and later calls do
        // not see a caller's changes.
        Map<Type, String> defines = new HashMap<>();
        return defines;
    }

    /**
     * Every call constructs a fresh set of provider objects, so repeated calls never share
     * instances. Three compression handler providers (Gzip, Zstd and None) sit in the same array
     * as the service and helper providers, and so do the two crypto handler providers.
     */
    @Override
    public IGenProvider[] getServiceProviders() {
        // The array holds 22 providers. The trailing comma after the last element is legal in a
        // Java array initializer and adds no element.
        return new IGenProvider[]{
                new Provider$com$dc$angry$inner$service$external$UtilityService(),
                new Provider$com$dc$angry$inner$service$helper$MigrateDataHelper(),
                new Provider$com$dc$angry$inner$service$helper$LoginHelper(),
                new Provider$com$dc$angry$inner$service$internal$UserService(),
                new Provider$com$dc$angry$inner$data$compress$GzipCompressHandler(),
                new Provider$com$dc$angry$inner$service$helper$EventDaoHelper(),
                new Provider$com$dc$angry$inner$service$external$NotifyService(),
                new Provider$com$dc$angry$inner$service$internal$BackendLogService(),
                new Provider$com$dc$angry$inner$service$internal$DCEventManagerService(),
                new Provider$com$dc$angry$inner$service$external$PackageService(),
                new Provider$com$dc$angry$inner$service$external$DeviceService(),
                new Provider$com$dc$angry$inner$service$external$AccountService(),
                new Provider$com$dc$angry$inner$data$compress$ZstdCompressHandler(),
                new Provider$com$dc$angry$inner$service$helper$PayHelper(),
                new Provider$com$dc$angry$inner$data$compress$NoneCompressHandler(),
                new Provider$com$dc$angry$inner$service$external$EventService(),
                new Provider$com$dc$angry$inner$service$internal$AndroidService(),
                new Provider$com$dc$angry$inner$service$internal$GameInfoCacheService(),
                new Provider$com$dc$angry$inner$service$internal$DataProcessorServiceImpl(),
                new Provider$com$dc$angry$inner$service$external$EngineLogService(),
                new Provider$com$dc$angry$inner$data$crypto$CurrentCryptoHandler(),
                new Provider$com$dc$angry$inner$data$crypto$DefaultCryptoHandler(),
        };
    }

}
