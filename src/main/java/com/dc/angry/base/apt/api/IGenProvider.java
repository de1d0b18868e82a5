package com.dc.angry.base.apt.api;

import com.dc.angry.base.apt.meta.ServiceProviderMetadata;

/**
 * Describes how one service class is registered.
 */
public interface IGenProvider {

    ServiceProviderMetadata[] init();
}
