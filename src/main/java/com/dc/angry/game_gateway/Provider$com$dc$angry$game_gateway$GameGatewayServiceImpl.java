/*
 * Registers GameGatewayServiceImpl with the service framework under four interfaces through the
 * metadata array that init returns. Every entry takes its service from one InstanceProvider's
 * getSingleTon and shares one list of two dependency findings. The static hooks cast the service
 * back to the implementation: load reads the plugin_gateway_game_tcp config and passes it to
 * onServiceLoad, while start and unload forward to onServiceStart and onServiceUnload. Each
 * finding carries an injector factory; for a target, it returns an Action1 that stores the found
 * service in a field of that implementation.
 */
package com.dc.angry.game_gateway;

import com.dc.angry.api.service.external.IGameGatewayService;
import com.dc.angry.api.service.external.IGatewayService;
import com.dc.angry.api.service.helper.IMigrateDataHelper;
import com.dc.angry.api.service.internal.IGameGatewayInnerService;
import com.dc.angry.api.service.internal.IGatewayInnerService;
import com.dc.angry.api.service.internal.IPackageInnerService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.config.IConfigManager;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

public class Provider$com$dc$angry$game_gateway$GameGatewayServiceImpl implements IGenProvider {

  @Override
  public ServiceProviderMetadata[] init() {
    // All metadata entries get the service from this one provider's getSingleTon, so the game and
    // the plain gateway interfaces, external and inner, share one GameGatewayServiceImpl.
    final InstanceProvider<GameGatewayServiceImpl> instanceProvider =
        new InstanceProvider<>(GameGatewayServiceImpl::new);
    // One findings list is shared by all entries; each finding's injector sets one field on the
    // implementation.
    List<ServiceFindingMetadata> findings = new ArrayList<>();
    // Each finding gets a function from a target object to its injector, so the returned Action1
    // writes into whichever instance it was built for.
    findings.add(ServiceFindingMetadata.create("", IPackageInnerService.class, "",
        target -> packageInnerServiceInjector(target)));
    findings.add(ServiceFindingMetadata.create("", IMigrateDataHelper.class, "",
        target -> migrateDataHelperInjector(target)));
    // The four entries differ only in serviceType, so another interface backed by the same
    // implementation is added by copying an entry and changing that field.
    return new ServiceProviderMetadata[]{
        new ServiceProviderMetadata() {{
            path = "";
            serviceType = IGameGatewayService.class;
            extra = "";
            serviceGetter = instanceProvider::getSingleTon;
            initialType = InitialType.JUST;
            serviceFindings = findings;
            // Load, start and unload hooks are the same for all entries because they act on the
            // same implementation.
            onLoadAction = (service, iConfigManager) ->
                    loadServiceConfig(service, iConfigManager);
            onStartAction = (service) ->
                    startService(service);
            onUnloadAction = (service) ->
                    unloadService(service);
        }},
        new ServiceProviderMetadata() {{
            path = "";
            serviceType = IGameGatewayInnerService.class;
            extra = "";
            serviceGetter = instanceProvider::getSingleTon;
            initialType = InitialType.JUST;
            serviceFindings = findings;
            onLoadAction = (service, iConfigManager) ->
                    loadServiceConfig(service, iConfigManager);
            onStartAction = (service) ->
                    startService(service);
            onUnloadAction = (service) ->
                    unloadService(service);
        }},
        new ServiceProviderMetadata() {{
            path = "";
            serviceType = IGatewayService.class;
            extra = "";
            serviceGetter = instanceProvider::getSingleTon;
            initialType = InitialType.JUST;
            serviceFindings = findings;
            onLoadAction = (service, iConfigManager) ->
                    loadServiceConfig(service, iConfigManager);
            onStartAction = (service) ->
                    startService(service);
            onUnloadAction = (service) ->
                    unloadService(service);
        }},
        new ServiceProviderMetadata() {{
            path = "";
            serviceType = IGatewayInnerService.class;
            extra = "";
            serviceGetter = instanceProvider::getSingleTon;
            initialType = InitialType.JUST;
            serviceFindings = findings;
            onLoadAction = (service, iConfigManager) ->
                    loadServiceConfig(service, iConfigManager);
            onStartAction = (service) ->
                    startService(service);
            onUnloadAction = (service) ->
                    unloadService(service);
        }}
    };
  }

  /**
   * Any service other than GameGatewayServiceImpl reaching this hook fails with
   * ClassCastException; the config key plugin_gateway_game_tcp equals the module name in
   * BuildConfig and is parsed into GameGatewayServiceImpl.Config.
   */
  private static void loadServiceConfig(Object service, IConfigManager iConfigManager) {
    GameGatewayServiceImpl impl = ((GameGatewayServiceImpl) service);
    impl.onServiceLoad(iConfigManager.read("plugin_gateway_game_tcp", GameGatewayServiceImpl.Config.class));
  }

  private static void startService(Object service) {
    ((GameGatewayServiceImpl) service).onServiceStart();
  }

  private static void unloadService(Object service) {
    ((GameGatewayServiceImpl) service).onServiceUnload();
  }

  /**
   * The field is written directly, so it must stay visible within this package for this to
   * compile.
   */
  private static void setMigrateDataHelper(Object target, IMigrateDataHelper arg) {
    ((GameGatewayServiceImpl) target).mMigrateDataHelper = arg;
  }

  /**
   * Like setMigrateDataHelper, the field is assigned directly and must not be made private.
   */
  private static void setPackageInnerService(Object target, IPackageInnerService arg) {
    ((GameGatewayServiceImpl) target).mPackageInnerService = arg;
  }

  /**
   * The Action1 is raw and casts its argument when run, so a value that is not an
   * IPackageInnerService fails with ClassCastException at that point.
   */
  private static Action1 packageInnerServiceInjector(Object target) {
    return (arg) -> setPackageInnerService(target, (IPackageInnerService) arg);
  }

  /**
   * Same pattern as packageInnerServiceInjector, with the argument cast to IMigrateDataHelper.
   */
  private static Action1 migrateDataHelperInjector(Object target) {
    return (arg) -> setMigrateDataHelper(target, (IMigrateDataHelper) arg);
  }
}
