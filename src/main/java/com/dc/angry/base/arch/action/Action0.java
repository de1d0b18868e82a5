package com.dc.angry.base.arch.action;

/**
 * An action of 0 argument(s) that returns nothing.
 */
public interface Action0 {
    void call();
}
