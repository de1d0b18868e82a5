package com.dc.angry.inner.data.compress;

import com.dc.angry.api.interfaces.ICompressHandler;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers {@link ZstdCompressHandler} as the "ZSTD" {@link ICompressHandler} of the "net" group.
 */
public class Provider$com$dc$angry$inner$data$compress$ZstdCompressHandler implements IGenProvider {
  @Override public ServiceProviderMetadata[] init() {
    final InstanceProvider instanceProvider = new InstanceProvider<>(ZstdCompressHandler::new);
    final List findings = new ArrayList<>();
    return new ServiceProviderMetadata[] {
      new ServiceProviderMetadata() {{
        path = "net";
        serviceType = ICompressHandler.class;
        // The extra is the CompressType name DataProcessorServiceImpl maps this handler to.
        extra = "ZSTD";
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
