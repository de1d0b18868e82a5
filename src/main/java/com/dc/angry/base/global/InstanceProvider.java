package com.dc.angry.base.global;

import com.dc.angry.base.arch.func.Func0;

/**
 * Makes a service instance once, on first request, and hands out that same instance afterwards.
 */
public class InstanceProvider<T> {

    private final Func0<T> creator;
    private volatile T instance;

    public InstanceProvider(Func0<T> creator) {
        this.creator = creator;
    }

    public synchronized T getSingleTon() {
        if (instance == null) {
            instance = creator.call();
        }
        return instance;
    }
}
