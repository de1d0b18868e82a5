package com.dc.angry.api.service;

import com.dc.angry.base.arch.func.Func0;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where code and callers find the SDK's services. Services are kept by group (path), type and
 * extra; a type defined by a module is kept under the path its module gives it.
 */
public class ServiceFinderProxy {

    private static final ServiceDispatcher dispatcher = new ServiceDispatcher();

    public static ServiceDispatcher getServiceDispatcher() {
        return dispatcher;
    }

    /**
     * The service of that type, preferring the one without extra; null when there is none.
     */
    public static <T> T findService(Class<T> type) {
        return dispatcher.findService("", type, "");
    }

    /**
     * The service itself behind what findService gave.
     */
    public static Object revertService(Object service) {
        return service;
    }

    public static class ServiceDispatcher {

        private final Map<Type, String> defines = new ConcurrentHashMap<>();
        private final Map<String, ServiceContainer> groups = new ConcurrentHashMap<>();

        public void define(Map<Type, String> serviceDefines) {
            defines.putAll(serviceDefines);
        }

        public void register(String path, Class<?> type, String extra, Func0<Object> getter) {
            getServiceContainerWithGroup(pathOf(path, type)).put(type, extra == null ? "" : extra, getter);
        }

        public ServiceContainer getServiceContainerWithGroup(String path) {
            return groups.computeIfAbsent(path, key -> new ServiceContainer());
        }

        /**
         * An empty path means the path defined for the type; an empty extra prefers the service
         * registered without one and otherwise takes the first registered.
         */
        public <T> T findService(String path, Class<T> type, String extra) {
            Map<String, Func0<Object>> services = getServiceContainerWithGroup(pathOf(path, type)).from(type);
            Func0<Object> getter = services.get(extra == null ? "" : extra);
            if (getter == null && (extra == null || extra.isEmpty())) {
                Iterator<Func0<Object>> iterator = services.values().iterator();
                getter = iterator.hasNext() ? iterator.next() : null;
            }
            return getter == null ? null : type.cast(getter.call());
        }

        private String pathOf(String path, Type type) {
            if (path != null && !path.isEmpty()) return path;
            String defined = defines.get(type);
            return defined == null ? "" : defined;
        }
    }

    public static class ServiceContainer {

        private final Map<Class<?>, Map<String, Func0<Object>>> services = new ConcurrentHashMap<>();

        synchronized void put(Class<?> type, String extra, Func0<Object> getter) {
            services.computeIfAbsent(type, key -> new LinkedHashMap<>()).put(extra, getter);
        }

        /**
         * The getters of the services of that type in this group, by extra.
         */
        public synchronized Map<String, Func0<Object>> from(Class<?> type) {
            Map<String, Func0<Object>> found = services.get(type);
            return found == null ? new LinkedHashMap<>() : new LinkedHashMap<>(found);
        }
    }
}
