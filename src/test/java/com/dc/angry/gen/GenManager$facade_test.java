/*
 * Provides a hand-written module that SDKTest boots. getServiceDefines maps IShared to the group
 * "test/shared", and getServiceProviders returns two providers. The shared provider registers one
 * Shared singleton under both IShared and ISharedToo. The user provider registers User with one
 * finding that writes the found IShared into User.shared. Each metadata entry logs its load (with
 * what it read from config), its start and its unload into the static calls list, which the test
 * reads to check order.
 */
package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A module for the facade test: Shared is registered under two types, User depends on Shared.
 */
public class GenManager$facade_test implements IGenManager {

    /**
     * The list is static and synchronized; the test clears it before init and reads it afterwards.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public interface IShared {}

    public interface ISharedToo {}

    public interface IUser {}

    /**
     * Target type for reading the facade_test config section; only name is used.
     */
    public static class Section {
        public String name;
    }

    public static class Shared implements IShared, ISharedToo {}

    public static class User implements IUser {
        public IShared shared;
    }

    @Override
    public Map<Type, String> getServiceDefines() {
        return Collections.singletonMap(IShared.class, "test/shared");
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        return new IGenProvider[]{this::shared, this::user};
    }

    private ServiceProviderMetadata[] shared() {
        // Both entries share this one provider, so getSingleTon returns the same Shared for either
        // type.
        InstanceProvider<Shared> provider = new InstanceProvider<>(Shared::new);
        return new ServiceProviderMetadata[]{
                metadata(IShared.class, "", provider, new ArrayList<>(), "shared"),
                metadata(ISharedToo.class, "too", provider, new ArrayList<>(), "shared")};
    }

    private ServiceProviderMetadata[] user() {
        InstanceProvider<User> provider = new InstanceProvider<>(User::new);
        List<ServiceFindingMetadata> findings = new ArrayList<>();
        // The curried lambda takes the User being built, then the found IShared, and assigns it to
        // the field.
        findings.add(ServiceFindingMetadata.create("", IShared.class, "", target -> found -> ((User) target).shared = found));
        return new ServiceProviderMetadata[]{metadata(IUser.class, "", provider, findings, "user")};
    }

    private static ServiceProviderMetadata metadata(Class<?> type, String extraName, InstanceProvider<?> provider,
                                                    List<ServiceFindingMetadata> findings, String name) {
        // Double-brace initialisation: an anonymous subclass whose instance initialiser sets the
        // inherited fields.
        return new ServiceProviderMetadata() {{
            path = "";
            serviceType = type;
            extra = extraName;
            // Every lookup goes through getSingleTon, so it returns the provider's single
            // instance.
            serviceGetter = provider::getSingleTon;
            initialType = InitialType.JUST;
            serviceFindings = findings;
            onLoadAction = (o, config) -> {
                // The load reads the facade_test section into Section, then makes a second read
                // whose value is printed last in the log line (null in SDKTest).
                Section section = config.read("facade_test", Section.class);
                calls.add("load " + name + " " + section.name + " " + config.read("", Object.class));
            };
            // Start and unload only log the module name.
            onStartAction = o -> calls.add("start " + name);
            onUnloadAction = o -> calls.add("unload " + name);
        }};
    }
}
