package com.dc.angry.base.arch.func;

/**
 * A function of one argument; the return type comes first.
 */
public interface Func1<R, T> {
    R call(T t);
}
