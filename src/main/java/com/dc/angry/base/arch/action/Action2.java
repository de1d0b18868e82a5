package com.dc.angry.base.arch.action;

/**
 * An action of 2 argument(s) that returns nothing.
 */
public interface Action2<T1, T2> {
    void call(T1 t1, T2 t2);
}
