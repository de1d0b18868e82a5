/*
 * Registers GooglePayService with the service framework under two service types, IPayService and
 * ISocialPayService, both tagged with the extra "google". The two metadata entries share one
 * instance getter, one list of service findings and the same load, start and unload hooks, which
 * cast the instance back to GooglePayService. Loading reads the plugin_p_google config section
 * into GooglePayService.Config. The single finding injects an IAndroidService into the instance's
 * mAndroidService field.
 */
package com.dc.angry.google_pay;

import com.dc.angry.api.service.external.IPayService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.ISocialPayService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.config.IConfigManager;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

public class Provider$com$dc$angry$google_pay$GooglePayService implements IGenProvider {

		@Override
		public ServiceProviderMetadata[] init() {
				// Both entries obtain the service through getSingleTon on this one provider.
				InstanceProvider<GooglePayService> instanceProvider = new InstanceProvider<>(GooglePayService::new);
				List<ServiceFindingMetadata> findings = new ArrayList<>();
									{
												// The finding has an empty path and extra, and its
												// lambda returns an Action1 that receives the
												// resolved IAndroidService.
												ServiceFindingMetadata finding = ServiceFindingMetadata.create("", IAndroidService.class, "", (instance) -> {
														return bindAndroidService(instance);
												});
												findings.add(finding);
								}
				return new ServiceProviderMetadata[]{
						new ServiceProviderMetadata() {{
							path = "";
							serviceType = IPayService.class;
							extra = "google";
									serviceGetter = instanceProvider::getSingleTon;
							initialType = InitialType.JUST;
							serviceFindings = findings;
							onLoadAction = (instance, configManager) -> {
								loadConfig(instance, configManager);
							};
							onStartAction = (instance) -> {
								startService(instance);
							};
							onUnloadAction = (instance) -> {
								unloadService(instance);
							};
						}},
								new ServiceProviderMetadata() {{
									path = "";
									serviceType = ISocialPayService.class;
									extra = "google";
											serviceGetter = instanceProvider::getSingleTon;
									initialType = InitialType.JUST;
									serviceFindings = findings;
									onLoadAction = (instance, configManager) -> {
										loadConfig(instance, configManager);
									};
									onStartAction = (instance) -> {
										startService(instance);
									};
									onUnloadAction = (instance) -> {
										unloadService(instance);
									};
								}}
				};
		}

		private static void loadConfig(Object instance, IConfigManager configManager) {
				GooglePayService serviceLifecycle = (GooglePayService) instance;
				// The section name matches the module value in BuildConfig, and the result is
				// handed unchanged to onServiceLoad.
				GooglePayService.Config config = configManager.read("plugin_p_google", GooglePayService.Config.class);
				serviceLifecycle.onServiceLoad(config);
		}

		private static void startService(Object instance) {
				((GooglePayService) instance).onServiceStart();
		}

		private static void unloadService(Object instance) {
				((GooglePayService) instance).onServiceUnload();
		}

				/**
				 * Returns a callback instead of assigning now, so the field is set only when the
				 * framework invokes the callback with the bound service.
				 */
				private static Action1<IAndroidService> bindAndroidService(Object instance) {
			return (bindInstance) -> {
				setAndroidService(instance, bindInstance);
			};
		}

		private static void setAndroidService(Object instance, IAndroidService bindInstance) {
				((GooglePayService) instance).mAndroidService = bindInstance;
		}
}
