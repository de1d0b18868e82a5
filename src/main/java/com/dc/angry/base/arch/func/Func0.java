package com.dc.angry.base.arch.func;

/**
 * A function of no argument.
 */
public interface Func0<R> {
    R call();
}
