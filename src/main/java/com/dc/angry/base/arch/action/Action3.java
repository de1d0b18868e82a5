package com.dc.angry.base.arch.action;

/**
 * An action of 3 argument(s) that returns nothing.
 */
public interface Action3<T1, T2, T3> {
    void call(T1 t1, T2 t2, T3 t3);
}
