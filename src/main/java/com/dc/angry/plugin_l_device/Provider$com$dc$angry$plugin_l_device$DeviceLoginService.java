/*
 * Registers DeviceLoginService with the service framework as the ILoginService variant keyed
 * "device", and wires up its five dependencies and its lifecycle hooks. init builds one instance
 * supplier, a list of lookups and a metadata record that ties them together. Each lookup names a
 * service type and returns a callback that writes the found instance into the matching
 * package-private field. The load, start and unload actions cast the service back to
 * DeviceLoginService and forward the call.
 */
package com.dc.angry.plugin_l_device;

import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.external.ILoginService;
import com.dc.angry.api.service.external.INotifyService;
import com.dc.angry.api.service.helper.ILoginHelper;
import com.dc.angry.api.service.internal.IPackageInnerService;
import com.dc.angry.api.service.internal.IUserService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.config.IConfigManager;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

public class Provider$com$dc$angry$plugin_l_device$DeviceLoginService implements IGenProvider {

    @Override
    public ServiceProviderMetadata[] init() {
        InstanceProvider instanceProvider = new InstanceProvider(DeviceLoginService::new);
        List findings = new ArrayList();
        // Each entry pairs a path and a type with a binder. Given the target service, the binder
        // returns an Action1 that casts the found service and stores it. Only the login helper is
        // looked up under a non-empty path, "helper/login".
        findings.add(ServiceFindingMetadata.create("", IDeviceService.class, "", (target) -> {
            return bindDeviceService(target);
        }));
        findings.add(ServiceFindingMetadata.create("helper/login", ILoginHelper.class, "", (target) -> {
            return bindLoginHelper(target);
        }));
        findings.add(ServiceFindingMetadata.create("", INotifyService.class, "", (target) -> {
            return bindNotifyService(target);
        }));
        findings.add(ServiceFindingMetadata.create("", IUserService.class, "", (target) -> {
            return bindUserService(target);
        }));
        findings.add(ServiceFindingMetadata.create("", IPackageInnerService.class, "", (target) -> {
            return bindPackageInnerService(target);
        }));
        return new ServiceProviderMetadata[]{new ServiceProviderMetadata() {
            {
                this.path = "";
                this.serviceType = ILoginService.class;
                // Same key as the extra in DeviceLoginService's @ServiceProvider annotation.
                this.extra = "device";
                this.serviceGetter = instanceProvider::getSingleTon;
                this.initialType = InitialType.JUST;
                this.serviceFindings = findings;
                // The config is read with an empty path and the Object type, and the result goes
                // straight to onServiceLoad, which ignores it.
                this.onLoadAction = (service, configManager) -> {
                    invokeServiceLoad(service, configManager);
                };
                // onServiceStart reads mLoginHelper, so the login-helper binding must have run
                // before this action fires.
                this.onStartAction = (service) -> {
                    invokeServiceStart(service);
                };
                this.onUnloadAction = (service) -> {
                    invokeServiceUnload(service);
                };
            }

            private static void invokeServiceLoad(Object service, IConfigManager configManager) {
                ((DeviceLoginService)service).onServiceLoad(configManager.read("", Object.class));
            }

            private static void invokeServiceStart(Object service) {
                ((DeviceLoginService)service).onServiceStart();
            }

            private static void invokeServiceUnload(Object service) {
                ((DeviceLoginService)service).onServiceUnload();
            }
        }};
    }

    /**
     * Writes straight into a package-private field, which is why this class lives in the service's
     * package. The other set methods do the same for their own fields.
     */
    private static void setDeviceService(Object target, IDeviceService deviceService) {
        ((DeviceLoginService)target).mDeviceService = deviceService;
    }

    private static Action1 bindDeviceService(Object target) {
        return (service) -> {
            setDeviceService(target, (IDeviceService) service);
        };
    }

    private static void setLoginHelper(Object target, ILoginHelper loginHelper) {
        ((DeviceLoginService)target).mLoginHelper = loginHelper;
    }

    private static Action1 bindLoginHelper(Object target) {
        return (helper) -> {
            setLoginHelper(target, (ILoginHelper) helper);
        };
    }

    private static void setNotifyService(Object target, INotifyService notifyService) {
        ((DeviceLoginService)target).mNotifyService = notifyService;
    }

    private static Action1 bindNotifyService(Object target) {
        return (service) -> {
            setNotifyService(target, (INotifyService) service);
        };
    }

    private static void setUserService(Object target, IUserService userService) {
        ((DeviceLoginService)target).mUserService = userService;
    }

    private static Action1 bindUserService(Object target) {
        return (service) -> {
            setUserService(target, (IUserService) service);
        };
    }

    private static Action1 bindPackageInnerService(Object target) {
        return (service) -> {
            setPackageInnerService(target, (IPackageInnerService) service);
        };
    }

    private static void setPackageInnerService(Object target, IPackageInnerService packageInnerService) {
        ((DeviceLoginService)target).mPackageInnerService = packageInnerService;
    }
}
