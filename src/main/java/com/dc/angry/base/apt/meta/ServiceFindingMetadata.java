package com.dc.angry.base.apt.meta;

import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.arch.func.Func1;

/**
 * A dependency of a service: the service wanted (path, type, extra) and, for a target instance,
 * the action that writes the found service into it.
 */
public class ServiceFindingMetadata {

    public final String path;

    public final Class<?> type;

    public final String extra;

    public final Func1<Action1<Object>, Object> injector;

    private ServiceFindingMetadata(String path, Class<?> type, String extra, Func1<Action1<Object>, Object> injector) {
        this.path = path;
        this.type = type;
        this.extra = extra;
        this.injector = injector;
    }

    /**
     * S is the target's type (the service the dependency is written into), T the dependency's.
     */
    @SuppressWarnings("unchecked")
    public static <S, T> ServiceFindingMetadata create(String path, Class<T> type, String extra, Func1<Action1<T>, S> injector) {
        return new ServiceFindingMetadata(path, type, extra, target -> (Action1<Object>) injector.call((S) target));
    }
}
