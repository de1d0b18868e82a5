package com.dc.angry.base.arch.action;

/**
 * An action of 1 argument(s) that returns nothing.
 */
public interface Action1<T1> {
    void call(T1 t1);
}
