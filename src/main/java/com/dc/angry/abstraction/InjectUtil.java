/*
 * Assigns each field declared on an object's own class that carries @InjectSer the service that
 * ServiceFinderProxy finds for the annotation's class.
 */
package com.dc.angry.abstraction;

import com.dc.angry.api.service.ServiceFinderProxy;

import java.lang.reflect.Field;

/**
 * Fills the @InjectSer fields of an object with the services found for them.
 */
public class InjectUtil {

    public static void inject(Object target) {
        // getDeclaredFields covers only the runtime class, so annotated fields declared in
        // superclasses are not filled.
        for (Field field : target.getClass().getDeclaredFields()) {
            InjectSer injectSer = field.getAnnotation(InjectSer.class);
            if (injectSer == null) continue;
            field.setAccessible(true);
            try {
                // When no service of that type is registered, findService returns null and the
                // field is set to null.
                field.set(target, ServiceFinderProxy.findService(injectSer.clazz()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("cannot inject " + field, e);
            }
        }
    }
}
