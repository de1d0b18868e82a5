/*
 * Builds the record that registers CurrentCryptoHandler as an ICryptoHandler under path "net" with
 * the extra key "ENCRYPTION". init wraps the constructor reference in one InstanceProvider and
 * pairs it with an empty findings list in a one-element metadata array. The constructor is passed
 * as a reference, not called here.
 */
package com.dc.angry.inner.data.crypto;

import com.dc.angry.api.interfaces.ICryptoHandler;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers {@link CurrentCryptoHandler} as the "ENCRYPTION" {@link ICryptoHandler} service.
 */
public class Provider$com$dc$angry$inner$data$crypto$CurrentCryptoHandler implements IGenProvider {
  @Override public ServiceProviderMetadata[] init() {
    final InstanceProvider instanceProvider = new InstanceProvider<>(CurrentCryptoHandler::new);
    final List findings = new ArrayList<>();
    return new ServiceProviderMetadata[] {
      new ServiceProviderMetadata() {{
        path = "net";
        serviceType = ICryptoHandler.class;
        extra = "ENCRYPTION";
        // The lambda captures the provider built above, so every lookup goes through that same
        // InstanceProvider rather than a new one.
        serviceGetter = () -> instanceProvider.getSingleTon();
        initialType = InitialType.JUST;
        serviceFindings = findings;
        // lifecycle hooks do nothing for this service
        onLoadAction = (o, manager) -> {};
        onStartAction = o -> {};
        onUnloadAction = o -> {};
      }}
    };
  }
}
